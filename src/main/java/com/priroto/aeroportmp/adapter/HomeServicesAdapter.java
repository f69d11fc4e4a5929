/*
 * Binds a list of HomeService entries to clickable cards. Each card shows the service image and
 * description on a rounded, clipped background. A tap opens the service URL through
 * Utils.openWebPage on MainActivity's current instance and records the image resource id with
 * AnalyticsUtils. The list is held by reference, so the caller's changes appear once the adapter
 * is notified.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.HomeService;
import com.priroto.aeroportmp.util.AnalyticsUtils;
import com.priroto.aeroportmp.util.Utils;

import java.util.List;

public class HomeServicesAdapter extends RecyclerView.Adapter<HomeServicesAdapter.ViewHolder> {
    private final List<HomeService> servicesList;

    public HomeServicesAdapter(List<HomeService> servicesList) {
        this.servicesList = servicesList;
    }

    @Override
    public HomeServicesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View shortcutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_services_unit, parent, false);

        ViewHolder viewHolder = new ViewHolder(shortcutView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeServicesAdapter.ViewHolder holder, int position) {
        final HomeService homeService = servicesList.get(position);
        // getImage is a drawable resource id; the click handler reuses the same id as the
        // analytics key.
        holder.imageIv.setImageDrawable(MyApp.getContext().getResources().getDrawable(homeService.getImage()));
        holder.itemView.setBackground(MyApp.getContext().getResources().getDrawable(R.drawable.image_rounded_corners_shape));
        // Clipping to the outline makes the image corners follow the rounded background drawable.
        holder.itemView.setClipToOutline(true);
        holder.description.setText(homeService.getDescription());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // homeService is final so the anonymous listener can capture the entry bound at
                // this position.
                Utils.openWebPage(MainActivity.getInstance(), homeService.getUrl());

                AnalyticsUtils.trackButtonClick(homeService.getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return servicesList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        // ---------- Xml fields -----------
        private ImageView imageIv;
        private TextView description;

        /**
         * Holds the same view as the base class's itemView.
         */
        private View itemView;

        public ViewHolder(View itemView) {
            super(itemView);
            imageIv = (ImageView) itemView.findViewById(R.id.service_image_iv);
            description = (TextView) itemView.findViewById(R.id.service_description_tv);
            this.itemView = itemView;
        }
    }
}
