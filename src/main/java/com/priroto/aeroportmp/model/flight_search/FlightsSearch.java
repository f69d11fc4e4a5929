/*
 * Gson-mapped search hit holding aeroport, aeroportCode, compagnie, date, heure, numVol, terminal
 * and type, all as plain strings taken from the JSON keys of the same names. No field carries
 * @Expose, so they are filled only when Gson is not limited to exposed fields.
 */
package com.priroto.aeroportmp.model.flight_search;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FlightsSearch {
    @SerializedName("aeroport")
    private String aeroport;

    @SerializedName("aeroportCode")
    private String aeroportCode;

    @SerializedName("compagnie")
    private String compagnie;

    @SerializedName("date")
    private String date;

    @SerializedName("heure")
    private String heure;

    @SerializedName("numVol")
    private String numVol;

    @SerializedName("terminal")
    private String terminal;

    /**
     * Filled by Gson but returned by no getter in this class.
     */
    @SerializedName("type")
    private String type;

    public String getAeroport() {
        return aeroport;
    }
    public String getAeroportCode() { return aeroportCode; }
    public String getCompagnie() { return compagnie; }
    public String getDate() { return date; }
    public String getHeure() { return heure; }
    public String getNumVol() { return numVol; }
    public String getTerminal() { return terminal; }
}
