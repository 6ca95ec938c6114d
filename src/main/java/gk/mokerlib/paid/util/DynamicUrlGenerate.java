/*
 * Turns a deep-link URL into a short Firebase Dynamic Link and reports the outcome through
 * DynamicUrlGenerateCallBack. The constructor starts the work at once: bad input is reported
 * synchronously, otherwise buildDeepLink requests the link with a domain prefix from a string
 * resource and a minimum app version. The success flag distinguishes outcomes, and on failure the
 * URL argument is "" or "fail". Success arrives later, when the Firebase task completes.
 */
package gk.mokerlib.paid.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import gk.mokerlib.paid.R;

import java.util.HashMap;

public class DynamicUrlGenerate {
    private DynamicUrlGenerateCallBack dynamicUrlGenerateCallBack;
    private Context context;

    public DynamicUrlGenerate(Context context, String url, int versionCode, DynamicUrlGenerateCallBack dynamicUrlGenerateCallBack) {
        this.context = context;
        this.dynamicUrlGenerateCallBack = dynamicUrlGenerateCallBack;
        // With an empty URL, a null context or a null callback, no link is built. If a callback
        // exists it receives false with an empty string.
        if (TextUtils.isEmpty(url) || context == null || dynamicUrlGenerateCallBack == null) {
            if (dynamicUrlGenerateCallBack != null)
                dynamicUrlGenerateCallBack.onDynamicUrlGenerated(false, "");
        } else {
            Uri uriData = Uri.parse(url);
            buildDeepLink(uriData, versionCode, context);
        }
    }

    /**
     * Reports through the callback field set by the constructor, not through a parameter.
     */
    public void buildDeepLink(Uri deepLink, int minVersion, Context context) {


        // If this resource is empty, the else branch reports false with "fail" synchronously, with
        // no network request.
        String url = context.getResources().getString(R.string.url_public_short_host);

        if (!TextUtils.isEmpty(url)) {

            // Build the dynamic link

            Task<ShortDynamicLink> shortLinkTask = FirebaseDynamicLinks.getInstance().createDynamicLink().setDomainUriPrefix(url)
                    .setAndroidParameters(new DynamicLink.AndroidParameters.Builder().setMinimumVersion(minVersion).build())
                    .setLink(deepLink).buildShortDynamicLink();
            shortLinkTask.addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
                @Override
                public void onComplete(Task<ShortDynamicLink> task) {
                    // Every check must hold, including a non-null short link, to report success
                    // with the short link's text. Otherwise the result is false with "fail".
                    if (task.isComplete() && task.isSuccessful() && task.getResult() != null && task.getResult().getShortLink() != null && dynamicUrlGenerateCallBack != null) {
                        dynamicUrlGenerateCallBack.onDynamicUrlGenerated(true, task.getResult().getShortLink().toString());
                    } else {
                        // Handle errors
                        if (dynamicUrlGenerateCallBack != null) {
                            dynamicUrlGenerateCallBack.onDynamicUrlGenerated(false, "fail");
                        }
                    }
                }
            });
        } else {
            if (dynamicUrlGenerateCallBack != null) {
                dynamicUrlGenerateCallBack.onDynamicUrlGenerated(false, "fail");
            }
        }
    }


    public interface DynamicUrlGenerateCallBack {
        void onDynamicUrlGenerated(boolean isSuccess, String url);
    }

    public interface DynamicUrlPaidModuleGenerateCallBack {
        void onDynamicUrlGenerated(HashMap<String, String> deepLinkData);

    }


}
