/*
 * Runtime permission helper that is configured through chained setters and then run with check().
 * check() first tests every stored permission against the activity. If all are granted it calls
 * the listener at once; otherwise it requests them and reports granted or denied from the answer.
 * setPermissions must be called before check(), because the permission array is read without a
 * null test.
 */
package com.pelvivik.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppPermission {

    private String[] permissions;
    private AppCompatActivity activity;

    public interface PermissionListener {
        void onPermissionGranted();

        void onPermissionDenied(List<String> deniedMessage);
    }

    private PermissionListener permissionlistener;
    /**
     * Messages accumulate: each setDeniedMessage call appends one, and the whole list is handed to
     * onPermissionDenied.
     */
    private final List<String> deniedMessage = new ArrayList<>();


    /**
     * The activity is kept only when it is an AppCompatActivity, whose result registry check()
     * uses; otherwise the field stays null.
     */
    public AppPermission(Activity activity) {
        if (activity instanceof AppCompatActivity) {
            this.activity = (AppCompatActivity) activity;
        }
    }

    /**
     * True only when every requested permission is granted, and the first missing one ends the
     * loop with false. An empty array yields true.
     */
    private boolean checkSelfPermission() {
        for (String permission : permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static AppPermission with(Activity activity) {
        return new AppPermission(activity);
    }

    public AppPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public AppPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage.add(deniedMessage);
        return this;
    }

    public AppPermission setPermissionListener(PermissionListener PermissionListener) {
        this.permissionlistener = PermissionListener;
        return this;
    }

    /**
     * Asks for the permissions that are not granted yet. The request is registered with the
     * activity's result registry itself (not through its lifecycle), so it can be made at any time
     * after the screen started, e.g. from a click; it is unregistered once answered.
     */
    public void check() {
        // Check if all permissions are granted
        if (checkSelfPermission()) {
            if (permissionlistener != null) {
                permissionlistener.onPermissionGranted();
            }
            return;
        }

        // A one-element array lets the callback reach the launcher to unregister it, since a
        // captured local cannot be assigned after the lambda is created.
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // The nanoTime suffix gives each call its own registry key, so repeated checks do not
        // collide.
        launcher[0] = activity.getActivityResultRegistry().register("app_permission_" + System.nanoTime(),
                new ActivityResultContracts.RequestMultiplePermissions(),
                result -> {
                    launcher[0].unregister();
                    boolean allPermissionsGranted = true;
                    // Any false entry clears the flag, so one refusal among several permissions
                    // reports denied. An empty result map leaves the flag true and reports
                    // granted.
                    for (Map.Entry<String, Boolean> o : result.entrySet()) {
                        if (!o.getValue()) {
                            allPermissionsGranted = o.getValue();
                        }
                    }
                    if (permissionlistener != null) {
                        if (allPermissionsGranted) {
                            permissionlistener.onPermissionGranted();
                        } else {
                            permissionlistener.onPermissionDenied(deniedMessage);
                        }
                    }
                });

        // Request multiple permissions
        launcher[0].launch(permissions);
    }
}
