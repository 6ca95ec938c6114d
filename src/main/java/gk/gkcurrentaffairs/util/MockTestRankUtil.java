/*
 * Shows a non-cancelable dialog with a message and fills in the user's test rank once the
 * leaderboard server answers. The constructor builds and shows the dialog first, then requests
 * get-user-rank with the category, test, user and package ids. The response is parsed into
 * testRankBean and shown only while the dialog is still on screen; updateRanking then clears the
 * bean. Dismissing with OK also drops the activity reference.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.login.LoginSdk;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.TestRankBean;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MockTestRankUtil {
    /**
     * Set to null when OK is pressed; the request parameters read it in the constructor, before
     * any tap can happen.
     */
    private Activity activity;
    private Dialog dialog;
    private int catId;
    /**
     * Holds the parsed rank between the response and updateRanking, which resets it to null.
     */
    private TestRankBean testRankBean = null;

    public MockTestRankUtil(Activity _activity, int catId, int testId, String message) {
        this.activity = _activity;
        this.catId = catId;

        checkRanking(message);
        fetchRankFromServer(testId);
    }

    /**
     * If building the dialog throws, the error is printed and dialog stays null or unshown, so a
     * later response is stored but never displayed.
     */
    private void checkRanking(String message) {
        try {
            dialog = new Dialog(activity, R.style.ThemeDialogCustom);
            dialog.setContentView(R.layout.view_custom_dilog);
            ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).setText(message);
            dialog.findViewById(R.id.btn_dialog_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    activity = null;
                }
            });
            dialog.setCancelable(false);
            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchRankFromServer(int testId) {

        // No request is made when the application has no LoginSdk.
        if (AppApplication.getInstance().getLoginSdk() != null) {
            Map<String, String> params = new HashMap<>(4);
            params.put("cat_id", catId + "");
            params.put("test_id", testId + "");
            params.put("user_id", LoginSdk.getInstance().getUserId() + "");
            params.put("application_id", activity.getPackageName());
            AppApplication.getInstance().getConfigManager().getData(0, "leaderboard_host", "get-user-rank", params, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean result, String response) {

                    if (result && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            TestRankBean testRankBean = ConfigManager.getGson().fromJson(response, TestRankBean.class);
                            if (testRankBean != null) {
                                MockTestRankUtil.this.testRankBean = testRankBean;
                                // A dismissed dialog is not updated, so a response arriving after
                                // OK only sets the field.
                                if (dialog != null && dialog.isShowing()) {
                                    updateRanking();
                                }
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    private String getRank() {
        // E.g. rank 12 of 340 gives "12/340"; Locale.ENGLISH keeps ASCII digits.
        return String.format(Locale.ENGLISH, "%d/%d", testRankBean.getUserTestRank(), testRankBean.getTotalCount());
    }

    private void updateRanking() {

        if (dialog != null) {
            dialog.findViewById(R.id.iv_contest).setVisibility(View.GONE);
            ((TextView) dialog.findViewById(R.id.tv_rank_info)).setText("Your Test Rank is :");

            TextView tvRank = dialog.findViewById(R.id.tv_rank);
            tvRank.setText(getRank());
            tvRank.setVisibility(View.VISIBLE);
        }
        testRankBean = null;
    }

}
