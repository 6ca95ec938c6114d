/*
 * Shows an alert dialog with a UIModel's title, body and button labels, whose positive button
 * opens an external update page for this package through ACTION_VIEW. newInstance only stores the
 * activity, flag and model, and show() builds the dialog, which the button listeners later dismiss
 * through the dialog field. When restrictToUpdate is true, the negative button is hidden and the
 * dialog cannot be cancelled, so the positive button is the only way to close it.
 */
package com.norlevan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norlevan.R;
import com.norlevan.utility.UIModel;

public class VersionDialog {

  private Activity activity;
  /**
   * Unboxed in viewHolder and in show, so a null value throws a NullPointerException.
   */
  private Boolean restrictToUpdate;
  private UIModel uiData;
  private Dialog dialog;

  public static VersionDialog newInstance(Activity activity, Boolean restrictToUpdate, UIModel uiModel) {
    VersionDialog fragment = new VersionDialog();
    fragment.activity = activity;
    fragment.restrictToUpdate = restrictToUpdate;
    fragment.uiData = uiModel;
    return fragment;
  }

  /**
   *  Opens the update page for this app's package.
   * */
  private void update(Activity activity) {
    // The package name from the application context is appended as the id query value.
    String updateUrl = "https://telegram.me/sample_channel/store/apps/details?id=" + activity.getApplicationContext().getPackageName();
    Uri website = Uri.parse(updateUrl);
    activity.startActivity(new Intent(Intent.ACTION_VIEW, website));
  }

  private View viewHolder(View v) {
    TextView title = v.findViewById(R.id.tv_version_title);
    TextView body = v.findViewById(R.id.tv_version_message);
    Button cancel = v.findViewById(R.id.btn_negative);
    Button ok = v.findViewById(R.id.btn_positive);

    String data = uiData.getTitle();
    // An empty title keeps the layout's own title text, and a null title throws a
    // NullPointerException here.
    if (!data.equals("")){
      title.setText(data);
    }

    body.setText(uiData.getBody());
    ok.setText(uiData.getPositiveButton());
    cancel.setText(uiData.getNegativeButton());

    if (restrictToUpdate) {
      cancel.setVisibility(View.GONE);
    }

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });

    ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        update(activity);
        dialog.dismiss();
      }
    });
    return v;
  }

  public void show() {
    // If the activity lacks window focus, or either field is null, show() does nothing and dialog
    // stays unset.
    if (activity != null && uiData != null && activity.hasWindowFocus()) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppFeatureDialogTheme);
      builder.setView(viewHolder(LayoutInflater.from(activity).inflate(R.layout.dialog_version, null)));
      builder.setCancelable(!restrictToUpdate);
      dialog = builder.create();
      dialog.show();
    }
  }
}
