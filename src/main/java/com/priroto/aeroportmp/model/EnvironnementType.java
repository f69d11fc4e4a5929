/*
 * Describes one server endpoint choice for a service: a display name, a base URL and an optional
 * token. The constants are the choice names, and Environnements starts each group on PRODUCTION.
 * The owning group's name is stamped in afterward through setEnvironementName.
 */
package com.priroto.aeroportmp.model;

public class EnvironnementType {

    public static final String PRODUCTION = "Production";
    public static final String PRODUCTION_1 = "Production 1";
    public static final String PRODUCTION_2 = "Production 2";
    public static final String RECETTE = "Recette";
    public static final String RECETTE_1 = "Recette 1";
    public static final String RECETTE_2 = "Recette 2";

    private String _url;
    private String name;
    private String mEnvironementName;
    private String token;

    /**
     * Leaves the token null, so getToken returns null for endpoints built this way.
     */
    public EnvironnementType(String name, String _url) {
        this._url = _url;
        this.name = name;
        this.token = null;
    }

    public EnvironnementType(String name, String _url, String token) {
        this._url = _url;
        this.name = name;
        this.token = token;
    }

    public String get_url() {
        return _url;
    }

    public String getEnvironementName() {
        return mEnvironementName;
    }

    public void setEnvironementName(String mEnvironementName) {
        this.mEnvironementName = mEnvironementName;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }
}
