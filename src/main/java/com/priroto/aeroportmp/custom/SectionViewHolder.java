/*
 * Holds one section header row: it finds the standard text1 TextView and gives it the ultra light
 * gray background once at creation, so each bind only needs to set the text.
 */
package com.priroto.aeroportmp.custom;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.priroto.aeroportmp.R;

public class SectionViewHolder extends RecyclerView.ViewHolder {

    /* **************************** FIELD ************************************************************** */
    private TextView mTitle;

    /* *************************** PUBLIC CONSTRUCTOR *************************************************** */
    public SectionViewHolder(View view) {
        super(view);
        // The row layout must contain android.R.id.text1, or the next line throws a
        // NullPointerException.
        mTitle = (TextView) view.findViewById(android.R.id.text1);
        mTitle.setBackgroundResource(R.color.ultra_light_gray);
    }

    /* *************************** PUBLIC GETTERS ******************************************************* */
    public TextView getTitle() {
        return mTitle;
    }
}
