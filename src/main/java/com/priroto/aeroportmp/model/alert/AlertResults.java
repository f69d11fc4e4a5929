/*
 * Gson target whose "alertes" array becomes a list of Alerte; the list stays null when the key is
 * absent.
 */
package com.priroto.aeroportmp.model.alert;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class AlertResults {
    @SerializedName("alertes")
    @Expose
    private List<Alerte> alertes = null;
    public List<Alerte> getAlertes() {
        return alertes;
    }
}
