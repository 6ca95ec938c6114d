/*
 * Drives the instruction screen shown before a mock test. It supplies the instruction text, and
 * when the user starts the test it either opens an already-downloaded test or asks the network
 * helper to download it, using itself as the callback. Opening builds a test property with a
 * filter query for this category and mock, launches the test, marks the mock attempted and
 * downloaded in the database, and finishes the instruction activity.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.content.Intent;

import com.landelio.MCQSdk;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQInstruction;
import com.landelio.util.Logger;
import com.landelio.util.MCQUtil;

public class MCQInstructionPresenter extends MCQBasePresenter implements MCQInstruction.Presenter {
    private MCQInstruction.View view;

    private String getQuery() {
        if (validate(getMockBean(), getCategoryProperty())) {
            // For example, catId 5 and mock id 12 give "cat_id=5 AND mock_test_id=12"; an empty
            // string is returned when either object is missing.
            return "cat_id=" + getCategoryProperty().getCatId() + " AND mock_test_id=" + getMockBean().getId();
        } else
            return "";
    }

    private void openMcqTest(String packId) {
        if (validate(getMockBean(), getCategoryProperty(), getActivity())) {
            MCQTestProperty property = new MCQTestProperty()
                    .setTestId(getMockBean().getId())
                    .setTestTitle(getMockBean().getTitle())
                    .setMockBean(getMockBean())
                    .setCategoryProperty(MCQUtil.getCatProperty(getCategoryProperty(), getCategoryProperty().getCatId(), getQuery()));
            MCQSdk.getInstance().openMockTest(getActivity(), property);
            getDbUtil().upDateMockDb(getMockBean().getId(), getCategoryProperty().getCatId(), "is_attempted", "is_downloaded");
            // Statistics are written only when a pack id is given; the download-completion path
            // passes null, so it skips them.
            if (packId != null)
                getDbUtil().updateStatisticsDb(getMockBean().getId(), getCategoryProperty().getCatId(), getMockBean().getSubCatId(), packId);

            getActivity().finish();
        }
    }

    public String getInstruction() {
        if (validate(getMockBean())) {
            // A missing mock bean and an empty or null instruction both fall back to the same
            // default list, written with <br> tags as HTML line breaks.
            if (MCQUtil.isEmptyOrNull(getMockBean().getInstruction())) {
                return "1. Unlimited Test Time. Test Timer starts from 0<br><br>" +
                        "2. Each question is of 1 marks.<br><br>" +
                        "3. No Negative Marking<br><br>" +
                        "4. You can view your Score & Rank after submitting the test.<br><br>" +
                        "5. Rank is calculated on the basis of Marks Scored & Time";

            } else return getMockBean().getInstruction();
        } else return "1. Unlimited Test Time. Test Timer starts from 0<br><br>" +
                "2. Each question is of 1 marks.<br><br>" +
                "3. No Negative Marking<br><br>" +
                "4. You can view your Score & Rank after submitting the test.<br><br>" +
                "5. Rank is calculated on the basis of Marks Scored & Time";

    }

    @Override
    public void init(Activity activity, Intent intent, String flag) {
        // The view must be set before super.init, since that call can reach initializeUI, which
        // uses it; the activity has to implement MCQInstruction.View or the cast fails.
        view = (MCQInstruction.View) activity;
        super.init(activity, intent, flag);
    }

    @Override
    protected void initializeUI() {
        view.initUI();
    }

    @Override
    public void onTestDownloadError(Exception e) {
        MCQUtil.showToastCentre(getActivity(), "Error in downloading");
        Logger.e(e.getMessage());
    }

    @Override
    public void onTestDownloaded(boolean isDownloaded) {
        if (isDownloaded)
            openMcqTest(null);
    }

    public void openMcq(String packId) {
        // A download value of 1 opens the test directly; otherwise it is downloaded unless the
        // category is offline, in which case nothing happens.
        if (getMockBean().getDownload() == 1) {
            openMcqTest(packId);
        } else {
            if (getNetworkUtil() != null && view != null) {
                if (!getCategoryProperty().isCategoryOffline())
                    getNetworkUtil().downloadNormalMockTest(getMockBean().getId(), getCategoryProperty().getCatId(),
                            getMockBean().getSubCatId(), getActivity(), MCQUtil.getCatHostForDownloading(getCategoryProperty().getHost(),
                                    getMockBean().getSubCatId()), packId, this);

            }
        }
    }
}
