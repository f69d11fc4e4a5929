/*
 * Bridge that a WebView's JavaScript can call: showHTML passes the page's HTML string to the
 * listener given at construction, then logs it.
 */
package com.priroto.aeroportmp.Interface;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class MyJavaScriptInterface {
    private Context ctx;
    private OnJavascriptListener mListener;

    public MyJavaScriptInterface(Context ctx,OnJavascriptListener listener) {
        this.ctx = ctx;
        mListener=listener;
    }


    @JavascriptInterface
    public void showHTML(String html) {

        // The listener is called before logging and must not be null.
        mListener.onJavascriptSuccess(html);
        Log.i("HTMLTAG",html);
    }
    public interface OnJavascriptListener{
      void   onJavascriptSuccess(String html);
    }
}
