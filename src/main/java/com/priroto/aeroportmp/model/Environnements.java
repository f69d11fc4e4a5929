/*
 * Groups the endpoint choices for one named service and tracks which choice is selected. Changing
 * the selection writes it into the stored preferences map under this service's name, so the choice
 * outlives this object.
 */
package com.priroto.aeroportmp.model;

import com.priroto.aeroportmp.util.AMPSharedPreferences;

import java.util.HashMap;
import java.util.List;

public class Environnements {

    public static final String AFFLUENCE_PARKING = "AFFLUENCE PARKING";
    public static final String AFFLUENCE_PIF = "AFFLUENCE PIF";
    public static final String VOLS_TEMPS_REEL = "VOLS TEMPS REEL";
    public static final String AMP_STORE = "AMP STORE";
    public static final String AMP_VITRINE = "AMP VITRINE";

    private List<EnvironnementType> mTypes;
    private String mName;

    /**
     * Starts on PRODUCTION and stamps this group's name onto each type in the list; the list is
     * kept as passed, so those changes are visible to the caller's list.
     */
    public Environnements(String name, List<EnvironnementType> types, String envselected) {
        this.mName = name;
        this.mTypes = types;
        this.mSelected = EnvironnementType.PRODUCTION;

        for (EnvironnementType type : types){
            type.setEnvironementName(mName);
        }
    }

    private String mSelected;

    /**
     * Reads the whole stored map, replaces only this service's entry and writes the map back, so
     * the selections of other services are kept.
     */
    public void setSelected(String mSelected) {
        this.mSelected = mSelected;

        HashMap<String, String> envs = AMPSharedPreferences.getInstance().getEnvironements();
        envs.put(mName, mSelected);
        AMPSharedPreferences.getInstance().setEnvironements(envs);
    }

    public String getSelected() {
        return mSelected;
    }

    public String getName() {
        return mName;
    }

    public List<EnvironnementType> getTypes() {
        return mTypes;
    }
}
