/*
 * Volley string request whose getHeaders always returns a fresh empty map instead of the base
 * class's headers, so no extra headers are added.
 */
package com.priroto.aeroportmp.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class SimpleRequest extends StringRequest {
	public SimpleRequest(int method, String url, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
	}
	
	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return new HashMap<>();
	}	
}
