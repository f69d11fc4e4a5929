/*
 * Callback for an item click, receiving the view and its position.
 */
package com.priroto.aeroportmp.adapter;

import android.view.View;

public interface OnItemClickListener {
    void onClick(View view, int position);
}
