/*
 * Binds flights of any AbstractFlight type to rows with hour, date, flight code, city, company,
 * hall, remarks and a subscription marker. The date is parsed one of two ways: FlightSearch items
 * use the SOAP format, and every other type uses the database format. Two optional id lists, set
 * apart from the flight list, shade the rows whose ids appear in either list. None of the setters
 * notifies the adapter, so callers must redraw after changing data.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.AbstractFlight;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.model.FlightSearch;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.Date;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display an {@link AbstractFlight}.
 */
public class FlightAdapter<T extends AbstractFlight> extends RecyclerView.Adapter<FlightAdapter<T>.ViewHolder> {

    private List<T> mValues;
    /**
     * Either list may stay null; binding checks for null before calling contains.
     */
    private List<String> mAddSub, mRemoveSub;

    public FlightAdapter(List<T> items) {
        setList(items);
    }

    /**
     * The list is only stored, and getItemCount needs it to be non-null.
     */
    public void setList(List<T> items) {
        mValues = items;
    }

    public void setAddSub(List<String> mAddSub) {
        this.mAddSub = mAddSub;
    }

    public void setRemoveSub(List<String> mRemoveSub) {
        this.mRemoveSub = mRemoveSub;
    }

    @Override
    public FlightAdapter<T>.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_flight_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mFlight  = mValues.get(position);

        Date date;
        // Build date from the SOAP webservice format
        if(holder.mFlight instanceof  FlightSearch) {
            // Date and time strings are combined by the SOAP-format parser here.
            date = DateUtils.buildDateFromSoap(mValues.get(position).getDate(), holder.mFlight.getTime());
        }
        // else : date from db
        else{
            date = DateUtils.buildDateFromDB(mValues.get(position).getDate(), holder.mFlight.getTime());
        }

        holder.mTextHour.setText(DateUtils.convertDateToHour(date));

        String   displayDate=DateUtils.convertDateToShortDate(date);
        holder.mTextDate.setText(displayDate);

        // Company code and flight number are joined with no separator, so "AF" and "1234" give
        // "AF1234".
        holder.mTextFlightCode.setText(String.format("%s%s", mValues.get(position).getCompanyCode(), mValues.get(position).getFlightCode()));

        holder.mTextCity.setText(mValues.get(position).getAirportName());
        holder.mTextCompany.setText(mValues.get(position).getCompanyName());
        // The hall is uppercased only when not empty; an empty or null hall is passed through
        // unchanged.
        String   hall =    ! Utils.isEmpty(mValues.get(position).getHall())  ?  mValues.get(position).getHall().toUpperCase() :  mValues.get(position).getHall()  ;
        // Search results show the bare hall, while other flights wrap it in the format_terminal
        // string.
        holder.mTextHall.setText((holder.mFlight instanceof FlightSearch) ? hall :  MyApp.getContext().getString(R.string.format_terminal, hall));

        String   obsr=mValues.get(position).getObservation();
        holder.mTextObservations.setText(obsr);
        // Only Flight instances show the subscribe icon; its color reflects isSubscribed even when
        // hidden.
        holder.mIconSubscribe.setVisibility(mValues.get(position) instanceof Flight ? View.VISIBLE : View.GONE);
        holder.mIconSubscribe.setBackgroundResource(mValues.get(position).isSubscribed() ? R.color.dark_orange : R.color.swipe_gray);
        // An id in either list gives the light gray background; every other row is set back to
        // white, so recycled rows don't keep old shading.
        if ((mAddSub != null && mAddSub.contains(mValues.get(position).getId())) ||
                (mRemoveSub != null && mRemoveSub.contains(mValues.get(position).getId()))) {
            holder.mView.setBackgroundColor(MyApp.getContext().getResources().getColor(R.color.ultra_light_gray));
        }
        else
            holder.mView.setBackgroundColor(MyApp.getContext().getResources().getColor(R.color.colorWhite));
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;

        public final TextView mTextHour;

        public final TextView mTextDate;
        public final TextView mTextFlightCode;
        public final TextView mTextCity;
        public final TextView mTextCompany;
        public final TextView mTextHall;
        public final TextView mTextObservations;

        public final ImageView mIconSubscribe;

        /**
         * Set on each bind to the flight the row is showing.
         */
        public T mFlight;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            mTextHour   = view.findViewById(R.id.text_hour);
            mTextDate   = view.findViewById(R.id.text_date);
            mTextFlightCode   = view.findViewById(R.id.text_flight_code);
            mTextCity = view.findViewById(R.id.text_city);
            mTextCompany  = view.findViewById(R.id.text_company);
            mTextHall   = view.findViewById(R.id.text_hall);
            mTextObservations   = view.findViewById(R.id.text_observations);

            mIconSubscribe  = view.findViewById(R.id.icon_subscribe);
        }
    }
}
