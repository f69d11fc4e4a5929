/*
 * Gson-mapped alert with titre, contenu and lien strings, each filled from the JSON key of the
 * same name and exposed read-only through getters.
 */
package com.priroto.aeroportmp.model.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Alerte {
    @SerializedName("titre")
    @Expose
    private String titre;
    @SerializedName("contenu")
    @Expose
    private String contenu;
    @SerializedName("lien")
    @Expose
    private String lien;
    public String getTitre() {
        return titre;
    }

    public String getContenu() {
        return contenu;
    }

    public String getLien() {
        return lien;
    }
}
