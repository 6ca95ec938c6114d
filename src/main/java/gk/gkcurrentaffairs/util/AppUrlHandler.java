/*
 * Routes incoming links to the screen that can show them, either by resolving a Firebase Dynamic
 * Link from an Intent or from a plain URL string. handleUrlAction picks the route: decodeUrl runs
 * when the Intent carries data, and otherwise the string is checked by isUrlValid. Both routes end
 * in handleUrl, which sends PDF links to DynamicUrlCreator, "advance-mcq" links to the library
 * UrlHandler and article links to handleArticleUrl. handleArticleUrl parses the query with
 * splitQuery. Rejected links end in showErrorMessage, which shows a centred toast.
 */
package gk.gkcurrentaffairs.util;


import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.android.gms.tasks.OnSuccessListener;
import com.helper.util.EncryptUtil;

import gk.gkcurrentaffairs.R;
import gk.mokerlib.paid.util.UrlHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

public class AppUrlHandler {

    /**
     * Query key whose integer value must be 1 to open the article in a web view; any other integer
     * opens it normally.
     */
    public static final String KEY_IS_WEB_VIEW = "isWebView";

    /**
     * Matched as a plain substring by handleUrl, so "article" anywhere in the URL, query included,
     * selects the article handler.
     */
    public static final String KEY_ARTICLE = "article";
    public static final String KEY_ARTICLE_ID= "articleId";
    public static final String KEY_CAT_ID= "catId";
    public static final String KEY_ACTION_TYPE_DEFAULT= "default";
    /**
     * handleArticleUrl accepts a link only when this key's value equals KEY_ACTION_TYPE_DEFAULT,
     * ignoring case.
     */
    public static final String KEY_ACTION_TYPE= "type";

    public static final String KEY_NORMAL_MCQ = "normal-mcq";

    static String getExtraDataFromUri(Uri url) {
        return getExtraData(url);
    }

    public static void decodeUrl(Intent intent, Activity activity) {
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(intent)
                .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        // A null result means the Intent had no pending dynamic link; nothing is
                        // opened and no toast is shown.
                        if (data != null) {
                            if(data.getLink() != null && isUrlValid(activity, data.getLink().toString()))
                                handleUrl(data.getLink().toString(), activity,
                                        getExtraDataFromUri(data.getLink()));
                            else {
                                if (activity != null)
                                    showErrorMessage(activity);
                            }
                        }
                    }
                })
                .addOnFailureListener(activity, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        // Failures are only logged, so the user gets no message.
                        Log.w("", "getDynamicLink:onFailure", e);
                    }
                });
    }

    private static String getExtraData(Uri uri){
        // The contains test looks at the whole URL string, but getQueryParameter reads only a real
        // query parameter named "extras".
        if(uri != null && uri.toString().contains("extras")) {
            String values = uri.getQueryParameter("extras");
            // The value is decoded with the URL-safe Base64 alphabet, which uses '-' and '_' in
            // place of '+' and '/'.
            return EncryptUtil.decode(values, Base64.URL_SAFE);
        }
        return null;
    }

    public static String getPrefixUrl(Context context) {
        return context.getString(R.string.dynamic_link_url)+"article";
    }

    /**
     * Example: a query of type=default&articleId=12&catId=3&isWebView=1 yields catId 3, articleId
     * 12 and isWebView true, then opens the article. A URL without '?' returns silently with no
     * toast.
     */
    public static void handleArticleUrl(String originalUrl, Activity activity){
        //Check the article existence in the url string
        if(originalUrl.contains("?") && originalUrl.split("\\?") != null && originalUrl.split("\\?").length> 0){
            // The part after the last '?' must contain '&', so a query with a single parameter is
            // rejected.
            if(!TextUtils.isEmpty(originalUrl.split("\\?")[originalUrl.split("\\?").length-1])
                    && originalUrl.split("\\?")[originalUrl.split("\\?").length-1].contains("&")){
                try {
                    HashMap<String, String> query_pairs = splitQuery(originalUrl.split("\\?")[originalUrl.split("\\?").length - 1]);
                    if (query_pairs != null && query_pairs.size() > 0
                            && !TextUtils.isEmpty(query_pairs.get(KEY_ACTION_TYPE))
                            && query_pairs.get(KEY_ACTION_TYPE).equalsIgnoreCase(KEY_ACTION_TYPE_DEFAULT)
                            && !TextUtils.isEmpty(query_pairs.get(KEY_ARTICLE_ID))
                            && !TextUtils.isEmpty(query_pairs.get(KEY_CAT_ID))) {
                        int catId = Integer.parseInt(query_pairs.get(KEY_CAT_ID));
                        int articleId = Integer.parseInt(query_pairs.get(KEY_ARTICLE_ID));
                        boolean isWebView = Integer.parseInt(query_pairs.get(KEY_IS_WEB_VIEW)) == 1;
                        // Ids of zero or below are dropped silently, without a toast.
                        if (catId > 0 && articleId > 0)
                            SupportUtil.openArticle(activity, articleId, catId, isWebView);
                    }else
                        showErrorMessage(activity);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    showErrorMessage(activity);
                }catch (Exception ex){
                    ex.printStackTrace();
                    showErrorMessage(activity);
                }
            }else
                showErrorMessage(activity);
        }
    }

    public static void handleUrl(String originalUrl, Activity activity, String extraData) {
        // The PDF test runs first, so a PDF link that also contains "article" opens as a PDF; a
        // URL that matches no branch does nothing.
        if(DynamicUrlCreator.isValidPdfUrl(Uri.parse(originalUrl), extraData)){
            DynamicUrlCreator.openActivity(activity, Uri.parse(originalUrl), extraData);
        }else if(originalUrl.contains("advance-mcq")){
            UrlHandler.handleUrl(originalUrl, activity);
        }else if(originalUrl.contains(KEY_ARTICLE)){
            handleArticleUrl(originalUrl, activity);
        }
    }

    public static void handleUrlAction(Activity activity, Intent intent, String urlStr) {
        // When the Intent carries data, urlStr is ignored and resolution is asynchronous.
        if(intent.getData() != null) {
            decodeUrl(intent, activity);
        }else {
            if (urlStr != null && isUrlValid(activity, urlStr)) {
                handleUrl(urlStr, activity, null);
            } else if (activity != null) {
                showErrorMessage(activity);
            }
        }
    }

    /**
     * Substring match against the two configured link hosts; a null activity or an empty url gives
     * false.
     */
    public static boolean isUrlValid(Activity activity, String url){
        if(activity != null && !TextUtils.isEmpty(url))
        return (url.contains(activity.getString(R.string.dynamic_link_url)) || url.contains(activity.getString(R.string.share_url)));
        else
            return false;
    }

    public static void showErrorMessage(Activity activity){
        if(activity != null)
            gk.mokerlib.paid.util.SupportUtil.showToastCentre(activity, "This link is not supported.");
    }

    /**
     * Example: "a=1&b&c=" gives a→"1", b→null and c→null, because a pair with no '=' keeps its raw
     * text as the key. A key that repeats keeps its last value.
     */
    public static HashMap<String, String> splitQuery(String query) throws UnsupportedEncodingException {
        HashMap<String, String> query_pairs = new HashMap<String, String>();
        String[] pairs = query.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            String key = idx > 0 ? URLDecoder.decode(pair.substring(0, idx), "UTF-8") : pair;
            // An '=' at index 0 fails idx > 0, so "=x" is stored undecoded as the key "=x" with a
            // null value.
            String value = (idx > 0) && pair.length() > idx + 1 ? URLDecoder.decode(pair.substring(idx + 1), "UTF-8") : null;
            query_pairs.put(key, value);
        }
        return query_pairs;
    }
}
