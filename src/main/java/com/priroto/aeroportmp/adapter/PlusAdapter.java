/*
 * Binds Plus items to rows of fragment_plus_unit, taking each row's label and icon from resources
 * derived from the item's resId. Items whose resId is in mSeparatorItems show a tall separator,
 * and the others hide theirs. A tap on a row is passed to the listener along with the item bound
 * to that row.
 */
package com.priroto.aeroportmp.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.Plus;
import com.priroto.aeroportmp.util.Utils;

import java.util.Arrays;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link Plus} .
 */
public class PlusAdapter extends RecyclerView.Adapter<PlusAdapter.ViewHolder> {

    private final List<Plus> mValues;
    private final OnItemListFragmentInteractionListener mListener;

    /**
     * resIds of the items whose row shows the separator at the big separator height.
     */
    private final List<String> mSeparatorItems = Arrays.asList("item_compagnies", "item_societe", "item_twitter");

    public PlusAdapter(List<Plus> items,
                        OnItemListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.fragment_plus_unit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mPlus = mValues.get(position);

        // A result of -1 means no resource matched the resId. In that case the label, and likewise
        // the icon below, are left as they are.
        int resTextId = Utils.buildTextResId(holder.mPlus.getResId());
        if (resTextId != -1){
            holder.mLabelView.setText(resTextId);
        }

        int resImageId = Utils.buildIconResId(holder.mPlus.getResId());
        if (resImageId != -1){
            holder.mImageView.setImageResource(resImageId);
        }

        if (mSeparatorItems.contains(holder.mPlus.getResId())){
            // The width matches the parent. The height comes from the dimension resource, and the
            // int cast truncates any fraction of a pixel.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                                    (int)MyApp.getContext()
                                                                              .getResources()
                                                                              .getDimension(R.dimen.horizontal_separator_big_height));
            holder.mSeparator.setLayoutParams(params);
            holder.mSeparator.setVisibility(View.VISIBLE);
        }else{
            holder.mSeparator.setVisibility(View.GONE);
        }

        // The listener reads holder.mPlus when clicked, so it reports the item the holder is bound
        // to at that moment. With a null listener a tap does nothing.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onItemListFragmentInteraction(holder.mPlus);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mSeparator;
        public final TextView mLabelView;
        public final ImageView mImageView;
        /**
         * Item currently bound to this row, set on each bind and read by the click listener.
         */
        public Plus mPlus;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mLabelView = view.findViewById(R.id.text_item);
            mImageView = view.findViewById(R.id.image_item);
            mSeparator = view.findViewById(R.id.separator_item);
        }
    }

    /**
     * Callback that receives a tapped item; it is given to the adapter through the constructor.
     */
    public interface OnItemListFragmentInteractionListener {
        void onItemListFragmentInteraction(Plus item);
    }
}
