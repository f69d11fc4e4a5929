/*
 * Binds a list of Titre items into a RecyclerView using one of two row layouts, chosen once at
 * construction by a boolean flag. The home row shows the title and end date in separate fields.
 * The full row shows label and date joined by a format string, plus an icon for the type.
 * onCreateViewHolder and onBindViewHolder both branch on the same flag, so the holder created
 * always matches the cast done at bind time. A tap on any row forwards that row's Titre to the
 * listener, which may be null.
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
import com.priroto.aeroportmp.model.Titre;
import com.priroto.aeroportmp.util.DateUtils;
import com.priroto.aeroportmp.util.TitreUtils;

import java.util.List;

public class TitreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Kept as passed in, not copied; getItemCount and binding read it directly, so its size must
     * not change behind the adapter's back.
     */
    private final List<Titre> mValues;
    private final OnTitreListInteractionListener mListener;

    /**
     * Fixed after construction; getItemViewType is not overridden, so all rows share one view type
     * and this flag alone picks the layout.
     */
    private boolean mIsHomeFragment;


    public TitreAdapter(List<Titre> items, OnTitreListInteractionListener listener, boolean isHomeFragment) {
        mValues = items;
        mListener = listener;
        mIsHomeFragment = isHomeFragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if(mIsHomeFragment) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.home_titre_unit, parent, false);
            return new HomeTitreViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_titre_unit, parent, false);
            return new TitreViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Bind the correct view holder
        final Titre titre = mValues.get(position);
        String label = titre.getLabel();
        // The end date is formatted once here and used by both branches below.
        String date = DateUtils.convertLongToDate(titre.getEndDate());

        if(mIsHomeFragment) {
            // The cast holds because onCreateViewHolder built a HomeTitreViewHolder under the same
            // flag value.
            final HomeTitreViewHolder insideHolder = (HomeTitreViewHolder) holder;
            insideHolder.mTitle.setText(label);
            insideHolder.mDate.setText(date);

            // A fresh listener is set on every bind, so a recycled row reports the Titre now bound
            // to it rather than the one it showed before.
            insideHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mListener) {
                        mListener.onTitreListInteraction(titre);
                    }
                }
            });
        } else {
            final TitreViewHolder insideHolder = (TitreViewHolder) holder;

            // Label and date are passed as arguments to the format_separated string resource,
            // resolved through the application context from MyApp.
            insideHolder.mLabelView.setText(MyApp.getContext().getString(R.string.format_separated, label, date));
            // The icon resource is picked from the Titre type by TitreUtils.
            insideHolder.mImageView.setImageResource(TitreUtils.getTitreIconResId(titre.getType()));

            insideHolder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mListener) {
                        mListener.onTitreListInteraction(titre);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /* **************************** View Holder Class *************************************/
    public class TitreViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mLabelView;
        public final ImageView mImageView;

        public TitreViewHolder(View view) {
            super(view);
            mView = view;
            mLabelView = (TextView) view.findViewById(R.id.text_titre);
            mImageView = (ImageView) view.findViewById(R.id.image_titre);
        }
    }

    public class HomeTitreViewHolder extends RecyclerView.ViewHolder {

        public final View mView;
        public final TextView mTitle;
        public final TextView mDate;

        public HomeTitreViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = (TextView) view.findViewById(R.id.home_text_titre);
            mDate = (TextView) view.findViewById(R.id.home_text_date);
        }
    }

    /* ********************** Listener Interface ***************************************/
    public interface OnTitreListInteractionListener {

        /**
         * Receives the Titre bound to the tapped row.
         */
        void onTitreListInteraction(Titre titre);
    }
}
