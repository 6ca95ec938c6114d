/*
 * Covers a package's share link built through the dynamic links service, and the handling of such
 * a link when it is opened. The host callback set on MockerPaidSdk receives the shared package's
 * type and id and builds the link from the module's prefix. UrlHandler reads the link back,
 * opening PackageActivity or showing a toast.
 */
package gk.mokerlib.paid;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import gk.mokerlib.paid.activity.PackageActivity;
import gk.mokerlib.paid.util.DynamicUrlGenerate;
import gk.mokerlib.paid.util.UrlHandler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * A package's share link, built through the dynamic links service, and a package opened from such
 * a link.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidLinksTest {

    /** The share link of package 1, as the link service builds it from the module's prefix. */
    private static final String PACKAGE_LINK = "https://app.example/link?link="
            + Uri.encode("https://app.example/advance-mcq?type=package&packageId=1") + "&amv=1";

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // NO_WINDOWS supplies the login callback for both tests.
        server = PaidTestSupport.start(PaidTestSupport.NO_WINDOWS);
        PaidTestSupport.loadConfig();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void sharingAPackageBuildsItsLink() throws Exception {
        // The package to share is given as the "cat_id" extra, here 1.
        PackageActivity packageScreen = PaidTestSupport.launch(PackageActivity.class, new Intent().putExtra("cat_id", 1));
        List<String> links = new ArrayList<>();
        // the host turns the package the module shares into a link
        MockerPaidSdk.getInstance().setDynamicUrlPaidModuleGenerateCallBack(deepLinkData ->
                new DynamicUrlGenerate(packageScreen, UrlHandler.getPrefixUrl(packageScreen) + "?type=" + deepLinkData.get("type")
                        + "&packageId=" + deepLinkData.get("packageId"),
                        packageScreen.getResources().getInteger(R.integer.url_min_app_version),
                        (isSuccess, url) -> links.add(isSuccess + " " + url)));
        // The share item passes type "package" and packageId 1 to the callback, and the built link
        // arrives with true.
        shadowOf(packageScreen).clickMenuItem(R.id.mcq_action_share);
        // The link result is delivered through the main looper, so it is idled before reading
        // links.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("true " + PACKAGE_LINK), links);

        // without a link there is nothing to build
        new DynamicUrlGenerate(packageScreen, "", 1, (isSuccess, url) -> links.add(isSuccess + " " + url));
        // An empty link reports false with an empty URL straight away, without idling the looper.
        assertEquals("false ", links.get(1));
    }

    @Test
    public void anOpenedPackageLinkOpensThePackage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // With a null string the link is read from the intent's data; type=package with packageId
        // 1 opens the package with "cat_id" 1.
        UrlHandler.handleUrlAction(host, new Intent(Intent.ACTION_VIEW, Uri.parse(PACKAGE_LINK)), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = PaidTestSupport.nextStarted(host);
        assertEquals(PackageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("cat_id", 0));

        // a link the module does not know opens nothing
        UrlHandler.handleUrlAction(host, new Intent(), "https://app.example/advance-mcq?type=exam&examId=3");
        assertNull(PaidTestSupport.nextStarted(host));
        assertEquals("This link is not supported.", ShadowToast.getTextOfLatestToast());
    }
}
