/*
 * Checks that TaskRunner.executeAsync runs a callable off the main thread and hands its result to
 * the callback on the main looper. It also checks that a callable that throws still reaches its
 * callback, with null as the result.
 */
package com.helper.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnerTest {

    @Test
    public void runsOffTheMainThreadAndDeliversOnIt_failureDeliversNull() throws Exception {
        AtomicReference<Thread> worker = new AtomicReference<>();
        List<Object> results = new ArrayList<>();
        List<Thread> deliveredOn = new ArrayList<>();
        TaskRunner.getInstance().executeAsync(() -> {
            worker.set(Thread.currentThread());
            return "done";
        }, result -> {
            results.add(result);
            deliveredOn.add(Thread.currentThread());
        });
        // The throwing task's callback maps null to the string "null", so the contains check below
        // can find it.
        TaskRunner.getInstance().executeAsync(() -> {
            throw new IllegalStateException("fails");
        }, result -> results.add(result == null ? "null" : result));

        // Up to 100 rounds of 20 ms, about two seconds in all. Robolectric's paused main looper
        // runs posted callbacks only when idled, so each round idles it, and the loop stops early
        // once both results are in.
        for (int i = 0; i < 100 && results.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(2, results.size());
        assertTrue(results.contains("done"));
        assertTrue(results.contains("null"));
        assertNotSame(Looper.getMainLooper().getThread(), worker.get());
        // Only the first task's callback records its thread, so delivery on the main thread is
        // checked for that task alone.
        assertSame(Looper.getMainLooper().getThread(), deliveredOn.get(0));
    }
}
