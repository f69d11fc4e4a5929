/*
 * Holds the title, URL text and image views of one row and turns a tap on the whole row into a
 * position-based callback. The holder is its own click handler. The item listener is set after
 * construction, so a tap before setOnItemClickListener, or with a null listener, does nothing.
 */
package com.priroto.aeroportmp.custom;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.adapter.OnItemClickListener;

public class EnvironnementViewHolder extends RecyclerView.ViewHolder implements
        View.OnClickListener {

    /* ***************************** FIELD ************************************************** */
    private OnItemClickListener itemClickListener;
    private TextView mTitle;
    private TextView mTextUrl;
    private ImageView mImage;
    private View mView;

    /* ******************************* PUBLIC CONSTRUCTOR *********************************** */
    public EnvironnementViewHolder(View view) {
        super(view);
        mTitle = (TextView) view.findViewById(R.id.text_titre);
        mTextUrl = (TextView) view.findViewById(R.id.text_environnement_url);
        mImage = (ImageView) view.findViewById(R.id.image);
        mView = view;
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(itemClickListener != null) {
            // The position is read at click time, so it reflects later moves; it can be
            // RecyclerView.NO_POSITION (-1) when the item is gone or the adapter has pending
            // changes.
            itemClickListener.onClick(v, getAdapterPosition());
        }
    }

    /* ******************************** PUBLIC GETTERS/SETTERS *************************** */
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /* ********************************* PUBLIC GETTERS *********************************** */
    public TextView getTitle() { return mTitle; }
    public TextView getTextUrl() { return mTextUrl; }
    public ImageView getImageView() { return mImage; }
}
