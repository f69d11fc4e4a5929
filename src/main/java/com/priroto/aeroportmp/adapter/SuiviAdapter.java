/*
 * Binds followed flights to rows of fragment_suivi_unit, and each row's delete button reports its
 * flight to the listener. Flights whose id is in mRemoveSub are drawn as pending, with a darker
 * background and a visible progress bar. setList and setRemoveSub only swap references, so the
 * caller has to notify the adapter for rows to be redrawn.
 */
package com.priroto.aeroportmp.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.Flight;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Flight}.
 */
public class SuiviAdapter extends RecyclerView.Adapter<SuiviAdapter.ViewHolder>  {

    private List<Flight> mValues;
    /**
     * Ids of flights whose removal is in progress. It may be null, in which case no row is
     * pending.
     */
    private List<String> mRemoveSub;
    private final OnSuiviInteractionListener mListener;

    public void setRemoveSub(List<String> list) {
        mRemoveSub = list;
    }

    public SuiviAdapter(List<Flight> items, OnSuiviInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    /**
     * Replaces the list without notifying; binding and getItemCount read the new list from then
     * on.
     */
    public void setList(List<Flight> list) {
        mValues = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.fragment_suivi_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mFlight = mValues.get(position);

        // A sens of "D" picks the departures icon; any other value picks the arrivals icon.
        holder.mLogoView.setBackgroundResource(mValues.get(position).getSens().equals("D") ? R.drawable.ic_suivi_departures : R.drawable.ic_suivi_arrivals);

        holder.mTextCities.setText(mValues.get(position).getCitiesText());

        // The long date value is formatted by DateUtils with both flags set.
        holder.mTextDate.setText(DateUtils.convertLongToDate(mValues.get(position).getBigDate(), true, true));

        String compagnie = mValues.get(position).getCompanyName().toUpperCase();
        String codeCompagnie = mValues.get(position).getCompanyCode();
        String codeVol = mValues.get(position).getFlightCode();
        // For example, name "Name", code "XY" and flight "123" give "NAME : XY 123".
        holder.mTextCompany.setText(String.format("%s : %s %s", compagnie, codeCompagnie, codeVol));

        // The hall is uppercased only when it is not empty; otherwise it is passed unchanged into
        // the terminal format string.
        String terminal = !Utils.isEmpty(mValues.get(position).getHall()) ? mValues.get(position).getHall().toUpperCase() : mValues.get(position).getHall();
        holder.mTextHall.setText(MyApp.getContext().getString(R.string.format_terminal, terminal));

        holder.mTextObservation.setText(mValues.get(position).getObservation());

        // The delete button is looked up on each bind. Its listener reads holder.mFlight at click
        // time, so it reports the flight currently bound to the row.
        final View delete = holder.mView.findViewById(R.id.delete_btn);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onSuiviInteraction(holder.mFlight);
                }
            }
        });

        // Pending rows get the darker grey and a visible progress bar. Other rows get the lighter
        // grey and an INVISIBLE bar, which still takes its space in the layout.
        if (mRemoveSub != null && mRemoveSub.contains(mValues.get(position).getId())){
            holder.mView.setBackgroundColor(Color.rgb(242, 242, 242));
            holder.mProgressBar.setVisibility(View.VISIBLE);
        }else {
            holder.mView.setBackgroundColor(Color.rgb(252, 252, 252));
            holder.mProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mLogoView;
        public final TextView mTextCities;
        public final TextView mTextDate;
        public final TextView mTextCompany;
        public final TextView mTextHall;
        public final TextView mTextObservation;
        public final ProgressBar mProgressBar;
        /**
         * Flight bound to this row, read by the delete button's listener.
         */
        public Flight mFlight;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLogoView = view.findViewById(R.id.logo_suivi);
            mTextCities = view.findViewById(R.id.text_cities);
            mTextDate = view.findViewById(R.id.text_date);
            mTextCompany = view.findViewById(R.id.text_company);
            mTextHall = view.findViewById(R.id.text_hall);
            mTextObservation = view.findViewById(R.id.text_observation);
            mProgressBar = view.findViewById(R.id.progress_flight);
        }
    }

    /**
     * Callback that receives the flight whose delete button was tapped.
     */
    public interface OnSuiviInteractionListener {
        void onSuiviInteraction(Flight item);
    }
}
