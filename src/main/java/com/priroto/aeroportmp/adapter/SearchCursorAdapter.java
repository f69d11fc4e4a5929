package com.priroto.aeroportmp.adapter;

import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.priroto.aeroportmp.database.CityDb;
import com.priroto.aeroportmp.model.City;
import com.priroto.aeroportmp.util.Utils;

/**
 * Suggestions of the flight board's SearchView. Each row shows the SUGGEST_COLUMN_TEXT_1 value,
 * which the board submits as its query when the row is clicked.
 */
public class SearchCursorAdapter extends CursorAdapter {

    public SearchCursorAdapter(Context context, Cursor cursor) {
        super(context, cursor, 0);
    }

    /**
     * The stored cities' airport names that contain the query, matched the way the board filters
     * flights (Utils.filter: case-insensitive), in the order CityDb returns them.
     */
    public static MatrixCursor buildCursor(String query) {
        MatrixCursor cursor = new MatrixCursor(new String[]{BaseColumns._ID, SearchManager.SUGGEST_COLUMN_TEXT_1});
        int id = 0;
        for (City city : Utils.filter(CityDb.getInstance().loadData(), query)) {
            cursor.addRow(new Object[]{id++, city.getAirportName()});
        }
        return cursor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView textView = (TextView) view.findViewById(android.R.id.text1);
        textView.setText(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));
    }
}
