/*
 * Parking offer built from a SOAP reply, with Gson keys on the name, price, description and type
 * fields. The SOAP constructor reads details from one branch of the reply, an optional error text
 * from another, and price and booking data from the top level. The static comparators sort offers
 * in ascending order by price or by one access time. getImage maps a parking code to its drawable.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.util.SoapUtils;

import java.util.Comparator;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Parking extends Model {

    /**
     * Parses both prices with Double.valueOf on every comparison, so each price must be a numeric
     * string; a null or non-numeric value makes the sort throw. For example, "12.5" against "9"
     * returns 1, which places the second offer first.
     */
    public static Comparator<Parking> parkingPrice = new Comparator<Parking>() {

        public int compare(Parking parking, Parking parking1) {
            Double typePrix1 = Double.valueOf(parking.getmParkingPrice());
            Double typePrix2 = Double.valueOf(parking1.getmParkingPrice());

            //ascending order
            if (typePrix1.equals(typePrix2)) return 0;
            // Reached only when the values differ; the larger value sorts later.
            if (typePrix1 > typePrix2) return 1;

            else return -1;

        }

    };

    /**
     * Same ascending comparison, keyed on mTps_acces_hall1_2, with the same need for numeric text.
     */
    public static Comparator<Parking> parkingHallA = new Comparator<Parking>() {

        public int compare(Parking parking, Parking parking1) {
            Double typePrix1 = Double.valueOf(parking.getmTps_acces_hall1_2());
            Double typePrix2 = Double.valueOf(parking1.getmTps_acces_hall1_2());

            //ascending order
            if (typePrix1.equals(typePrix2)) return 0;
            if (typePrix1 > typePrix2) return 1;

            else return -1;

        }

    };

    /**
     * Same ascending comparison, keyed on mTps_acces_hall3_4.
     */
    public static Comparator<Parking> parkingHallB = new Comparator<Parking>() {

        public int compare(Parking parking, Parking parking1) {
            Double typePrix1 = Double.valueOf(parking.getmTps_acces_hall3_4());
            Double typePrix2 = Double.valueOf(parking1.getmTps_acces_hall3_4());

            //ascending order
            if (typePrix1.equals(typePrix2)) return 0;
            if (typePrix1 > typePrix2) return 1;

            else return -1;

        }

    };

    /**
     * Same ascending comparison, keyed on mTps_acces_mp2.
     */
    public static Comparator<Parking> parkingT2 = new Comparator<Parking>() {

        public int compare(Parking parking, Parking parking1) {
            Double typePrix1 = Double.valueOf(parking.getmTps_acces_mp2());
            Double typePrix2 = Double.valueOf(parking1.getmTps_acces_mp2());

            //ascending order
            if (typePrix1.equals(typePrix2)) return 0;
            if (typePrix1 > typePrix2) return 1;

            else return -1;

        }

    };

    /**
     * From here on, the SOAP constructor fills these fields from named map keys; four of them also
     * carry Gson keys for JSON parsing.
     */
    private String mAcces_navette;
    private String mUrlImage;
    private String mUrl_reservation;
    private String mJeton;
    private String mErreurGlobale;
    private String mErreurs;
    private String mReservable;
    private String mParking_disponible;
    private String mPrixBase;
    private String mLibelle;
    @SerializedName("nom")
    private String mParkingName;
    /**
     * Kept as text; the price comparator parses it as a double each time it compares.
     */
    @SerializedName("prix")
    private String mParkingPrice;
    @SerializedName("description")
    private String mParkingDescription;
    @SerializedName("type")
    private String mParkingType;
    private String mId;
    private String mTaille_parking;
    private String mProduct_id_magento;
    private String mTps_acces_hall1_2;
    private String mTps_acces_hall3_4;
    private String mTps_acces_mp2;

    public String getUrlImage() {
        return mUrlImage;
    }

    public String getmErreurGlobale() {
        return mErreurGlobale;
    }

    public void setmErreurGlobale(String mErreurGlobale) {
        this.mErreurGlobale = mErreurGlobale;
    }

    public String getmErreurs() {
        return mErreurs;
    }

    public String getmReservable() {
        return mReservable;
    }

    public String getmPrixBase() {
        return mPrixBase;
    }

    public String getmLibelle() {
        return mLibelle;
    }

    public String getmId() {
        return mId;
    }

    public String getmParkingName() {
        return mParkingName;
    }

    public String getmParkingDescription() {
        return mParkingDescription;
    }

    public String getmParkingType() {
        return mParkingType;
    }

    public String getmParkingPrice() {
        return mParkingPrice;
    }

    public String getmAcces_navette() {
        return mAcces_navette;
    }

    public String getmTps_acces_hall1_2() {
        return mTps_acces_hall1_2;
    }

    public String getmTps_acces_hall3_4() {
        return mTps_acces_hall3_4;
    }

    public String getmTps_acces_mp2() {
        return mTps_acces_mp2;
    }

    public String getmUrl_reservation() {
        return mUrl_reservation;
    }

    public String getmJeton() {
        return mJeton;
    }

    /**
     * Leaves every field null; of all the fields, only mErreurGlobale can be set afterward.
     */
    public Parking() {}

    /**
     * Expects a fixed reply shape: property 0 holds the parkings block, property 3 may hold
     * errors, and the top-level reply itself carries price and booking data.
     */
    public Parking(SoapObject soapObject) {
        // Takes property 1 of the parkings block as this parking's details; a reply with another
        // shape fails on these casts.
        SoapObject parkings = (SoapObject) soapObject.getProperty(0);
        SoapObject parking = (SoapObject) parkings.getProperty(1);

        // Flattens the detail node into key-value pairs through SoapUtils with a second argument
        // of 0; keys missing from the map leave their fields null.
        Map<String, String> map = SoapUtils.createKeyValueMapFromSoap(parking,0);
        mId = map.get("id_oss_parking");
        mParkingName = map.get("nom");
        mAcces_navette =  map.get("acces_navette");
        mParkingType = map.get("type_parking");
        mParkingDescription = map.get("description");
        mTps_acces_hall1_2 = map.get("tps_acces_hall1_2");
        mTps_acces_hall3_4 = map.get("tps_acces_hall3_4");
        mTps_acces_mp2 = map.get("tps_acces_mp2");
        mTaille_parking = map.get("taille_parking");
        mProduct_id_magento = map.get("product_id_magento");
        mReservable = map.get("reservable_en_ligne");
        mParking_disponible = map.get("parking_disponible");
        mUrlImage = map.get("small_image");

        // A missing label becomes an empty string, so mLibelle is never null once this constructor
        // finishes.
        if (map.get("fixed_amount_label") != null) {
           mLibelle = map.get("fixed_amount_label");
        } else {
            mLibelle = "";
        }

        // The error block is only present when the service reports errors
        if (((SoapObject) soapObject.getProperty(3)).getProperty(1) instanceof SoapObject) {
            // Takes property 1 of the first child of the error block as text; when that block has
            // no SoapObject at property 1, mErreurs stays null.
            mErreurs = ((SoapObject)((SoapObject)((SoapObject) soapObject.getProperty(3)).getProperty(1)).getProperty(0)).getPropertyAsString(1);
        }

        // Reuses the map for the top-level reply with argument 1, from which the base price,
        // price, booking URL, token and global error text are read.
        map = SoapUtils.createKeyValueMapFromSoap(soapObject,1);
        mPrixBase = map.get("prix_base");
        mParkingPrice = map.get("prix");
        mUrl_reservation = map.get("url_reservation");
        mJeton = map.get("jeton");
        mErreurGlobale = map.get("erreurs");
    }

    /**
     * Several codes share a drawable; for example "P1", "3" and "23" all give ic_parking_p1. A
     * code not listed gets the fallback drawable. A null name throws, because a switch on a String
     * calls hashCode on it.
     */
    public static int getImage(String imageName) {

        switch (imageName) {
            case "P1":
            case "3":
            case "23":
                return R.drawable.ic_parking_p1;
            case "P6":
            case "5":
            case "25":
                return R.drawable.ic_parking_p6;
            case "P5":
            case "7":
            case "30":
                return R.drawable.ic_parking_p5;
            case "P10":
            case "19":
                return R.drawable.ic_parking_pb;
            case "P4":
                return R.drawable.ic_parking_p4;
            case "P2":
            case "13":
                return R.drawable.ic_parking_pa;
            case "P7":
            case "11":
            case "21":
                return R.drawable.ic_parking_p7;
            case "P3":
            case "9":
                return R.drawable.ic_parking_p3;
            case "P12":
            case "17":
                return R.drawable.ic_parking_pse;
            case "P21":
            case "20":
                return R.drawable.ic_parking_pel;
            case "31":
                return R.drawable.ic_parking_p8c;
            case "P13":
                return R.drawable.parking_p2g;
            default:
                return R.drawable.ic_parking_fallback;
        }
    }

}
