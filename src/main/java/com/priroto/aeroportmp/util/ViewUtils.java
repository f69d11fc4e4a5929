/*
 * Sets a SearchView's text size and classes a screen as tablet-sized by its physical diagonal.
 */
package com.priroto.aeroportmp.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;

public class ViewUtils {

    public static void setSearchViewTextSize(SearchView sv, int size) {
        if (sv == null || size < 0) return;

        // Reaches the text field by child position (0, then 2, then 1, then 0) in the SearchView
        // layout; a layout built differently makes these casts or lookups throw.
        LinearLayout row = (LinearLayout) sv.getChildAt(0);
        LinearLayout rowContent = (LinearLayout) row.getChildAt(2);
        LinearLayout child = (LinearLayout) rowContent.getChildAt(1);
        SearchView.SearchAutoComplete textField = (SearchView.SearchAutoComplete) child.getChildAt(0);
        textField.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static boolean isTabletteLayout(Activity act){
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height in inches are pixels divided by dots per inch, and the diagonal is the
        // root of their squares: 1200 by 1920 px at 240 dpi gives 5 by 8 in and a diagonal of
        // about 9.43, which counts as a tablet at the 7-inch threshold below.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);

        return screenInches >= 7.0;
    }
}
