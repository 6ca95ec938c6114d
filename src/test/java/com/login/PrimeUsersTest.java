/*
 * Opens the prime members screen the way the app does and reads the member count and rows from its
 * views, against a local backend. The start intent from LoginClassUtil.openPrimeUsersActivity is
 * captured on a host activity and used to build the screen. The test waits until the content is
 * visible and then lays out the list so its rows exist.
 */
package com.login;

import static com.config.ConfigTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.login.activity.LibPrimeUsersActivity;
import com.login.util.LoginClassUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/**
 * The prime members screen lists the backend's prime members with their count.
 */
@RunWith(RobolectricTestRunner.class)
public class PrimeUsersTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = LoginTestSupport.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void thePrimeMembersAreListed() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        LoginClassUtil.openPrimeUsersActivity(host);
        // The intent is only captured, not run; the screen is then built from it so its extras
        // reach the activity.
        Intent intent = shadowOf(host).getNextStartedActivity();
        LibPrimeUsersActivity activity = Robolectric.buildActivity(LibPrimeUsersActivity.class, intent).setup().get();
        // The content view becomes visible once loading finishes, so the count and list are filled
        // by then.
        waitUntil(() -> activity.findViewById(R.id.lib_login_nsv_content).getVisibility() == View.VISIBLE);

        // The count text should agree with the three rows asserted below.
        assertEquals("3", ((TextView) activity.findViewById(R.id.lib_prime_tv_users_count)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // A RecyclerView creates child rows only when it is laid out. A width of 1000 and a height
        // of up to 4000 leaves room for all three rows, so getChildCount covers every one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row is read as its name, a space, then its date text. The expected list is in
            // the adapter's row order.
            rows.add(((TextView) row.findViewById(R.id.lib_prime_tv_user_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.lib_prime_tv_user_date)).getText());
        }
        assertEquals(List.of("Asha Verma May 02, 2024", "Rohan Das Apr 21, 2024", "Meera Iyer Apr 02, 2024"), rows);
    }
}
