/*
 * A cached thread pool runs the Callables and a main-looper Handler posts results back, so a
 * callback may touch views. getInstance lazily builds the single shared runner.
 */
package com.helper.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a Callable off the main thread and hands its result to the callback on the main thread.
 * A Callable that throws delivers null.
 */
public class TaskRunner {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile TaskRunner instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface Callback<R> {
        void onComplete(R result);
    }

    public static TaskRunner getInstance() {
        if (instance == null) {
            synchronized (TaskRunner.class) {
                if (instance == null) instance = new TaskRunner();
            }
        }
        return instance;
    }

    /**
     * Runs the task only for its side effects; the result is dropped.
     */
    public <R> void executeAsync(Callable<R> callable) {
        executeAsync(callable, null);
    }

    public <R> void executeAsync(Callable<R> callable, Callback<R> callback) {
        executor.execute(() -> {
            R result = null;
            try {
                result = callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // result is reassigned above, so this final copy is what the posted lambda can
            // capture.
            final R value = result;
            if (callback != null) handler.post(() -> callback.onComplete(value));
        });
    }
}
