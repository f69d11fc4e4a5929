/*
 * Outer Gson wrapper whose "reponse" key holds the parking occupancy response, reached through
 * getResponse and then getmList.
 */
package com.priroto.aeroportmp.model;

import com.google.gson.annotations.SerializedName;

public class ResponseParking {

    @SerializedName("reponse")
    private AffluenceParkingResponse response;

    public ResponseParking(AffluenceParkingResponse response) {
        this.response = response;
    }

    public AffluenceParkingResponse getResponse() {

        return response;
    }
}
