/*
 * Maps a product code string to the drawable resource used as its icon.
 */
package com.priroto.aeroportmp.util;

import com.priroto.aeroportmp.R;

public class TitreUtils {

    /**
     * A null code throws NullPointerException from the string switch; any code not listed falls
     * back to ic_parking_abo.
     */
    public static int getTitreIconResId(String titre){
        switch (titre) {
            case "CF_UNITAIRE":
                return R.drawable.ic_coupefile_unit;
            case "EP7_B2C":
                return R.drawable.ic_parking_unit;
            case "CF_ABOANN_B2C":
                return R.drawable.ic_coupefile_abo;
            case "SALON_VIP":
                return R.drawable.ic_salon;
            default:
                return R.drawable.ic_parking_abo;
        }
    }

}
