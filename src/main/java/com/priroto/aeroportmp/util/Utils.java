/*
 * Collects small stateless helpers used across the app. Those that can fail, such as the SOAP
 * readers, the resource lookups and the social intent, catch exceptions and return null, -1 or no
 * intent instead of throwing. Those that need resources go through MyApp.getContext(). The isEmpty
 * overloads treat null the same as empty and guard filter and openWebPage here.
 */
package com.priroto.aeroportmp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.browser.customtabs.CustomTabsIntent;

import com.priroto.aeroportmp.MyApp;
import com.priroto.aeroportmp.R;
import com.priroto.aeroportmp.model.AbstractSearchable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.ksoap2.serialization.SoapObject;

public class Utils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() <= 0;
    }

    public static boolean isEmpty(Object[] values) {
        return values == null || values.length <= 0;
    }

    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() <= 0;
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.size() <= 0;
    }

    public static <T extends AbstractSearchable> List<T> filter(List<T> input, String filter) {
        // filter must not be null, since toLowerCase would throw; a null or empty input list gives
        // an empty result, and an empty filter matches every item with at least one non-null
        // criterion.
        String lowerFilter = filter.toLowerCase();
        List<T> result = new ArrayList<>();

        // Un élément est ajouté une seule fois : dès qu'un de ses critères correspond,
        // inutile de chercher dans les autres champs, on casse la boucle.
        if (Utils.isEmpty(input)) return result;
        for (T l : input) {
            for (String str : l.getCriterias()) {
                // Null criteria are skipped rather than matched.
                if (str == null) continue;

                // Si nous trouvons la valeur, on l'insère dans la liste puis on quitte
                String lowerString = str.toLowerCase();
                if (lowerString.contains(lowerFilter)) {
                    result.add(l);
                    break;
                }
            }
        }

        return result;
    }

    /**
     * The property at index is expected to be a SoapObject whose second child holds the value; any
     * exception on the way, from a wrong type, a missing index or a null value, gives null.
     */
    public static String parseSoapPropertyAsString(SoapObject soap, int index) {
        try {
            SoapObject property = (SoapObject) soap.getProperty(index);
            return property.getProperty(1).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Text that is not a number also gives null, through the caught NumberFormatException.
     */
    public static Long parseSoapPropertyAsLong(SoapObject soap, int index) {
        try {
            SoapObject property = (SoapObject) soap.getProperty(index);
            return Long.parseLong(property.getProperty(1).toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Badly formatted text gives -1 from DateUtils.buildDateFromSoap, not null; null means the
     * property could not be read at all.
     */
    public static Long parseSoapPropertyAsDate(SoapObject soap, int index) {
        try {
            SoapObject property = (SoapObject) soap.getProperty(index);
            return DateUtils.buildDateFromSoap(property.getProperty(1).toString());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * getIdentifier returns 0, not -1, when no string has that name; -1 only comes from an
     * exception.
     */
    public static int buildTextResId(String name) {
        try {
            Resources r = MyApp.getContext().getResources();
            return r.getIdentifier(name, "string", MyApp.getContext().getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * The name gets an ic_ prefix, so 'salon' looks up drawable ic_salon; results are 0 or -1 as
     * in buildTextResId.
     */
    public static int buildIconResId(String name) {
        try {
            Resources r = MyApp.getContext().getResources();
            name = String.format("ic_%s", name);
            return r.getIdentifier(name, "drawable", MyApp.getContext().getPackageName());
        } catch (Exception e) {
            return -1;
        }
    }

    public static Intent getSocialIntent(String tag) {
        Intent result = null;
        try {
            // Any tag other than 'item_facebook' selects the Twitter package and its resources.
            boolean isFacebook = "item_facebook".equals(tag);
            String packageName = isFacebook ? "com.facebook.katana" : "com.twitter.android";

            // Throws if the app is not installed
            MyApp.getContext().getPackageManager().getPackageInfo(packageName, 0);
            String intentActivity = MyApp.getContext().getString(isFacebook ? R.string.uri_facebook : R.string.uri_twitter);
            String intentExtra = isFacebook ? MyApp.getContext().getResources().getString(R.string.amp_facebook_id)
                    : MyApp.getContext().getResources().getString(R.string.amp_twitter_id);

            // The URI is the app URI resource followed directly by the account id resource.
            result = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("%s%s", intentActivity, intentExtra)));
        } catch (Exception e) {
            // App not installed or intent could not be built: null is returned
        }
        return result;
    }

    /**
     * Multiplies by the screen density and rounds to the nearest pixel: 3 dp at density 1.5 is
     * 4.5, which rounds to 5 px.
     */
    public static int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, MyApp.getContext().getResources().getDisplayMetrics()
        ));
    }

    public static void openWebPage(Activity act, String url) {
        if (act == null || Utils.isEmpty(url)) return;

        if(!url.startsWith("http://") && !url.startsWith("https://")) {
            url = String.format("http://%s", url);
        }

        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(act, Uri.parse(url));
    }

    public static void hideKeyboard(Activity act, View v) {
        if(act == null || v == null) return;
        InputMethodManager imm = (InputMethodManager) act.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static String checkDigit(int number){
        // Pads to two digits: 7 gives '07', 12 stays '12'.
        return number <= 9 ? "0"+number : String.valueOf(number);
    }

    /**
     * Rounds the minutes up to a quarter and adds one more quarter, wrapping to 0 at 60: 7 gives
     * ceil(0.47)=1 and so 30, 0 gives 15, 30 gives 45, and 40 gives ceil(2.67)=3, so 60, which
     * wraps to 0. Only the minute value is returned.
     */
    public static int arrondi(int value){
        double quotient = Math.ceil(value / 15d);
        int result = ((int) quotient) * 15 + 15;
        return result >= 60 ? 0 : result;
    }
}
