package com.priroto.aeroportmp.custom;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager for the flight lists. LinearLayoutManager already measures itself
 * to its content when the RecyclerView is wrap_content.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }
}
