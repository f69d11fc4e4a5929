/*
 * Parking rows for the home screen, built from the same row layout and data as the full parking
 * list. Tapping any row opens AffluenceTabsFragment on tab 0 and logs the click. Rows are filtered
 * through updateData, which removes P12 and P21, and refresh then sorts them by remaining places,
 * most first, before redrawing. A null list changes nothing except that refresh still re-sorts and
 * redraws the existing rows.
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
import com.priroto.aeroportmp.fragment.AffluenceTabsFragment;
import com.priroto.aeroportmp.model.AffluenceParking;
import com.priroto.aeroportmp.model.Parking;
import com.priroto.aeroportmp.util.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Adapter for airport parking affluence in home screen.
 */
public class AffluenceParkingHomeAdapter extends RecyclerView.Adapter<AffluenceParkingHomeAdapter.ViewHolder> {
    /**
     * Never null: it starts empty, and updateData only swaps in a new list when it gets non-null
     * input.
     */
    private List<AffluenceParking> mAffluenceParkings = new ArrayList<>();

    public AffluenceParkingHomeAdapter(List<AffluenceParking> parkings) {
        updateData(parkings);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_affluence_parking_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Position indexes the filtered list, not the list the caller passed in.
        final AffluenceParking parking = mAffluenceParkings.get(position);

        holder.imgParking.setImageResource(Parking.getImage(parking.getCode()));
        holder.textTimeParking.setText(parking.getTextNbPlaceRestHoraire());
        holder.imgStatus.setImageDrawable(parking.getColorParking());

        holder.textParkingFormat.setText(parking.getTextParkingFormat());

        holder.linearLayoutParkingTime.setOrientation(parking.getLinearLayoutParkingTimeOrientation());

        // Resetting the ripple background on each bind gives recycled rows the same touch
        // feedback.
        holder.itemView.setBackground(MyApp.getContext().getDrawable(R.drawable.ripple_effect));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every row opens the same first tab; the captured parking only chooses the
                // analytics key.
                MainActivity.getInstance().addFragment(AffluenceTabsFragment.newInstance(0), AffluenceTabsFragment.class.getName());
                AnalyticsUtils.trackButtonClick(Parking.getImage(parking.getCode()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mAffluenceParkings != null ? mAffluenceParkings.size() : 0;
    }

    public void refresh(List<AffluenceParking> parkings) {
        updateData(parkings);
        // Descending by remaining places. For example, 10, 250, 0 end up as 250, 10, 0.
        Collections.sort(mAffluenceParkings, new Comparator<AffluenceParking>() {

            @Override
            public int compare(AffluenceParking o1, AffluenceParking o2) {
                return Long.compare(o2.getNbPlaceRestHoraire(), o1.getNbPlaceRestHoraire());
            }
        });

        // notifyDataSetChanged is needed because filtering and sorting can move or remove any row.
        notifyDataSetChanged();
    }

    // Remove P12 and P21 from list of parking to display on recycler view
    private void updateData(List<AffluenceParking> parkings){
        // The constructor does not sort, so the initial order is the caller's order minus the
        // removed codes.
        if (parkings != null) {
            mAffluenceParkings = new ArrayList<>();
            for (AffluenceParking affluenceParking : parkings){
                // Comparing with getCode().equals requires a non-null code on each parking.
                if (!(affluenceParking.getCode().equals("P12")
                        || affluenceParking.getCode().equals("P21"))){
                    mAffluenceParkings.add(affluenceParking);
                }
            }
        }

    }

    /**
     * Holds the row's image, texts, status image and time layout, found once per inflated view.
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
