/*
 * Gives one shared accessor for the promotion table; its only operation deletes every row through
 * the shared writable database, passing no where clause.
 */
package com.priroto.aeroportmp.database;

/**
 * TABLE_PROMOTION, added by DbVersion2.
 */
public class PromotionDb {

    private static final String TABLE = "TABLE_PROMOTION";

    private static PromotionDb sInstance;

    /**
     * Synchronized, so two first calls at once still create only one instance.
     */
    public static synchronized PromotionDb getInstance() {
        if (sInstance == null) {
            sInstance = new PromotionDb();
        }
        return sInstance;
    }

    private PromotionDb() {
    }

    public void clean() {
        DatabaseHelper.getInstance().getWritableDatabase().delete(TABLE, null, null);
    }
}
