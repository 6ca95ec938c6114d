/*
 * Turns an incoming deep link into opening a paid package screen. handleUrlAction prefers the
 * intent's data, which decodeUrl resolves through Firebase Dynamic Links, and otherwise uses the
 * given url. Either way the link must contain "advance-mcq" before handleUrl reads its query with
 * splitQuery and calls MockerPaidSdk.openPackageActivity. Unusable links show a centred "not
 * supported" toast.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class UrlHandler {

    public final static String KEY_ACTION_TYPE = "type";
    public final static String KEY_ACTION_TYPE_PACKAGE = "package";
    public final static String KEY_PACKAGE_ID = "packageId";
     public final static  String KEY_ADVANCE_MCQ = "advance-mcq";

    /*-------Handle Dynamic Links---------*/

    public static String getPrefixUrl(Activity activity){
       // Puts "advance-mcq" directly after the host from the string resource, with no separator
       // added here.
       return  activity.getString(R.string.url_public_domain_host) +KEY_ADVANCE_MCQ;
    }

    /**
     * When the intent carries data, the url argument is ignored.
     */
    public static void handleUrlAction(final Activity activity, Intent intent,String url) {

        if (intent.getData() != null) {
            decodeUrl(intent, activity);
        } else if (url != null && isUrlValidAdvanceMCQ(url)) {
            handleUrl(url,activity);
        } else {
            showErrorMessage(activity);
        }

    }

    /**
     * A plain substring test, so the marker may appear anywhere in the url, including its query.
     */
    public static boolean isUrlValidAdvanceMCQ(String url) {

        if (!TextUtils.isEmpty(url))
            return url.contains(KEY_ADVANCE_MCQ);

        return false;

    }

    public static void decodeUrl(Intent intent, final Activity activity) {

        // The listeners are registered with the activity, so Play services drops them when the
        // activity stops. A null link result does nothing, and a failure is only logged.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData dynamicLinkData) {

                        if (dynamicLinkData != null) {

                            if ((dynamicLinkData.getLink() != null) && (isUrlValidAdvanceMCQ(dynamicLinkData.getLink().toString()))) {
                                handleUrl(dynamicLinkData.getLink().toString(),activity);
                            } else if (activity != null) {
                                showErrorMessage(activity);
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.w("", "getDynamicLink:onFailure", e);
                    }
                });

    }


    public static void showErrorMessage(Activity activity) {
        if (activity != null) {
            SupportUtil.showToastCentre(activity, "This link is not supported.");
        }
    }


    /**
     * Reads the text after the last "?" and opens the package only for type=package (case ignored)
     * with a numeric packageId, so "...?type=package&packageId=42" opens package 42. A url without
     * "?" is ignored without a message, and a query with no "&", meaning a single parameter, shows
     * the error toast.
     */
    public static void handleUrl(String url,Activity activity) {

        String queryString = "";

        if (url.contains("?")) {
            if (url.split("\\?") != null && url.split("\\?").length > 0) {

                queryString = url.split("\\?")[url.split("\\?").length - 1];

                if (TextUtils.isEmpty(queryString) || !queryString.contains("&")) {
                    showErrorMessage(activity);
                    return;
                }

                try {
                    HashMap<String, String> hashMap = splitQuery(queryString);

                    if (hashMap != null && hashMap.size() > 0 && (!TextUtils.isEmpty(hashMap.get(KEY_ACTION_TYPE))) && hashMap.get(KEY_ACTION_TYPE).equalsIgnoreCase(KEY_ACTION_TYPE_PACKAGE) && (!TextUtils.isEmpty(hashMap.get(KEY_PACKAGE_ID)))) {
                        int packageId = Integer.parseInt(hashMap.get(KEY_PACKAGE_ID));
                        MockerPaidSdk.openPackageActivity(activity, packageId);
                    } else
                        showErrorMessage(activity);
                } catch (UnsupportedEncodingException | IllegalArgumentException ex) {
                    ex.printStackTrace();
                    showErrorMessage(activity);
                }

            }
        }


    }



    /**
     * Splits on "&" and then on the first "=", URL-decoding keys and values as UTF-8. A pair
     * without "=", or starting with it, is kept raw as the key with a null value, and an empty
     * value is also null. A repeated key keeps its last value, so "a=1&b&a=2" gives {a=2, b=null}.
     */
    public static HashMap<String, String> splitQuery(String query) throws UnsupportedEncodingException {

        HashMap<String, String> query_pairs = new HashMap<>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            query_pairs.put(idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair,
                    idx > 0 && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null);
        }
        return query_pairs;
    }

}
