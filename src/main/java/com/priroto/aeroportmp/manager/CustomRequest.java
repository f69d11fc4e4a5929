/*
 * Volley string request that, given a non-empty token, sends name=token both as the form-encoded
 * body and as the Authorization header, name being the subscribe_param_token resource. With an
 * empty token mToken is null, and both overrides fall back to plain StringRequest behaviour.
 */
package com.priroto.aeroportmp.manager;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.util.Utils;

import java.util.HashMap;
import java.util.Map;

public class CustomRequest extends StringRequest {
	private String mToken;
	
	public CustomRequest(int method, String url, String token, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(method, url, listener, errorListener);
		// With resource value p and token abc, mToken becomes p=abc.
		mToken = !Utils.isEmpty(token) ?
				String.format("%s=%s", MyApp.getContext().getString(R.string.subscribe_param_token), token) :
				null;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		if (Utils.isEmpty(mToken))
			return super.getHeaders();
		
		Map<String, String> headers = new HashMap<>();
		
		// Content-Length is taken from the character count of the same string that getBody sends.
		headers.put("Content-Length", Integer.toString(mToken.length()));
		headers.put("Content-Type", "application/x-www-form-urlencoded");
		headers.put("Accept", "application/json");
		headers.put("Authorization", mToken);
		
		return headers;
	}	
	
	@Override
	public byte[] getBody() throws AuthFailureError {
		if (Utils.isEmpty(mToken))
			return super.getBody();
		return mToken.getBytes();
	}	
}
