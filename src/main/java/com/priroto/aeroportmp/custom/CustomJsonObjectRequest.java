/*
 * Volley JSON request that keeps the token it was built with and turns it into headers each time
 * getHeaders is called, while the body, URL, listener and error listener pass unchanged to
 * JsonObjectRequest.
 */
package com.priroto.aeroportmp.custom;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.priroto.aeroportmp.util.Utils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON request that sends the environment's token as "Authorization: Bearer <token>". A null or
 * empty token sends no Authorization header.
 */
public class CustomJsonObjectRequest extends JsonObjectRequest {
    private String mToken;

    public CustomJsonObjectRequest(int method, String url, String token, JSONObject jsonRequest,
                                   Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        // Stored as given, with no check; getHeaders reads it again on every call.
        mToken = token;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map on every call, returned in place of the base class's headers, so only the
        // entries put here are sent.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        if (!Utils.isEmpty(mToken)) {
            headers.put("Authorization", "Bearer " + mToken);
        }
        return headers;
    }
}
