package com.landelio.util;

import android.util.Log;

/**
 * Log output of the MCQ module, under the tag "MCQSdk". Several strings are joined with " : ".
 */
public class Logger {

    private static final String TAG = "MCQSdk";

    public static void d(String... messages) {
        Log.d(TAG, join(messages));
    }

    public static void e(String... messages) {
        Log.e(TAG, join(messages));
    }

    /**
     * For example getClassPath(MCQDbUtil.class, "insertMockTest") gives
     * "com.landelio.util.database.MCQDbUtil.insertMockTest()".
     */
    public static String getClassPath(Class<?> aClass, String methodName) {
        return (aClass == null ? "" : aClass.getName()) + "." + methodName + "()";
    }

    /**
     * The class and method of the caller of the method that took the stack trace:
     * getClassPath(Thread.currentThread().getStackTrace()) inside a method names that method.
     */
    public static String getClassPath(StackTraceElement[] stackTrace) {
        if (stackTrace == null) return "";
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement element = stackTrace[i];
            if (!element.getClassName().equals(Thread.class.getName())
                    && !element.getClassName().equals("dalvik.system.VMStack")
                    && !element.getClassName().equals(Logger.class.getName())) {
                return element.getClassName() + "." + element.getMethodName() + "()";
            }
        }
        return "";
    }

    /**
     * A message naming what was missing, for example leak("testProperty") gives
     * "Missing value : testProperty".
     */
    public static String leak(String... names) {
        return "Missing value : " + join(names);
    }

    private static String join(String... messages) {
        if (messages == null) return "null";
        StringBuilder builder = new StringBuilder();
        for (String message : messages) {
            if (builder.length() > 0) builder.append(" : ");
            builder.append(message);
        }
        return builder.toString();
    }
}
