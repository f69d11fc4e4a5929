/*
 * Gson-mapped arrival entry whose fields take the JSON keys named in each SerializedName, every
 * value kept as a raw string. Unlike the wrapper classes, these fields carry no @Expose, so a Gson
 * built with excludeFieldsWithoutExposeAnnotation would leave them all null.
 */
package com.priroto.aeroportmp.model.flight;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class VolArrival {
    @SerializedName("Id")
    private String id;

    @SerializedName("NumVol")
    private String numVol;

    @SerializedName("Compagnie_IATA")
    private String compagnieIATA;

    @SerializedName("Compagnie_nom_commercial")
    private String compagnieNomCommercial;

    /**
     * Kept as text with no parsing here, so callers must interpret its date and time format
     * themselves.
     */
    @SerializedName("DateHeure_Arrivee")
    private String dateHeureArrivee;

    @SerializedName("Provenance")
    private String provenance;

    /**
     * Status is stored in both FR and EN forms side by side, and the caller picks which one to
     * show.
     */
    @SerializedName("Statut_Vol_FR")
    private String statutVolFR;

    @SerializedName("Statut_Vol_EN")
    private String statutVolEN;

    @SerializedName("Terminal")
    private String terminal;

    public String getId() { return id; }
    public String getNumVol() { return numVol; }
    public String getCompagnieIATA() { return compagnieIATA; }
    public String getCompagnieNomCommercial() { return compagnieNomCommercial; }
    public String getDateHeureArrivee() { return dateHeureArrivee; }
    public String getProvenance() { return provenance; }
    public String getStatutVolFR() { return statutVolFR; }
    public String getStatutVolEN() { return statutVolEN; }
    public String getTerminal() { return terminal; }
}
