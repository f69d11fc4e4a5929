package com.priroto.aeroportmp.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Spaces grid items evenly. With includeEdge, the outer edges also get the full spacing.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private int spanCount;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column

        if (includeEdge) {
            // Left and right offsets of neighbours add up to spacing, e.g. 3 columns and spacing
            // 30 give lefts 30, 20, 10 and rights 10, 20, 30.
            rect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
            rect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

            if (position < spanCount) { // top edge
                rect.top = spacing;
            }
            rect.bottom = spacing; // item bottom
        } else {
            // For 3 columns and spacing 30 this gives lefts 0, 10, 20 and rights 20, 10, 0.
            rect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
            rect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f /    spanCount) * spacing)
            if (position >= spanCount) {
                rect.top = spacing; // item top
            }
        }
    }
}
