/*
 * Parking occupancy entry parsed from JSON that turns its hourly count of remaining places into
 * display values. Every display method branches on nbPlaceRestHoraire alone. They read strings and
 * drawables through the context from MyApp, so that context must exist before any of them is
 * called.
 */
package com.priroto.aeroportmp.model;

import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

import com.google.gson.annotations.SerializedName;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;

public class AffluenceParking {

    @SerializedName("code")
    private String code;
    @SerializedName("nb_place_rest")
    private int nbPlaceRest;
    @SerializedName("nb_place_rest_horaire")
    private int nbPlaceRestHoraire;
    @SerializedName("nb_place_util_horaire")
    private int nbPlaceUtilHoraire;
    @SerializedName("nb_place_rest_resa")
    private int nbplaceRestResa;

    public int getNbPlaceRestHoraire() {
        return nbPlaceRestHoraire;
    }

    public String getCode() {
        return code;
    }

    /**
     * Three bands: above 50 gives green, 1 to 50 gives orange, and zero or negative gives red; for
     * example 51 is green, 50 is orange and 0 is red.
     */
    public Drawable getColorParking() {

        if(nbPlaceRestHoraire > 50 ){

            return MyApp.getContext().getResources().getDrawable(R.drawable.circle_shape_green);

        }else if(nbPlaceRestHoraire <= 50 && nbPlaceRestHoraire > 0){

            return MyApp.getContext().getResources().getDrawable(R.drawable.circle_shape_orange);

        }else{

            return MyApp.getContext().getResources().getDrawable(R.drawable.circle_shape_red);

        }
    }

    /**
     * Chooses the label shown next to the count: zero or less gives the without-reservation text,
     * exactly 1 the singular text, and 2 or more the plural text.
     */
    public String getTextParkingFormat(){

        if (nbPlaceRestHoraire <= 0){
            return MyApp.getContext().getString(R.string.affluence_without_reservation);
        } else if(nbPlaceRestHoraire == 1){
            return MyApp.getContext().getString(R.string.affluence_place_libre);
        }else{
            return MyApp.getContext().getString(R.string.affluence_places_libres);
        }
    }

    /**
     * Zero or less is shown as the full text instead of a number, so a negative count never
     * reaches the screen as digits.
     */
    public String getTextNbPlaceRestHoraire(){
        if (nbPlaceRestHoraire <= 0){
            return MyApp.getContext().getString(R.string.affluence_complet);
        } else{
            return Integer.toString(nbPlaceRestHoraire);
        }
    }

    /**
     * Zero or less gives a vertical layout, the same case in which the count is replaced by the
     * full text; any positive count gives a horizontal layout.
     */
    public int getLinearLayoutParkingTimeOrientation(){

        if (nbPlaceRestHoraire <= 0){
            return LinearLayout.VERTICAL;
        } else {
            return LinearLayout.HORIZONTAL;
        }
    }

}
