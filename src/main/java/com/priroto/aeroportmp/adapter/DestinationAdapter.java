/*
 * Lists cities by airport name and passes a tapped city to an optional listener. Each holder keeps
 * the city it was last bound to, and the click handler reads that city when the tap happens.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.City;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link City} and makes a call to the
 * specified {@link OnDestinationListFragmentInteractionListener}.
 */
public class DestinationAdapter extends RecyclerView.Adapter<DestinationAdapter.ViewHolder> {

    /**
     * Used directly rather than copied, so the caller must notify the adapter after changing it.
     */
    private final List<City> mValues;
    private final OnDestinationListFragmentInteractionListener mListener;

    public DestinationAdapter(List<City> items, OnDestinationListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_destination_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click handler reads the current item, not the position from
        // bind time.
        holder.mValue = mValues.get(position);
        holder.mTextView.setText(mValues.get(position).getAirportName());

        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, taps do nothing.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onDestinationListFragmentInteraction(holder.mValue);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Implemented by the screen that reacts when a destination is picked.
     */
    public interface OnDestinationListFragmentInteractionListener {
        void onDestinationListFragmentInteraction(City item);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        public City mValue;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Only the built-in text1 view of the row layout is used.
            mTextView = (TextView) view.findViewById(android.R.id.text1);
        }

    }
}
