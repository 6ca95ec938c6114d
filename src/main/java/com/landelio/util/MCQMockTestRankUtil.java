/*
 * Shows a non-cancelable ranking dialog for a test and fills in the user's rank once the server
 * replies. The constructor builds and shows the dialog first, then starts the fetch, so the
 * callback finds a dialog to update. The fetched result is stored in testRankBean, shown only
 * while the dialog is still showing, and cleared after display. Closing the dialog drops the
 * activity reference.
 */
package com.landelio.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.landelio.R;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.network.MCQNetworkUtil;

import java.util.Locale;

public class MCQMockTestRankUtil {
    private final MCQNetworkUtil networkUtil;
    private MCQTestRankBean testRankBean = null;
    private Activity activity;
    private int catId;
    private Dialog dialog;

    public MCQMockTestRankUtil(Activity activity, int catId, int testId, String title) {
        this.activity = activity;
        this.catId = catId;
        networkUtil = MCQNetworkUtil.getInstance(activity);
        // The order matters: the dialog must exist before the fetch starts, and the fetch reads
        // the activity's package name while the reference is still set.
        checkRanking(title);
        fetchRankFromServer(testId);
    }

    private void checkRanking(String title) {
        try {
            dialog = new Dialog(activity, R.style.MCQDialogRanking);
            dialog.setContentView(R.layout.mcq_dlg_test_ranking);
            TextView textView = dialog.findViewById(R.id.dlg_tv_title);
            textView.setText(title);
            // The close button is the only way out, because the dialog is not cancelable.
            dialog.findViewById(R.id.dlg_tv_close).setOnClickListener(v -> {
                dialog.dismiss();
                activity = null;
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            // After this failure the dialog may be missing or not shown, so a later rank result is
            // stored but never displayed.
            Logger.d(Logger.getClassPath(getClass(), "checkRanking"), e.toString());
        }
    }

    private void fetchRankFromServer(int testId) {
        networkUtil.fetchRankFromServer(catId, testId, activity.getPackageName(), new MCQNetworkUtil.RankCallback() {
            @Override
            public void onRankFetched(MCQTestRankBean testRankBean) {
                MCQMockTestRankUtil.this.testRankBean = testRankBean;
                // A rank that arrives after the dialog has closed stays in testRankBean and is not
                // shown.
                if (dialog != null && dialog.isShowing()) {
                    updateRanking();
                }
            }

            @Override
            public void onError(Exception e) {
                // Errors are only logged, and the progress view stays visible.
                Logger.e(e.getMessage());
            }
        });
    }

    private String getRank() {
        // Formats the rank over the total, so rank 3 out of 120 gives "3/120".
        return String.format(Locale.ENGLISH, "%d/%d", testRankBean.getUserTestRank(), testRankBean.getTotalCount());
    }

    private void updateRanking() {
        if (dialog != null) {
            dialog.findViewById(R.id.dlg_progress).setVisibility(View.GONE);
            TextView tvRankText = dialog.findViewById(R.id.dlg_tv_rank_text);
            tvRankText.setText(MCQUtil.getValidString("Your Test Rank is :"));
            TextView tvRank = dialog.findViewById(R.id.dlg_tv_rank);
            tvRank.setText(getRank());
            tvRank.setVisibility(View.VISIBLE);
        }
        // The bean is cleared after display so a later call cannot reuse it.
        testRankBean = null;
    }
}
