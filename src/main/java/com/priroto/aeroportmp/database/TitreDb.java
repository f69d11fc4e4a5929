package com.priroto.aeroportmp.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.priroto.aeroportmp.model.Titre;

import java.util.ArrayList;
import java.util.List;

/**
 * TABLE_TITRE, keyed by the title's SOAP id. DT_BEGIN and DT_END hold the longs Titre carries.
 */
public class TitreDb {

    private static final String TABLE = "TABLE_TITRE";

    private static TitreDb sInstance;

    public static synchronized TitreDb getInstance() {
        if (sInstance == null) {
            sInstance = new TitreDb();
        }
        return sInstance;
    }

    private TitreDb() {
    }

    /**
     * Throws when the row cannot be stored, for example when a required field is null.
     *
     * @param titre titre
     */
    public void insert(Titre titre) {
        getDatabase().insertOrThrow(TABLE, null, buildValues(titre));
    }

    /**
     * Rewrites the row with the titre's id.
     *
     * @param titre titre
     */
    public void update(Titre titre) {
        getDatabase().update(TABLE, buildValues(titre), "ID_TITRE = ?",
                new String[]{String.valueOf(titre.getId())});
    }

    /**
     * @param id SOAP id
     * @return the stored titre, or null when there is none
     */
    public Titre load(long id) {
        List<Titre> titres = load("ID_TITRE = ?", new String[]{String.valueOf(id)});
        return titres.isEmpty() ? null : titres.get(0);
    }

    /**
     * @param id SOAP id, may be null
     * @return the stored file name, or null when there is none
     */
    public String loadFilename(Long id) {
        if (id == null) {
            return null;
        }
        Cursor cursor = getDatabase().query(TABLE, new String[]{"LIB_FILENAME"}, "ID_TITRE = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public List<Titre> loadData() {
        return load(null, null);
    }

    public void clean() {
        getDatabase().delete(TABLE, null, null);
    }

    private ContentValues buildValues(Titre titre) {
        ContentValues values = new ContentValues();
        values.put("ID_TITRE", titre.getId());
        values.put("ID_ITEM", titre.getItemId());
        values.put("ID_ORDER", titre.getOrderId());
        values.put("LIB_TYPE", titre.getType());
        values.put("LIB_TITRE", titre.getLabel());
        values.put("LIB_FIRST_NAME", titre.getFirstName());
        values.put("LIB_LAST_NAME", titre.getLastName());
        values.put("DT_BEGIN", titre.getStartDate());
        values.put("DT_END", titre.getEndDate());
        values.put("LIB_LIEN", titre.getLien());
        values.put("LIB_FILENAME", titre.getFilename());
        return values;
    }

    private List<Titre> load(String selection, String[] selectionArgs) {
        List<Titre> titres = new ArrayList<>();
        Cursor cursor = getDatabase().query(TABLE, null, selection, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                titres.add(new Titre(cursor));
            }
        } finally {
            cursor.close();
        }
        return titres;
    }

    private SQLiteDatabase getDatabase() {
        return DatabaseHelper.getInstance().getWritableDatabase();
    }
}
