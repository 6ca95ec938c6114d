/*
 * Checks that the extras JSON passed to BaseDynamicUrlCreator.generate can be read back from the
 * generated link, both by the subclass's EncryptData decode and by EncryptUtil.decode with 8.
 * contextWithLinkBase wraps the application so its resources answer the dynamic_link_url lookup
 * with a fixed base. Creator's onBuildDeepLink records the long link and passes its text straight
 * to the callback, so generate reports the link before it returns.
 */
package com.helper.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DynamicLinkExtrasTest {

    /**
     * The id that getIdentifier hands out for dynamic_link_url and that getString recognises; the
     * two overrides agree through this value.
     */
    private static final int LINK_BASE_ID = 0x7f990001;

    /**
     * The app's resources with the link base "dynamic_link_url" (the app module supplies it).
     */
    private static Context contextWithLinkBase() {
        Context app = RuntimeEnvironment.getApplication();
        Resources real = app.getResources();
        // The three-argument Resources constructor is deprecated, hence the suppression. It reuses
        // the real assets, metrics and configuration, so every other lookup still resolves
        // normally.
        @SuppressWarnings("deprecation")
        Resources resources = new Resources(real.getAssets(), real.getDisplayMetrics(), real.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Any other name gets 0, the value Android's getIdentifier uses for "not found".
                return "dynamic_link_url".equals(name) ? LINK_BASE_ID : 0;
            }

            @Override
            public String getString(int id) {
                // Ids other than the link base fall through to the real resources.
                return id == LINK_BASE_ID ? "https://links.example/" : super.getString(id);
            }
        };
        // Only getResources is overridden; every other call on the context goes to the
        // application.
        return new ContextWrapper(app) {
            @Override
            public Resources getResources() {
                return resources;
            }
        };
    }

    static class Creator extends BaseDynamicUrlCreator {
        Uri longLink;

        Creator(Context context) {
            super(context);
        }

        @Override
        protected void onBuildDeepLink(Uri longLink, int minVersion, Context context, DynamicUrlCallback callback) {
            // Kept so the test could inspect the unshortened link; the callback receives the same
            // text.
            this.longLink = longLink;
            callback.onDynamicUrlGenerate(longLink.toString());
        }

        @Override
        protected void onDeepLinkIntentFilter(Activity activity) {
        }

        String decodeExtras(Uri link) {
            // Reads the parameter stored under the base class's KEY_EXTRAS key and undoes the
            // subclass's encoding.
            return EncryptData.decode(link.getQueryParameter(KEY_EXTRAS));
        }
    }

    @Test
    public void extrasWrittenByGenerateComeBackThroughTheLink() {
        // long enough to wrap, with characters that plain Base64 writes as '+' and '/'
        String json = "{\"title\":\"Maths ~ Part >? 1\",\"pdf\":\"a/b c.pdf\",\"note\":\"" + "x?>~".repeat(40) + "\"}";
        HashMap<String, String> query = new HashMap<>();
        query.put("action_type", "pdf");
        Creator creator = new Creator(contextWithLinkBase());
        String[] shared = new String[1];
        creator.generate(query, json, new BaseDynamicUrlCreator.DynamicUrlCallback() {
            @Override
            public void onDynamicUrlGenerate(String url) {
                shared[0] = url;
            }

            @Override
            public void onError(Exception e) {
                // Any error reported by generate fails the test at once.
                throw new AssertionError(e);
            }
        });

        // Checked right after generate without waiting, so the callback must have run inside that
        // call.
        assertNotNull(shared[0]);
        Uri link = Uri.parse(shared[0]);
        assertEquals("links.example", link.getHost());
        // The entry put in the query map shows up as a plain query parameter of the link.
        assertEquals("pdf", link.getQueryParameter("action_type"));
        // the receiving side: the subclass's EncryptData and AppUrlHandler's EncryptUtil.decode(.., 8)
        assertEquals(json, creator.decodeExtras(link));
        assertEquals(json, EncryptUtil.decode(link.getQueryParameter("extras"), 8));
    }
}
