package gk.gkcurrentaffairs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.List;

/**
 * Opens one screen (-Dscreen=fully.qualified.Activity, by default the manifest's launcher activity),
 * lets its main looper run, follows the screens it starts, prints each view tree and saves each as a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ScreenDump {
    private static backend.BackendServer backendServer;

    /** The backend stand-in, started before the app: the app loads its config from it. */
    @org.junit.BeforeClass
    public static void startBackend() throws Exception {
        backendServer = new backend.BackendServer().start();
        System.setProperty("config.url", backendServer.configUrl());
    }

    @org.junit.AfterClass
    public static void stopBackend() {
        if (backendServer != null) backendServer.stop();
    }

    @Test
    public void dump() throws Exception {
        String name = System.getProperty("screen", "");
        if (name.isEmpty()) name = launcherActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // the quiz game's base URL setting
        gk.gkcurrentaffairs.mcq_game.AppApplication.setBaseUrl(RuntimeEnvironment.getApplication(), backendServer.baseUrl());
        // a device creates the manifest's providers at the start; Robolectric only on first use (Picasso.get() needs its own)
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "gk.gkcurrentaffairs.com.squareup.picasso");
        Activity shown = open(cls, null);
        settle();
        // follow the screens that the one shown starts (a splash opens the home), a few hops at most;
        // each screen on the way is printed and saved
        for (int hop = 0; hop < 4; hop++) {
            Intent next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) break;
            save(shown);
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("=== " + shown.getClass().getName() + " started " + nextCls.getName());
            shown = open(nextCls, next);
            settle();
        }
        save(shown);
    }

    /** Creates the screen, then starts, resumes and shows it unless it finished in onCreate (a device never starts those). */
    private static Activity open(Class<? extends Activity> cls, Intent intent) {
        org.robolectric.android.controller.ActivityController<? extends Activity> screen = Robolectric.buildActivity(cls, intent).create();
        if (!screen.get().isFinishing()) screen.start().postCreate(null).resume().visible();
        return screen.get();
    }

    /** Prints the screen's view tree and saves it as target/screenshot-<Activity>.png. */
    private static void save(Activity shown) throws Exception {
        View root = shown.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder();
        tree(root, 0, sb);
        System.out.println("=== view tree of " + shown.getClass().getName() + " ===\n" + sb);
        int w = root.getWidth(), h = root.getHeight();
        if (w == 0 || h == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            w = root.getWidth();
            h = root.getHeight();
        }
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        String out = "target/screenshot-" + shown.getClass().getSimpleName() + ".png";
        try (FileOutputStream fo = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fo);
        }
        System.out.println("screenshot " + w + "x" + h + " -> " + out);
    }

    /** Lets background work (network calls to the backend stand-in) finish and the main looper run. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        ShadowLooper.idleMainLooper();
    }

    private static String launcherActivity() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
        if (found.isEmpty()) throw new IllegalStateException("the manifest names no launcher activity yet; pass -Dscreen=");
        return found.get(0).activityInfo.name;
    }

    static void tree(View v, int depth, StringBuilder sb) {
        sb.append("  ".repeat(depth)).append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" #0x").append(Integer.toHexString(v.getId()));
            }
        }
        if (v instanceof TextView) sb.append(" \"").append(((TextView) v).getText()).append('"');
        if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        sb.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) tree(((ViewGroup) v).getChildAt(i), depth + 1, sb);
    }
}
