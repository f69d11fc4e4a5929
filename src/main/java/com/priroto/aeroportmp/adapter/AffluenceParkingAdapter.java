/*
 * Shows one row per parking lot with its remaining places, a status image and a format label, and
 * tapping a row opens CalcFragment through MainActivity and records the click. The constructor and
 * refresh both rebuild the list through updateData, which drops codes P12 and P21. Only refresh
 * then sorts by remaining places, highest first, and redraws, so the first list passed in keeps
 * its original order until refresh is called.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.fragment.CalcFragment;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display an {@link AffluenceParking}.
 */
public class AffluenceParkingAdapter extends RecyclerView.Adapter<AffluenceParkingAdapter.ViewHolder> {
    /**
     * Starts empty so binding and counting work before any non-null list arrives; each accepted
     * update replaces the list object rather than editing it.
     */
    private List<AffluenceParking> mAffluenceParkings = new ArrayList<>();

    public AffluenceParkingAdapter(List<AffluenceParking> parkings) {
        updateData(parkings);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_affluence_parking_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AffluenceParking parking = mAffluenceParkings.get(position);

        // The image id comes from the parking code; the same id is reused as the analytics key
        // when the row is tapped.
        holder.imgParking.setImageResource(Parking.getImage(parking.getCode()));
        holder.textTimeParking.setText(parking.getTextNbPlaceRestHoraire());
        holder.imgStatus.setImageDrawable(parking.getColorParking());

        holder.textParkingFormat.setText(parking.getTextParkingFormat());

        holder.linearLayoutParkingTime.setOrientation(parking.getLinearLayoutParkingTimeOrientation());

        // The ripple background is set on every bind, from the application context.
        holder.itemView.setBackground(MyApp.getContext().getDrawable(R.drawable.ripple_effect));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click reports the parking captured at bind time, so a recycled row reports
                // whichever item it was last bound to.
                MainActivity.getInstance().addFragment(new CalcFragment(), CalcFragment.class.getName());
                AnalyticsUtils.trackButtonClick(Parking.getImage(parking.getCode()));
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list stays empty until a non-null list is passed in, so the count is zero then.
        return mAffluenceParkings != null ? mAffluenceParkings.size() : 0;
    }

    public void refresh(List<AffluenceParking> parkings) {
        updateData(parkings);
        // Passing o2 first gives a descending order: remaining places 120, 40, 300 become 300,
        // 120, 40. With a null argument the sort and redraw still run, on the current rows.
        Collections.sort(mAffluenceParkings, new Comparator<AffluenceParking>() {

            @Override
            public int compare(AffluenceParking o1, AffluenceParking o2) {
                return Long.compare(o2.getNbPlaceRestHoraire(), o1.getNbPlaceRestHoraire());
            }
        });

        // A full redraw, because both the contents and the order may have changed.
        notifyDataSetChanged();
    }

    // Remove P12 and P21 from list of parking to display on recycler view
    private void updateData(List<AffluenceParking> parkings){
        // A null list is ignored, so the current rows stay.
        if (parkings != null) {
            mAffluenceParkings = new ArrayList<>();
            for (AffluenceParking affluenceParking : parkings){
                // equals is called on getCode(), so every incoming item needs a non-null code.
                if (!(affluenceParking.getCode().equals("P12")
                    || affluenceParking.getCode().equals("P21"))){
                    mAffluenceParkings.add(affluenceParking);
                }
            }
        }
    }

    /**
     * Holds the views of one fragment_affluence_parking_unit row, looked up once when the row is
     * inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView imgParking;
        public final TextView textTimeParking, textParkingFormat;
        public final ImageView imgStatus;
        public final LinearLayout linearLayoutParkingTime;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            imgParking = view.findViewById(R.id.img_parking);
            textTimeParking = view.findViewById(R.id.text_parking_time);
            textParkingFormat = view.findViewById(R.id.text_parking_format);
            imgStatus = view.findViewById(R.id.image_status);
            linearLayoutParkingTime = view.findViewById(R.id.linear_layout_parking_time);
        }
    }
}
