/*
 * Checks that BaseApplication runs a subclass's initLibs and init hooks only once an activity
 * appears, once each, and that a listener added with addActivityLifecycleListener receives resume
 * events. TestApplication records every hook name in calls and every resumed activity in resumed.
 * The test reads these lists before and after two activities are set up.
 */
package com.helper.application;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.robolectric.RuntimeEnvironment;

import com.helper.callback.ActivityLifecycleListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplicationTest.TestApplication.class)
public class BaseApplicationTest {

    public static class TestApplication extends BaseApplication {
        final List<String> calls = new ArrayList<>();
        final List<Activity> resumed = new ArrayList<>();

        @Override
        public void onCreate() {
            super.onCreate();
            // Registered after super.onCreate, so only activities created later are reported to
            // it.
            addActivityLifecycleListener(1, new ActivityLifecycleListener() {
                @Override
                public void onActivityResumed(Activity activity) {
                    resumed.add(activity);
                }
            });
            // Appended after super.onCreate. If a hook ran from within super.onCreate, its name
            // would appear before "onCreate", and the first assertion rules that out.
            calls.add("onCreate");
        }

        @Override
        public boolean isDebugMode() {
            return false;
        }

        @Override
        public void initLibs() {
            calls.add("initLibs");
        }

        @Override
        public void init() {
            calls.add("init");
        }
    }

    @Test
    public void initRunsOnceAfterOnCreate_andListenersGetEvents() {
        TestApplication app = (TestApplication) RuntimeEnvironment.getApplication();
        // Robolectric has already created the application before the test body runs, so only
        // onCreate has happened here.
        assertEquals(List.of("onCreate"), app.calls);

        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        // Two activities were set up, yet each hook appears once, with initLibs before init.
        assertEquals(List.of("onCreate", "initLibs", "init"), app.calls);
        assertEquals(List.of(first, second), app.resumed);
    }
}
