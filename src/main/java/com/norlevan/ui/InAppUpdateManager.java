/*
 * Checks for an app update through the Play Core AppUpdateManager as soon as it is built with a
 * non-null activity, using the flexible or immediate update type chosen by the constructor flag.
 * The asynchronous update info goes to onAppUpdateInfo, which starts the update flow, resumes one
 * already in progress, or offers to install an update already downloaded. In flexible mode a state
 * listener waits for the download to finish, then popupSnackbarForCompleteUpdate offers an Install
 * action that calls completeUpdate. A bottom-sheet dialog is used instead when there is no content
 * view or the snackbar throws. getActivity prefers the activity currently tracked by
 * ActivityLifecycleObserver and stores it back in the activity field.
 */
package com.norlevan.ui;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.norlevan.R;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.listener.StateUpdatedListener;
import com.helper.application.ActivityLifecycleObserver;

public class InAppUpdateManager {
  /**
   * Stays null when the constructor gets a null activity, because checkUpdate, which starts the
   * whole update sequence, is then skipped.
   */
  private AppUpdateManager appUpdateManager;
  /**
   * Passed both to isUpdateTypeAllowed and to startUpdateFlowForResult, so the type that is
   * checked is the type that is started.
   */
  private int updateType;
  private Activity activity;
  private boolean updateTypeFlexible;

  /**
   * Sent with every startUpdateFlowForResult call, for flexible updates as well as immediate ones.
   */
  private static final int IMMEDIATE_APP_UPDATE_REQ_CODE = 124;

  public InAppUpdateManager(boolean updateTypeFlexible, Activity activity){
    this.updateTypeFlexible = updateTypeFlexible;
    this.activity = activity;
    this.updateType = updateTypeFlexible ? AppUpdateType.FLEXIBLE : AppUpdateType.IMMEDIATE;
    if (activity == null){
      Log.e("appUpdateManager ", " activity == null ");
    }else{
      // The manager must exist before checkUpdate runs, since checkUpdate dereferences it at once.
      this.appUpdateManager = AppUpdateManagerFactory.create(activity);
      checkUpdate();
    }
  }

  private void addListener(){
    appUpdateManager.registerListener(listener);
  }

  /**
   * A field initializer runs before the constructor body, so the listener already exists when the
   * asynchronous callback calls addListener.
   */
  StateUpdatedListener<InstallState> listener = state -> onInstallState(state);


  private void checkUpdate(){
    Log.e("appUpdateManager ", " checkUpdate");

    // Only success is handled, so if the lookup fails nothing further happens.
    appUpdateManager.getAppUpdateInfo().addOnSuccessListener(info -> onAppUpdateInfo(info));
  }

  /**
   * Writing the tracked activity into the field means that a later call, made when the observer
   * has no current activity, falls back to the last one seen.
   */
  private Activity getActivity(){
    // try getting LifecycleObserver activity
    if (ActivityLifecycleObserver.getInstance() != null
            && ActivityLifecycleObserver.getInstance().getCurrentActivity() != null) activity =
            ActivityLifecycleObserver.getInstance().getCurrentActivity();

    return activity;
  }

  private void onAppUpdateInfo(AppUpdateInfo info){
      // An available update whose type is not allowed skips this branch and can still match the
      // DOWNLOADED branch further down.
      if (info.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
              && info.isUpdateTypeAllowed(updateType)) {
        Log.e("appUpdateManager ", " UPDATE_AVAILABLE");
        startUpdateFlow(info);

        // In flexible mode the listener is added after the flow starts, so onInstallState can
        // react once the background download reaches DOWNLOADED.
        if (updateTypeFlexible) addListener();
      }else if(info.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS){
        Log.e("appUpdateManager ", " DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS");
        // If an in-app update is already running, resume the update.
        if (updateTypeFlexible){
          // A flexible update already downloaded is offered for install, one still downloading waits
          // for its install state; an immediate one reopens the update flow instead.
          if (info.installStatus() == InstallStatus.DOWNLOADED) popupSnackbarForCompleteUpdate();
          else addListener();
        }else{
          startUpdateFlow(info);
        }

      }else if(info.installStatus() == InstallStatus.DOWNLOADED){
        // An immediate-mode instance does nothing here, because it is given no install prompt.
        Log.e("appUpdateManager ", " DOWNLOADED");
        // if Flexible update, notify restart
        if (updateTypeFlexible){
          popupSnackbarForCompleteUpdate();
        }
      }
  }

  private void onInstallState(InstallState state) {
    if (state.installStatus() == InstallStatus.DOWNLOADED) {
      // After the update is downloaded, show a notification
      // and request user confirmation to restart the app.
      popupSnackbarForCompleteUpdate();
    }
  }

  /**
   * Offers to install the downloaded update with a snackbar,
   * or with a dialog when the snackbar cannot be shown.
   * */
  private void popupSnackbarForCompleteUpdate() {
    Log.e("appUpdateManager ", " popupSnackbarForCompleteUpdate");
    try {
      Activity activity = getActivity();

      if (activity == null){
        Log.e("appUpdateManager ", " activity == null ");
        return;
      }

      // The activity's content root is used as the snackbar anchor, and the dialog is shown when
      // it is missing.
      View view = activity.findViewById(android.R.id.content);
      if (view == null){
        showDialog(activity, "Update Pending");
      }else {
        try {
          Log.e("appUpdateManager ", " show snackbar");

          // LENGTH_LONG means the prompt disappears on its own, and the update stays pending until
          // Install is tapped.
          Snackbar snackbar = Snackbar.make(view,
                  "Update Pending",
                  Snackbar.LENGTH_LONG);

          snackbar.setAction("Install", new View.OnClickListener() {
            @Override public void onClick(View _view) {
              Log.e("appUpdateManager ", " Update started");
              // completeUpdate installs the downloaded flexible update and restarts the app.
              appUpdateManager.completeUpdate();
            }
          });

          snackbar.setTextColor(ContextCompat.getColor(activity, R.color.af_whiteColor));
          snackbar.setActionTextColor(ContextCompat.getColor(activity, R.color.af_colorAccent));
          snackbar.show();

        }catch (Exception e){
          e.printStackTrace();
          // The dialog gives the same completeUpdate action when building or showing the snackbar
          // fails.
          showDialog(activity, "Update Pending");
        }


      }

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void startUpdateFlow(AppUpdateInfo updateInfo){
    try {
      Activity activity = getActivity();

      if (activity != null ){
        appUpdateManager.startUpdateFlowForResult(updateInfo, updateType, activity, IMMEDIATE_APP_UPDATE_REQ_CODE);
      }else{
        Log.e("appUpdateManager ", " activity == null ");
      }

    } catch (IntentSender.SendIntentException e) {
      e.printStackTrace();
    }
  }

  /**
   * The button is wired and the title set only if the layout contains those views, and the button
   * also cancels the dialog after it starts the install.
   */
  public void showDialog(Context activity, String msg){

    try {
      final BottomSheetDialog dialog= new BottomSheetDialog(activity);
      dialog.setCancelable(true);
      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      // The transparent window background lets the layout's own background show around the sheet
      // content.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      dialog.setContentView(R.layout.dialog_snack_bar);

      TextView tv_dialog_title = (TextView) dialog.findViewById(R.id.tv_dialog_title);
      View btn_dialog = dialog.findViewById(R.id.btn_dialog);
      if (btn_dialog != null) {
        btn_dialog.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View _view) {
            Log.e("appUpdateManager ", " Update started");
            appUpdateManager.completeUpdate();
            dialog.cancel();

          }

        });
      }
      if (tv_dialog_title != null) tv_dialog_title.setText(msg);
      dialog.show();
    } catch (Exception ex) {
      ex.printStackTrace();

    }

  }


}
