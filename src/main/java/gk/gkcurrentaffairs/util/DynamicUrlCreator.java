/*
 * Builds and shares Firebase short dynamic links for PDFs and update articles, and resolves the
 * link that opened an activity. The share methods put an action_type and ids into a query map and
 * hand it to the inherited generate with a DynamicUrlCallback. When a short URL comes back, they
 * launch an ACTION_SEND chooser. onBuildDeepLink and slugLinkShare call Firebase directly with the
 * prefix from getDynamicUrl. Incoming links go through onDeepLinkIntentFilter to the inherited
 * resultCallBack, while openActivity routes a link whose action_type is pdf to PDFDynamicShare.
 */
package gk.gkcurrentaffairs.util;

import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.Response;
import com.helper.util.BaseDynamicUrlCreator;
import com.helper.util.BaseUtil;
import com.pelvivik.model.PDFModel;
import com.pelvivik.util.PDFDynamicShare;

import java.util.HashMap;

public class DynamicUrlCreator extends BaseDynamicUrlCreator {

    /**
     * Query keys for the article id and the category id, which shareUpdatesArticle puts into its
     * map.
     */
    public static final String ID = "id";
    public static final String CAT_ID = "catId";
    /**
     * Values of the action_type query parameter; isValidPdfUrl and openActivity act only on
     * TYPE_PDF.
     */
    public static final String TYPE_PDF = "pdf";
    public static final String TYPE_UPDATES_ARTICLE = "updates_article";



    /**
     * Optional; sharePdf calls only its onStopProgressBar, on both success and failure, and skips
     * it when no listener was added.
     */
    private Response.Progress progressListener;

    public DynamicUrlCreator(Context context) {
        super(context);
    }

    /**
     * True only when uri is non-null, its text contains action_type, that query parameter equals
     * pdf and url is non-empty; the contains test looks at the whole string, so getQueryParameter
     * makes the final decision.
     */
    public static boolean isValidPdfUrl(Uri uri, String url) {
        return uri != null && uri.toString().contains("action_type") && TYPE_PDF.equals(uri.getQueryParameter("action_type")) && !TextUtils.isEmpty(url);
    }

    public static void openActivity(Activity activity, Uri uri, String dynamicUrl) {

        try {
            if (uri != null && uri.getQueryParameterNames() != null && uri.toString().contains("action_type")) {

                String actionType = uri.getQueryParameter("action_type");
                // getQueryParameter returns null when action_type is in the text but not a query
                // key; the equals call then throws and the catch below prints it, so nothing
                // opens, as with any other action type.
                if (actionType.equals(TYPE_PDF)) {
                    PDFDynamicShare.open(activity, uri, dynamicUrl);
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fallback link that sharePdf shares when short-link creation fails; it ends with this app's
     * package name as the id parameter.
     */
    private String getPlayStoreLink() {
        return "http://telegram.me/example_channel/store/apps/details?id=" + context.getPackageName();
    }

    /**
     * View.VISIBLE shows the blocking "Processing" dialog; any other value, such as View.GONE,
     * hides it.
     */
    private void showProgress(int status) {
        if (status == View.VISIBLE) {
            BaseUtil.showDialog(context, "Processing, Please wait...", true);
        } else {
            BaseUtil.hideDialog();
        }
    }

    /**
     * Returns this so the call can be chained, e.g. new
     * DynamicUrlCreator(ctx).addProgressListener(l).sharePdf(...).
     */
    public DynamicUrlCreator addProgressListener(Response.Progress progressListener) {
        this.progressListener = progressListener;
        return this;
    }

    @Override
    protected void onBuildDeepLink(Uri longlink, int minVersion, Context context, DynamicUrlCallback dynamicUrlCallback) {
        // An empty prefix fails at once through onError without contacting Firebase.
        String prefix = getDynamicUrl();
        if (!TextUtils.isEmpty(prefix)) {
            // Short link for the long link under the prefix, requiring at least minVersion of the app
            FirebaseDynamicLinks.getInstance().createDynamicLink()
                    .setLink(longlink)
                    .setDomainUriPrefix(prefix)
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(minVersion).build())
                    .buildShortDynamicLink()
                    .addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                        @Override
                        public void onComplete(Task<ShortDynamicLink> task) {
                            // Any one of these goes to onError: the task is not complete, it
                            // failed, it has no result or it has no short link. The wrapped cause
                            // is task.getException(), which can be null when the task succeeded
                            // but carried no link.
                            if (!task.isComplete() || !task.isSuccessful() || task.getResult() == null || task.getResult().getShortLink() == null) {
                                dynamicUrlCallback.onError(new Exception(task.getException()));
                            } else {
                                dynamicUrlCallback.onDynamicUrlGenerate(task.getResult().getShortLink().toString());
                            }
                        }
                    });
        } else {
            dynamicUrlCallback.onError(new Exception("Invalid Dynamic Url"));
        }

    }

    @Override
    protected void onDeepLinkIntentFilter(Activity activity) {
        // Passing the activity to the listeners scopes them to it, so Tasks removes them when the
        // activity stops.
        if(activity != null && activity.getIntent() != null) {
            // Resolves the link that opened the activity
            FirebaseDynamicLinks.getInstance()
                    .getDynamicLink(activity.getIntent())
                    .addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
                        @Override
                        public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                            // With no resultCallBack set, the resolved link is dropped; null
                            // PendingDynamicLinkData, as when the intent did not come from a
                            // dynamic link, is reported as an error.
                            if (resultCallBack != null) {
                                if (pendingDynamicLinkData == null || pendingDynamicLinkData.getLink() == null) {
                                    resultCallBack.onError(new Exception("Invalid Dynamic Url"));
                                } else {
                                    // The extras query parameter is passed through
                                    // EncryptData.decode and delivered together with the full
                                    // link.
                                    String extrasData = pendingDynamicLinkData.getLink().getQueryParameter("extras");
                                    resultCallBack.onDynamicUrlResult(pendingDynamicLinkData.getLink(), EncryptData.decode(extrasData));
                                }
                            }
                        }
                    })
                    .addOnFailureListener(activity, new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            if (resultCallBack != null) {
                                resultCallBack.onError(e);
                            }
                        }
                    });
        }

    }

    public void shareMePDF(String url, Uri imageUri) {
        if (BaseUtil.isValidUrl(url)) {
            Log.d("shareMe", url);
            String contentToShare = "\nChick here to open : \n" + url;
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, contentToShare);
            share.setType("text/plain");
            if (imageUri != null) {
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                share.setType("image/*");
            }
            // FLAG_ACTIVITY_NEW_TASK on both the intent and the chooser lets context start the
            // chooser even when it is not an Activity.
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(share, "Share With").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Sets the page to reopen and clears the file path on the caller's pdfModel before it is
     * serialized, so the link carries the page but no local path; pdfModel must not be null.
     */
    public void sharePdf(PDFModel pdfModel, int currentPage, Uri uriForFile) {
        pdfModel.setOpenPagePosition(currentPage);
        pdfModel.setFilePath(null);

        HashMap<String, String> queryString = new HashMap<>();
        queryString.put("action_type", TYPE_PDF);

        generate(queryString, toJson(pdfModel, new TypeToken<PDFModel>() {
        }), new DynamicUrlCallback() {
            @Override
            public void onDynamicUrlGenerate(String url) {
                if (progressListener != null) {
                    progressListener.onStopProgressBar();
                }
                shareMePDF(url, uriForFile);
            }

            @Override
            public void onError(Exception e) {
                if (progressListener != null) {
                    progressListener.onStopProgressBar();
                }
                Log.d("sharePdf", "sharePdf:onError" + e.toString());
                // On failure the share still happens, with the store link in place of a short
                // link.
                shareMePDF(getPlayStoreLink(), uriForFile);
            }
        });
    }

    /**
     * Null ids become the text "null" through + "". The progress dialog is shown before generate
     * and hidden in both callbacks; on error nothing is shared.
     */
    public void shareUpdatesArticle(final Integer articleId,final Integer catId, final String shareTitle) {

        HashMap<String, String> queryString = new HashMap<>();
        queryString.put(ID, articleId + "");
        queryString.put(CAT_ID, catId + "");
        queryString.put("action_type", TYPE_UPDATES_ARTICLE);
        showProgress(View.VISIBLE);
        generate(queryString, new DynamicUrlCallback() {
            @Override
            public void onDynamicUrlGenerate(String url) {
                showProgress(View.GONE);
                Log.d(DynamicUrlCreator.class.getSimpleName(), "Url:" + url);
                shareMe(shareTitle, url);
            }

            @Override
            public void onError(Exception e) {
                showProgress(View.GONE);
                Log.d(DynamicUrlCreator.class.getSimpleName(), "onError:" + e.toString());
            }
        });
    }

    /**
     * Same text as shareMePDF but prefixed with shareTitle and a blank line, and text only; an
     * invalid url skips sharing.
     */
    private void shareMe(String shareTitle, String url) {

        if (BaseUtil.isValidUrl(url)) {
            String contentToShare = "\nChick here to open : \n" + url;
            contentToShare = shareTitle + "\n\n" + contentToShare;
            Intent share = new Intent(android.content.Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_TEXT, contentToShare);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(Intent.createChooser(share, "Share With").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Only appUrl is validated; the message is the title, the dynamic URL, then a download line
     * with appUrl. When whatsAppOnly is true the intent is pinned to the com.whatsapp package.
     * Exceptions are printed and swallowed.
     */
    private void shareMeWhatsApp(String shareTitle, String dynamicUrl, String appUrl, boolean whatsAppOnly) {
        try {
            if (BaseUtil.isValidUrl(appUrl)) {
                String contentToShare = (new StringBuilder()).append("\n").append("\n").append("DownLoad now: : \n").append(appUrl).toString();
                contentToShare = shareTitle + "\n\n" + dynamicUrl + contentToShare;
                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.putExtra(Intent.EXTRA_TEXT, contentToShare);
                share.setType("text/plain");
                share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (whatsAppOnly)
                    share.setPackage("com.whatsapp");
                context.startActivity(Intent.createChooser(share, "Share With").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onBuildDeepLink, this skips the empty-prefix check and sets no minimum version. It
     * passes appPackage and isTelegram into shareMeWhatsApp's appUrl and whatsAppOnly slots.
     */
    public void slugLinkShare(Activity activity, final String message, final String appPackage, String longUrl, final boolean isTelegram) {

        // Short link for the long url under the app's link prefix
        FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(longUrl))
                .setDomainUriPrefix(getDynamicUrl())
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().build())
                .buildShortDynamicLink()
                .addOnCompleteListener(activity, task -> {
                    // The progress dialog is hidden whatever the outcome; a failed task is only
                    // logged and nothing is shared.
                    showProgress(View.GONE);
                    if (task.isSuccessful()) {
                        Uri shortLink = task.getResult().getShortLink();
                        com.helper.util.Logger.e("shortLink : " + shortLink);
                        shareMeWhatsApp(message, shortLink.toString(), appPackage, isTelegram);
                    } else {
                        com.helper.util.Logger.e("testingLinks : Error");
                    }
                });

    }

}
