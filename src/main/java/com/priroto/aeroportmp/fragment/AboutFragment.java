/*
 * Shows an about page in a WebView. The URL is chosen from the selected "AMP VITRINE" environment,
 * and loading starts while the WebView is invisible. When the page finishes, JavaScript is
 * injected that removes the site's header, footer, navigation and similar blocks, adds a style and
 * a viewport meta tag, and passes the resulting HTML to the bridge registered as "HtmlViewer".
 * Only then is the page shown and the progress bar hidden. Links the user taps are handed to
 * Utils.openWebPage instead of being loaded in the WebView. Title, back button and screen tracking
 * come from fields that the base class reads in onResume.
 */
package com.priroto.aeroportmp.fragment;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Request;
import com.android.volley.toolbox.RequestFuture;
import com.priroto.aeroportmp.EnvironmentConfiguration;
import com.priroto.aeroportmp.Interface.MyJavaScriptInterface;
import com.priroto.aeroportmp.MainActivity;
import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.manager.SimpleRequest;
import com.priroto.aeroportmp.util.UrlUtils;
import com.priroto.aeroportmp.util.Utils;

public class AboutFragment extends AbstractActionBarFragment implements MyJavaScriptInterface.OnJavascriptListener {

    private WebView myWebView;
    /**
     * The WebViewClient callback reads this field, so it has to be assigned before loadUrl starts
     * the page load.
     */
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // AbstractActionBarFragment.onResume reads these three fields to set the action bar title
        // and back button and to track the screen; setting them in onCreate makes them ready
        // before the first onResume.
        mResTitle = R.string.item_about;
        mBackButtonDisplayed = true;
        mAnalyticsScreenResId = R.string.tag_screen_about;

    }

    @Override
    @SuppressLint("JavascriptInterface")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_about, container, false);

        mProgressBar = view.findViewById(android.R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);
        // The spinner is tinted by multiplying its indeterminate drawable with a fixed opaque ARGB
        // colour.
        mProgressBar.getIndeterminateDrawable().setColorFilter(0xffffA500, PorterDuff.Mode.MULTIPLY);

        myWebView = view.findViewById(R.id.myWebView);

        WebSettings webSettings = myWebView.getSettings();
        // JavaScript must be enabled for both the injected javascript: URLs and the bridge; the
        // name "HtmlViewer" must match window.HtmlViewer in both injected scripts.
        webSettings.setJavaScriptEnabled(true);
        myWebView.addJavascriptInterface(new MyJavaScriptInterface(getContext(), this), "HtmlViewer");
        // The environment name is read once into a final local, so the anonymous WebViewClient can
        // use it and the injected script always matches the URL chosen further down.
        final String selectedEnv = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").getName();
        myWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the tapped URL itself; the URL is
                // opened through the main activity instead.
                Utils.openWebPage(MainActivity.getInstance(), url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This test must stay in line with the URL choice below, because each script
                // targets the page structure of its own URL: "Recette" and "Production" get the
                // first script, any other name gets the second.
                if (selectedEnv.equals("Recette") || selectedEnv.equals("Production")) {
                    // On the environment page, this removes #main-header, the first footer, the
                    // first nav and the first .hero-block inside main. It then adds CSS that hides
                    // #tarteaucitronRoot and adjusts spacing, adds a viewport meta tag, and sends
                    // the serialized html element to HtmlViewer.showHTML.
                    view.loadUrl("javascript:(function() { var headerHtmlElement = document.getElementById('main-header');" +
                            "headerHtmlElement.parentNode.removeChild(headerHtmlElement);" +
                            "var elements = document.getElementsByTagName('footer');" +
                            "var footerElement = elements[0]; footerElement.parentNode.removeChild(footerElement);" +
                            "var elements = document.getElementsByTagName('nav');" +
                            "var navElement = elements[0]; navElement.parentNode.removeChild(navElement); " +
                            "var container = document.getElementsByTagName('main'); " +
                            "var containerElement = container[0].getElementsByClassName('hero-block'); " +
                            "containerElement[0].parentNode.removeChild(containerElement[0]); " +
                            "var style = document.createElement('style'); " +
                            "style.type = 'text/css'; " +
                            "styleContenu = document.createTextNode('.hero-block__title{ " +
                            "margin:0 0 0; color:black; font-size:2.0625rem; } .hero-block{margin-bottom: 2rem !important;} #tarteaucitronRoot{display:none} " +
                            "body:before {height : 2rem !important;}'); " +
                            " style.appendChild(styleContenu); " +
                            "var meta = document.createElement('meta'); " +
                            "meta.name = 'viewport'; " +
                            "meta.content= 'target-densityDpi=device-dpi'; " +
                            "document.getElementsByTagName('head')[0].appendChild(style); " +
                            "document.getElementsByTagName('head')[0].appendChild(meta); " +
                            "document.body.appendChild(main); " +
                            "window.HtmlViewer.showHTML ('<html>'+" +
                            "document.getElementsByTagName('html')[0].innerHTML+'</html>'); })()");
                } else {
                    // On the other page, this removes the first script tag, #header and the node
                    // just before it, the first footer and the first .breadcrumb. It keeps a
                    // reference to #main, empties the whole html element, re-adds a style and a
                    // viewport meta tag, and attaches main to the body, so only the main content
                    // is left before the HTML goes to the bridge.
                    view.loadUrl("javascript:(function() {  var elementsScript = " +
                            "document.getElementsByTagName('script'); " +
                            "scripts = elementsScript[0]; " +
                            "scripts.parentNode.removeChild(scripts); " +
                            "var element = document.getElementById('header'); " +
                            "var previous = element.previousSibling; " +
                            "previous.parentNode.removeChild(previous); " +
                            "element.parentNode.removeChild(element); " +
                            "var elementsFooter = document.getElementsByTagName('footer'); " +
                            "footer = elementsFooter[0];" +
                            " footer.parentNode.removeChild(footer); " +
                            "var elementsNav = document.getElementsByClassName('breadcrumb'); " +
                            "nav = elementsNav[0];" +
                            " nav.parentNode.removeChild(nav); " +
                            "var main = document.getElementById('main'); " +
                            "var HTML = document.getElementsByTagName('html')[0]; " +
                            "HTML.innerHTML = ''; " +
                            "var style = document.createElement('style'); " +
                            "style.type = 'text/css'; " +
                            "styleContenu = document.createTextNode('#tarteaucitronRoot{display:none}'); " +
                            "style.appendChild(styleContenu); " +
                            "var meta = document.createElement('meta'); meta.name = 'viewport'; " +
                            "meta.content= 'target-densityDpi=device-dpi'; " +
                            "document.getElementsByTagName('head')[0].appendChild(style); " +
                            "document.getElementsByTagName('head')[0].appendChild(meta); " +
                            "document.body.appendChild(main); " +
                            "window.HtmlViewer.showHTML ('<html>'+" +
                            "document.getElementsByTagName('html')[0].innerHTML+'</html>'); })()");
                }
                // The WebView was made invisible right after loadUrl, and it is revealed only
                // here, after the strip script has been issued.
                view.setVisibility(View.VISIBLE);
                mProgressBar.setVisibility(View.GONE);
            }

        });

        /*
         * Enviroment
         */
        String envUrl;
        // For "Recette" or "Production", the URL is the environment's base URL plus the recette
        // suffix; for any other name, the production suffix goes through UrlUtils.buildFullUrl.
        if (selectedEnv.equals("Recette") || selectedEnv.equals("Production")) {
            envUrl = EnvironmentConfiguration.getInstance().getSelectedEnvironementType("AMP VITRINE").get_url() + MyApp.getContext().getResources().getString(R.string.url_suffix_about_recette_2);
        } else {
            envUrl = UrlUtils.buildFullUrl(MyApp.getContext().getResources().getString(R.string.url_suffix_about_production));
        }

        RequestFuture<String> futureString = RequestFuture.newFuture();
        new SimpleRequest(Request.Method.GET, envUrl, futureString, futureString);

        myWebView.loadUrl(envUrl);
        // Hiding the WebView right after starting the load keeps it hidden until onPageFinished
        // shows it.
        myWebView.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * This fragment takes no action when the JavaScript bridge reports a result.
     */
    @Override
    public void onJavascriptSuccess(String result) {
    }

}
