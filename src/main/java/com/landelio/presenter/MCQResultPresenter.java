/*
 * Fills the result screen from the counts correct, wrong and numberOfQue, which come from the
 * intent or from a fetched server result. Both paths end in showResult, which draws the texts and
 * three pie charts. mockHomeBean supplies the marking and falls back to 1 mark per question and no
 * negative marking. totalTimeLong gates a single upload through syncResult. openMCQ reopens the
 * test for a solution view or a new attempt.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestEntity;
import com.landelio.bean.MCQTestProperty;
import com.landelio.bean.MCQTestRankBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.network.MCQNetworkUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQUtil;
import com.landelio.util.piechart.PieHelper;
import com.login.LoginSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Presenter of the result screen. A submitted attempt comes in the "result_property" extra with
 * its counts and answers; a global result (an attempt stored on the server) is fetched first.
 * Score = correct × marks per question − wrong × negative marks.
 */
public class MCQResultPresenter extends MCQBasePresenter implements MCQResult.Presenter {

    /**
     * Milliseconds the submitted attempt took; above 0 only while the attempt still has to be
     * sent to the server (see syncResult).
     */
    public long totalTimeLong;

    private MCQResult.View view;
    private MCQResultDataBean resultDataBean;
    private MCQMockHomeBean mockHomeBean;
    private String title;
    private int correct, wrong, numberOfQue;
    private int mockTestId, catId, subCatId;
    private boolean isSyncStarted;

    @Override
    public void init(Activity activity, Intent intent, String flag) {
        // The cast throws ClassCastException if the activity does not implement MCQResult.View.
        view = (MCQResult.View) activity;
        super.init(activity, intent, flag);
    }

    @Override
    protected void initializeUI() {
        MCQTestProperty property = getResultProperty();
        resultDataBean = property.getResultDataBean();
        // Fallback order: mock bean from the extras, then the one inside the attempt, else null.
        mockHomeBean = getMockBean() != null ? getMockBean() : resultDataBean != null ? resultDataBean.getMockHomeBean() : null;
        title = property.getTestTitle();
        // Title sources in order: the property, then the attempt, then the mock bean; each is used
        // only if the earlier ones gave an empty title.
        if (TextUtils.isEmpty(title) && resultDataBean != null) title = resultDataBean.getTestTitle();
        if (TextUtils.isEmpty(title) && mockHomeBean != null) title = mockHomeBean.getTitle();
        // Without a category property, catId comes from the attempt, else 0, and subCatId starts
        // at 0 and may then be filled from the mock bean.
        catId = getCategoryProperty() != null ? getCategoryProperty().getCatId() : resultDataBean != null ? resultDataBean.getCatId() : 0;
        subCatId = getCategoryProperty() != null ? getCategoryProperty().getSubCatId() : 0;
        if (subCatId == 0 && mockHomeBean != null) subCatId = mockHomeBean.getSubCatId();
        // The first non-zero id wins: the attempt's, then the mock bean's, then the property's
        // test id.
        mockTestId = resultDataBean != null && resultDataBean.getMockTestId() != 0 ? resultDataBean.getMockTestId()
                : mockHomeBean != null && mockHomeBean.getId() != 0 ? mockHomeBean.getId() : property.getTestId();

        if (property.isHideBottomButtons()) view.onHideBottomButtons();
        if (property.isPlay()) view.onPlayingMode();

        // A global result has no counts in the extras, so they are set later in the fetch
        // callback.
        if (property.isGlobalResult()) {
            fetchGlobalResult();
        } else {
            correct = property.getCorrectAns();
            wrong = property.getWrongAns();
            numberOfQue = property.getNumberOfQue();
            showResult();
            if (!TextUtils.isEmpty(property.getTimeTaken())) {
                view.setTime(property.getTimeTaken());
            }
            if (property.isUpdate()) {
                if (property.isPlay()) {
                    updatePlayLevel();
                } else if (resultDataBean != null) {
                    // Only a non-play update with an attempt arms syncResult. For example, 90
                    // seconds becomes 90000 ms.
                    totalTimeLong = resultDataBean.getSecCount() * 1000L;
                }
                // The stored row is rewritten only for a positive result id. onResultUpdated then
                // refreshes the resume status.
                if (property.isResultMaintain() && property.getResultId() > 0) {
                    getDbUtil().updateTestResult(property.getResultId(), resultDataBean != null ? (int) resultDataBean.getSecCount() : 0,
                            catId, subCatId, mockTestId, System.currentTimeMillis(), new Gson().toJson(resultDataBean), this);
                }
            }
        }
        // Depends only on mockTestId, so it runs on both paths, even before a global fetch
        // returns.
        loadReformEffect();
    }

    /**
     * A missing bean or a non-positive value counts as 1 mark per question.
     */
    private double getQuestMarks() {
        return mockHomeBean != null && mockHomeBean.getQuestMarks() > 0 ? mockHomeBean.getQuestMarks() : 1;
    }

    private double getNegativeMarks() {
        return mockHomeBean != null ? mockHomeBean.getNegativeMarking() : 0;
    }

    /**
     * Example: 7 correct, 2 wrong, 1 mark each, 0.25 negative gives 7 − 0.5 = 6.5. The score can
     * go below zero.
     */
    public double getScore() {
        return correct * getQuestMarks() - wrong * getNegativeMarks();
    }

    /**
     * 7.0 gives "7", 7.25 gives "7.25".
     */
    private static String format(double value) {
        if (value == Math.rint(value)) return String.valueOf((long) value);
        // Locale.US keeps the dot as separator. 6.5 formats as "6.50", then the regex strips the
        // trailing zeros and any bare dot, leaving "6.5".
        return String.format(Locale.US, "%.2f", value).replaceAll("\\.?0+$", "");
    }

    private void showResult() {
        // Clamped so that counts summing to more than numberOfQue never give a negative skip
        // count.
        int skip = Math.max(0, numberOfQue - correct - wrong);
        double score = getScore();
        // Example: 10 questions at 1 mark give 10, shown as "6.5/10".
        double maxScore = numberOfQue * getQuestMarks();
        view.setDataInViews(title, String.valueOf(correct), String.valueOf(wrong), String.valueOf(skip),
                format(score) + "/" + format(maxScore), correct + "/" + numberOfQue);

        int colorCorrect = ContextCompat.getColor(activity, R.color.green_correct_answer);
        int colorWrong = ContextCompat.getColor(activity, R.color.wrong_red);
        int colorSkip = ContextCompat.getColor(activity, R.color.themeHintColor);

        ArrayList<PieHelper> brief = new ArrayList<>();
        // With zero questions the brief chart gets an empty list, which avoids dividing by zero.
        if (numberOfQue > 0) {
            brief.add(new PieHelper(correct * 100f / numberOfQue, colorCorrect, "Correct"));
            brief.add(new PieHelper(wrong * 100f / numberOfQue, colorWrong, "Wrong"));
            brief.add(new PieHelper(skip * 100f / numberOfQue, colorSkip, "Skipped"));
        }
        view.setChartBrief(brief);

        int attempted = correct + wrong;
        // Example: 7 correct of 9 attempted gives 77.8, rounded to 78%. Nothing attempted gives 0.
        int accuracy = attempted > 0 ? Math.round(correct * 100f / attempted) : 0;
        ArrayList<PieHelper> accuracyPie = new ArrayList<>();
        accuracyPie.add(new PieHelper(accuracy, colorCorrect, ""));
        // With no attempts both slices are 0 instead of one slice of 100.
        accuracyPie.add(new PieHelper(attempted > 0 ? 100 - accuracy : 0, colorWrong, ""));
        view.setChartAccuracy(accuracyPie, accuracy + "%");

        ArrayList<PieHelper> scorePie = new ArrayList<>();
        if (maxScore > 0) {
            // A negative score is clamped to 0, so percent stays between 0 and 100. Example: 6.5
            // of 10 gives 65.
            float percent = (float) (Math.max(0, score) * 100 / maxScore);
            scorePie.add(new PieHelper(percent, colorCorrect, ""));
            scorePie.add(new PieHelper(100 - percent, colorSkip, ""));
        }
        // The flag tells the view whether scorePie has slices. The text still shows the unclamped
        // score.
        view.setChartScore(maxScore > 0, scorePie, format(score));

        if (resultDataBean != null && resultDataBean.getDataAns() != null && resultDataBean.getDataAns().size() > 0) {
            view.handleQueData(resultDataBean.getDataAns());
        }
    }

    /**
     * A play test passed with at least MCQ_PLAY_MIN_MARKS percent unlocks the next level of the
     * category, up to level MCQ_TIme (the last one with a time limit).
     */
    private void updatePlayLevel() {
        // Integer percent: 7 correct of 10 gives 70, which is then compared with
        // MCQ_PLAY_MIN_MARKS. No questions means no level change.
        if (numberOfQue <= 0 || correct * 100 / numberOfQue < MCQConstant.MCQ_PLAY_MIN_MARKS) return;
        int level = MCQPreferences.getPlayLevel(activity, catId);
        // Once the stored level reaches MCQ_TIme, passing neither raises it nor shows the toast.
        if (level < MCQConstant.MCQ_TIme) {
            MCQPreferences.setPlayLevel(activity, catId, level + 1);
            MCQUtil.showToastCentre(activity, MCQConstant.TAG_RESULT_GAME_SUCCESS_MESSAGE);
        }
    }

    private void fetchGlobalResult() {
        // Without a user id nothing is fetched and the shimmer is never started.
        if (TextUtils.isEmpty(LoginSdk.getInstance().getUserId())) {
            MCQUtil.showToastCentre(activity, "Please login first");
            return;
        }
        view.onStartShimmerAnimation();
        getNetworkUtil().fetchSyncResultData(activity, String.valueOf(mockTestId), catId, subCatId, new MCQNetworkUtil.ResultCallback() {
            @Override
            public void onResultLoaded(MCQResultDataBean bean) {
                // A null bean takes the same path as a load error, so the shimmer is still
                // stopped.
                if (bean == null) {
                    onResultLoadingError(new Exception(MCQConstant.INVALID_RESPONSE));
                    return;
                }
                resultDataBean = bean;
                // Values already taken from the extras win; the fetched bean only fills the gaps.
                if (mockHomeBean == null) mockHomeBean = bean.getMockHomeBean();
                if (TextUtils.isEmpty(title)) title = bean.getTestTitle();
                correct = bean.getCorrectAns();
                wrong = bean.getWrongAns();
                numberOfQue = bean.getNumberOfQue();
                showResult();
                view.onStopShimmerAnimation();
            }

            @Override
            public void onResultLoadingError(Exception e) {
                MCQUtil.showToastCentre(activity, e.getMessage());
                view.onStopShimmerAnimation();
            }

            @Override
            public void onRankLoaded(MCQTestRankBean rankBean) {
                // The rank arrives through its own callback, separate from the result.
                showRank(rankBean);
            }
        });
    }

    private void showRank(MCQTestRankBean rankBean) {
        // Example: rank 12 of 340 shows "12" and "/340".
        view.onHandleRanking(String.valueOf(rankBean.getUserTestRank()), "/" + rankBean.getTotalCount());
    }

    private void loadReformEffect() {
        // An id of 0 means no test was resolved, so the performance list is not queried.
        if (mockTestId == 0) return;
        getDbUtil().getTestWisePerformanceList(mockTestId, new MCQCallback<List<MCQTestEntity>>() {
            @Override
            public void onCallback(List<MCQTestEntity> list) {
                view.setReformEffect(list);
            }
        });
    }

    /**
     * Sends the submitted attempt to the server once (the screen calls this when the user is
     * logged in); the rank it gets back is shown.
     */
    public void syncResult() {
        // totalTimeLong is above 0 only on the update path, and isSyncStarted blocks a second
        // request while one is in flight or after a success.
        if (isSyncStarted || totalTimeLong <= 0) return;
        isSyncStarted = true;
        getNetworkUtil().syncResult(activity, catId, subCatId, numberOfQue, correct, wrong, totalTimeLong, mockTestId, title,
                activity.getPackageName(), new Gson().toJson(resultDataBean), getScore(), getQuestMarks(), getNegativeMarks(),
                new MCQNetworkUtil.ResultSyncCallback() {
                    @Override
                    public void onResultSynced(MCQTestRankBean rankBean) {
                        // Zeroing the time keeps later calls from sending the attempt again.
                        totalTimeLong = 0;
                        showRank(rankBean);
                    }

                    @Override
                    public void onResultSyncedError(Exception e) {
                        // Reset only on error, so a later call can retry with the same
                        // totalTimeLong.
                        isSyncStarted = false;
                        Logger.d(Logger.getClassPath(MCQResultPresenter.class, "syncResult"), e.getMessage());
                        view.onStopShimmerAnimation();
                    }
                });
    }

    /**
     * Tells the screen whether the test has a paused attempt (Resume) or can be taken again.
     */
    public void onResume() {
        if (mockTestId != 0) {
            getDbUtil().resumeTestTask(mockTestId, this);
        }
    }

    @Override
    public void onResumeStatus(boolean isResumeAvailable) {
        view.isResumeAvailable(isResumeAvailable);
    }

    @Override
    public void onResultUpdated() {
        // Once the stored result row is updated, the resume status is checked again.
        onResume();
    }

    public void openSolution() {
        openSolution(0);
    }

    public void openSolution(int position) {
        openMCQ(true, false, position);
    }

    /**
     * Opens the test again: its solution with this attempt's answers, or a new (or the paused)
     * attempt. With isFinish this screen closes.
     */
    public void openMCQ(boolean isSolution, boolean isFinish) {
        openMCQ(isSolution, isFinish, 0);
    }

    private void openMCQ(boolean isSolution, boolean isFinish, int position) {
        // Every opening needs the mock bean, and a solution also needs the attempt whose answers
        // it shows.
        if (mockHomeBean == null || (isSolution && resultDataBean == null)) {
            MCQUtil.showToastCentre(activity, MCQConstant.TAG_RESULT_GAME_ERROR_MESSAGE);
            return;
        }
        // Fallback example: catId 5 and mockTestId 12 give "cat_id=5 AND mock_test_id=12".
        String query = resultDataBean != null && !TextUtils.isEmpty(resultDataBean.getQuery()) ? resultDataBean.getQuery()
                : "cat_id=" + catId + " AND mock_test_id=" + mockTestId;
        MCQTestProperty property = new MCQTestProperty()
                .setTestId(mockTestId)
                .setTestTitle(title)
                .setMockBean(mockHomeBean)
                .setCategoryProperty(MCQUtil.getCatProperty(getCategoryProperty(), catId, query).setSubCatId(subCatId))
                .setTime(mockHomeBean.getTestTime())
                .setSolution(isSolution)
                .setInitialPosition(position)
                .setResultDataBean(isSolution ? resultDataBean : null);
        MCQSdk.getInstance().openMockTest(activity, property);
        // The test is launched before this screen finishes.
        if (isFinish) {
            activity.finish();
        }
    }
}
