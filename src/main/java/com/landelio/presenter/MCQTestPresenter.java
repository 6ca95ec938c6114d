/*
 * Runs a multiple-choice test screen. It reads the test setup from the base presenter's properties
 * and loads questions either from the in-memory play list or through the database helper, which
 * reports back through onDownloadDataFromDb. The questions go to a question adapter and to a
 * sidebar in the activity view. Next and previous move the shared index count, mark passed-over
 * questions as skipped, and reload the adapter, sidebar and bookmark state. A CountDownTimer shows
 * elapsed seconds for untimed tests and remaining time for timed ones, and it stops ticking while
 * the static active flag is false. Submitting, pausing or running out of time tallies the answer
 * states into a result bean, which then opens the result screen (after an optional interstitial)
 * or updates the stored result row, whose id arrives earlier through onInsertResult.
 */
package com.landelio.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.adssdk.AdsInterstitial;
import com.adssdk.AdsSDK;
import com.helper.util.BaseUtil;
import com.login.prime.LibPrimeUtil;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.activity.MCQTestActivity;
import com.landelio.adapter.MCQQueAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.listeners.MCQTest;
import com.landelio.tasks.TaskBookmarkCheck;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.tasks.TaskMaintainTestHistory;
import com.landelio.util.Logger;
import com.landelio.util.MCQConstant;
import com.landelio.util.MCQUtil;
import com.landelio.util.PlayData;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

public class MCQTestPresenter extends MCQBasePresenter implements MCQTest.Presenter, MCQQueAdapter.OnCustomOnTouch {
    /**
     * This flag is static, so every presenter instance shares it. onStart sets it and onStop
     * clears it, and timer ticks and result navigation check it before touching the screen.
     */
    private static boolean active;
    /**
     * Holds the selected option text for each question, in the same order as data. It is taken
     * from a saved result when resuming; otherwise setDataView fills it with empty strings.
     */
    ArrayList<String> dataSelect;
    public ArrayList<MCQBaseMockTestBean> data;
    public String query;
    public int catId, subCatId;
    public int mockTestId;
    public boolean isResultMaintain, isPlay;
    public boolean isSolution = false;
    /**
     * Index into data of the question on screen. setData only acts while 0 <= count < data.size().
     */
    public int count = 0;
    private int correctAns = 0, wrongAns = 0;
    /**
     * The default of 20 feeds the RANDOM() LIMIT clause when the test property gives 0.
     * setDataView later overwrites it with the size of the list actually loaded.
     */
    private int numberOfQue = 20;
    private String title;
    private long resultId = 0;
    /**
     * Ordering text handed to the database load. initData switches it to RANDOM() for
     * result-keeping tests with random order enabled, or to RANDOM() LIMIT numberOfQue for tests
     * that keep no result.
     */
    private String random = "id ASC";
    private MCQTest.View view;
    private MCQQueAdapter mcqQueAdapter;
    /**
     * Holds one MCQConstant answer-state code per question, in the same order as data. The adapter
     * writes into it and hands it back through onCustomOnTouch.
     */
    private ArrayList<Integer> dataAns;
    private LibPrimeUtil libPrimeUtil;
    private MCQResultDataBean resultDataBean, preResultDataBean = null;
    private CountDownTimer testTimer;
    /**
     * Timer budget in milliseconds, rewritten with the remaining time on every tick. The initial
     * 1140000 (19 minutes) is replaced in initData for any non-solution test.
     */
    private long mTimerMills = 1140000;
    private long mTotalTestTime;
    /**
     * Seconds counted by timer ticks while the screen is active. It is stored in the result and
     * becomes the time-taken text on the result screen.
     */
    private long secCount = 0;
    /**
     * Maps question id to selected option text, keeping question order; getHashMapQuestionAnswer
     * rebuilds it before each result is saved.
     */
    private LinkedHashMap<Integer, String> hashMapQuestionAnswer;
    private boolean isTestResumed;
    private boolean isEnablePause = true;
    private View questionView;
    private boolean isQueBookmark = false;
    public enum TestState {
        SUBMIT, PAUSE, CLOSE
    }

    /**
     * <p>To check the bookmark of the question</p>
     */
    private void checkBookmark() {
        // The guard keeps data.get(count) in range. The lookup runs as a task, and its callback
        // updates both the cached flag and the toolbar icon.
        if (data != null && data.size() > count) {
            MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(activity);
            TaskBookmarkCheck fetchBookmark = new TaskBookmarkCheck(dbHelper, data.get(count), mockTestId, catId, new MCQCallback<Boolean>() {
                @Override
                public void onCallback(Boolean isBookmark) {
                    updateBookmarkIcon(isBookmark);
                }
            });
            fetchBookmark.execute();
        }
    }

    /**
     * <p>To clean the timer</p>
     */
    private void cleanTimer() {
        // Nulling the field matters because startCountDown only creates a timer when testTimer is
        // null. A cancelled but non-null timer would stop onStart from restarting it.
        if(testTimer!=null) {
            testTimer.cancel();
            testTimer = null;
        }
    }

    /**
     * <p>To load the test data from the database</p>
     */
    private void downloadDataFromDb(int testId, int catId, boolean isSolution, boolean isPlay, String query, String random, MCQResultDataBean savedResult, MCQTestProperty testProperty) {
        // The loaded questions and any saved result come back through onDownloadDataFromDb on this
        // presenter.
        if (validate()) {
            getDbUtil().downloadTestDataFromDB(getActivity(), testId, catId, isSolution, isPlay, isResultMaintain, query, random, savedResult, testProperty, this);
        }
    }

    /**
     * <p>To fill mcqResultData and maintain the result entry</p>
     */
    private void finalizeData() {
        // When no answer states exist, resultDataBean keeps whatever it already held.
        if (dataAns != null && dataAns.size() > 0) {
            correctAns = 0;
            wrongAns = 0;
            // The counters are reset so repeated calls do not accumulate. Skipped and
            // not-attempted states fall through the switch uncounted; for example, states
            // [correct, wrong, skipped, correct] give 2 correct and 1 wrong.
            for (int i = 0, size = dataAns.size(); i < size; i++) {
                switch (dataAns.get(i)) {
                    case MCQConstant.QUE_ATTEMPTED_CORRECT:
                        correctAns++;
                        break;
                    case MCQConstant.QUE_ATTEMPTED_WRONG:
                        wrongAns++;
                        break;
                }
            }
            resultDataBean.setMockHomeBean(getMockBean());
            resultDataBean.setCatId(catId);
            resultDataBean.setCorrectAns(correctAns);
            resultDataBean.setWrongAns(wrongAns);
            resultDataBean.setNumberOfQue(numberOfQue);
            resultDataBean.setTestTitle(title);
            resultDataBean.setMockTestId(mockTestId);
            resultDataBean.setQuery(query);
            resultDataBean.setDataAns(dataAns);
            resultDataBean.setHashMapQuestionAnswer(getHashMapQuestionAnswer());

            // For untimed tests the end time stores elapsed seconds; for timed tests it stores the
            // remaining milliseconds. onDownloadDataFromDb reads it back with the matching meaning
            // when the test is resumed.
            if (getMockBean() != null && getMockBean().getTestTime() == 0) {
                resultDataBean.setEndTime(secCount);
            } else {
                resultDataBean.setEndTime(mTimerMills);
            }
            resultDataBean.setSecCount(secCount);
            // The current position and the selections let a resumed test reopen on the same
            // question with the same choices.
            resultDataBean.setPosition(mcqQueAdapter.getPosition());
            resultDataBean.setDataSelect(mcqQueAdapter.getDataSelect());
        }
    }

    private MCQTestProperty getBaseResultProperty() {
        // Packs the tallies, flags and beans into the property the result screen receives.
        // resultId stays 0 until onInsertResult has run.
        return MCQUtil.getResultProperty(correctAns, numberOfQue, wrongAns, title, resultId, true, isPlay, isResultMaintain, getMockBean(), resultDataBean, MCQUtil.getCatProperty(getCategoryProperty(), catId));
    }

    private LinkedHashMap<Integer, String> getHashMapQuestionAnswer() {
        // Walks numberOfQue slots but skips indexes beyond data. A question with no adapter
        // selection maps to an empty string; with three questions and selections ["A","",""] the
        // map becomes {id1:"A", id2:"", id3:""}.
        for (int i = 0; i < numberOfQue; i++) {
            if (data.size() > i) {
                hashMapQuestionAnswer.put(data.get(i).getId(), mcqQueAdapter != null && mcqQueAdapter.getDataSelect() != null && mcqQueAdapter.getDataSelect().size() > i ? mcqQueAdapter.getDataSelect().get(i) : "");
            }
        }
        return hashMapQuestionAnswer;
    }

    private void getTestDataFromDB() {
        data = new ArrayList<>();
        // When the mock bean is not fetched from cache and PlayData holds a list, a copy of that
        // list is used directly with no saved result. Otherwise the database loader runs with the
        // saved result from the test property.
        if(getMockBean()!=null && !getMockBean().isFetchFromCache() && PlayData.getList()!=null){
            onDownloadDataFromDb(new ArrayList<>(PlayData.getList()), null);
        } else {
            downloadDataFromDb(mockTestId, catId, isSolution, isPlay, query, random, preResultDataBean, getTestProperty());
        }
    }

    private void initData() {
        // A fresh result bean for each initialization; finalizeData fills it later.
        resultDataBean = new MCQResultDataBean();
        if (getMockBean() != null) {
            catId = getCategoryProperty().getCatId();
            subCatId = getCategoryProperty().getSubCatId();
            query = getCategoryProperty().getQuery();
            title = getTestProperty().getTestTitle();

            mockTestId = getTestProperty().getTestId();
            isResultMaintain = getTestProperty().isResultMaintain();
            isPlay = getTestProperty().isPlay();
            isSolution = getTestProperty().isSolution();
            isEnablePause = getTestProperty().isEnablePause();
            // Solution mode opens at the requested question. Otherwise count starts at 0 and may
            // later be moved to the saved position.
            if (isSolution) {
                count = getTestProperty().getInitialPosition();
            }

            preResultDataBean = getTestProperty().getResultDataBean();

            // A saved result in the property marks a resumed attempt, which also changes the
            // history label to "Resumed".
            if (preResultDataBean != null) isTestResumed = true;

            // Result-keeping tests insert a result row now, so a later pause can update it by
            // resultId. Other non-solution tests take a random subset limited to the configured
            // count.
            if (isResultMaintain && !isSolution) {
                insertResult(title, query, catId, subCatId, mockTestId);
                if (getTestProperty().isEnableRandomTest())
                    random = "RANDOM()";
            } else if (!isSolution) {
                int q_num = getTestProperty().getNumberOfQue();
                if (q_num != 0)
                    numberOfQue = q_num;
                // For example, with getNumberOfQue() returning 0 the clause is RANDOM() LIMIT 20;
                // with 15 it is RANDOM() LIMIT 15.
                random = "RANDOM() LIMIT " + numberOfQue;
            }

            // The code below treats this value as minutes when converting to milliseconds.
            final int testTimeSecond = getTestProperty().getTime();
            resultDataBean.setTime(testTimeSecond);

            if (!isSolution) {
                // In play mode the property time overrides the mock bean's test time, and that
                // value later chooses between the ascending and descending timers.
                if (isPlay) getMockBean().setTestTime(testTimeSecond);
                long mills = testTimeSecond * 60 * 1000;
                mTimerMills -= mills;

                // A test time of 0 means untimed: the timer gets a one-hour ceiling and shows
                // elapsed seconds. Otherwise minutes become milliseconds; for example, 30 minutes
                // gives 1,800,000.
                if (getMockBean().getTestTime() == 0) {
                    int timeHour = 1;
                    mills = timeHour * 60 * 60 * 1000;   //initial timer time set to 60 mins.
                    mTimerMills = mills;
                    secCount = 0;
                } else
                    mTimerMills = getMockBean().getTestTime() * 60 * 1000;
                mTotalTestTime = mTimerMills;
            }

            // Lets the activity show or hide its controls for solution, play and pause modes.
            view.handleViewVisible(isSolution, isPlay, isEnablePause);
        }
    }

    /**
     * <p>To update the test data in the database</p>
     */
    private void insertDataAndFinish() {
        // Only result-keeping, non-solution tests update the stored row; the update is given this
        // presenter as its callback, and onUpdateResult finishes the activity.
        finalizeData();
        if (isResultMaintain && !isSolution) {
            updateTestDetail(resultDataBean, resultId);
        }
    }

    /**
     * <p>To add the test result in the database</p>
     */
    private void insertResult(String title, String query, int catId, int subCatId, int testId) {
        if (validate()) {
            // The id of the new row comes back through onInsertResult.
            getDbUtil().insertTestResult(title, query, catId, subCatId, testId,
                    this);
        }
    }

    /**
     * Check whether the activity is running in the foreground
     */
    private boolean isActive() {
        // Reads the static flag that onStart and onStop maintain.
        return active;
    }

    private boolean restoreActiveState() {
        if (!active && activity != null) {
            if(!activity.isDestroyed()){
                active = true;
            } else {
                if(activity.getCurrentFocus()!=null){
                    active = true;
                }
            }
        }
        return active;
    }

    private void openResultScreen() {
        // Navigates only while the screen is in the foreground. The property travels under the key
        // "result_property", and the test activity finishes so that back does not return to it.
        if (isActive()) {
            Intent intent = new Intent(activity, MCQSdk.getInstance().getResultActivity());
            MCQTestProperty property = getBaseResultProperty();
            // Elapsed seconds become milliseconds for the time-taken text; for example, 95 seconds
            // pass 95000.
            property.setTimeTaken(BaseUtil.getTimeTaken(resultDataBean.getSecCount() * 1000L));
            intent.putExtra("result_property", property);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * <p>To pause the timer of the test</p>
     */
    private void pauseTimer() {
        testTimer.cancel();
    }


    /**
     * <p>To proceed for the result</p>
     */
    private void proceedForResult() {
        // When the screen is inactive nothing happens, so a timer finishing in the background does
        // not open the result.
        if (isActive()) {
            // An interstitial is shown only when the ad SDK exists, ads are enabled and an
            // interstitial is ready. On both close and request failure, active is set first so
            // that openResultScreen's foreground check passes.
            if (AdsSDK.getInstance() != null && AdsSDK.isAdsEnable(activity) && AdsSDK.getInstance().getAdsInterstitial() != null && AdsSDK.getInstance().getAdsInterstitial().isInterstitialAd()) {
                AdsSDK.getInstance().getAdsInterstitial().showInterstitial(activity, false, "click", new AdsInterstitial.OnFullScreenAdsCallback() {
                    @Override
                    public void onAdLoaded() {

                    }

                    @Override
                    public void onAdClose() {
                        active = true;
                        Log.e("AdActivity", "InterstitialAd onAdClose");
                        proceedForResultAfterAds();
                    }

                    @Override
                    public void onAdRequestFail() {
                        active = true;
                        Log.e("AdActivity", "InterstitialAd onAdRequestFail");
                        proceedForResultAfterAds();
                    }
                });
            } else {
                Log.e("AdActivity", "InterstitialAd not found");
                proceedForResultAfterAds();
            }
        }
    }

    /**
     * <p>To proceed for the result</p>
     */
    private void proceedForResultAfterAds() {
        // Answers are tallied before the screen opens, so the passed property reflects the final
        // state.
        finalizeData();
        openResultScreen();
    }

    /**
     * <p>To refresh the RecyclerView Adapter of SideBar of this test</p>
     */
    private void refreshSidebarList() {
        // The sidebar receives count + 1, the 1-based number of the current question, and the
        // adapter's explanation is refreshed alongside it.
        view.refreshSidebarAdapter(data, count + 1, numberOfQue, dataAns, getMockBean().isSeeAnswer());
        mcqQueAdapter.setExplanation();
    }

    /**
     * <p>To Set the Adapter and listener to it </p>
     */
    private void setDataView() {
        // numberOfQue is reset to the real list size, so later bounds such as onNextClicked's
        // last-question check follow what was loaded.
        numberOfQue = data.size();
        dataAns = new ArrayList<>(numberOfQue);
        hashMapQuestionAnswer = new LinkedHashMap<>(numberOfQue);
        // Resuming reuses the saved selections and states, which must line up with the loaded
        // list. A fresh test fills both lists with not-attempted and empty entries.
        if (preResultDataBean != null) {
            dataSelect = preResultDataBean.getDataSelect();
            dataAns = preResultDataBean.getDataAns();
        } else {
            dataSelect = new ArrayList<>(numberOfQue);
            for (int i = 0; i < numberOfQue; i++) {
                dataAns.add(MCQConstant.QUE_NOT_ATTEMPTED);
                dataSelect.add("");
            }
        }
        //setScrollTabAdapter
        view.setSidebarAdapter(data, count + 1, numberOfQue, dataAns, getMockBean().isSeeAnswer());

        //One time set View
        String negativeMark = "-" + getMockBean().getNegativeMarking();
        String positiveMark = "" + getMockBean().getQuestMarks();
        // Marks are set on the view once per load; the negative mark gets a leading minus, so 0.25
        // shows as -0.25.
        view.setDataOneTime(negativeMark, positiveMark);

        //if previousDataPresent
        if (preResultDataBean != null && !isSolution)
            count = preResultDataBean.getPosition();

        // Selections, states and flags are given to the adapter before createView, and the
        // position is set before loadData renders the current question.
        mcqQueAdapter = new MCQQueAdapter(data, activity, libPrimeUtil, this);
        mcqQueAdapter.setDataSelect(dataSelect);
        mcqQueAdapter.setDataAns(dataAns);
        mcqQueAdapter.setSeeAnswer(getMockBean().isSeeAnswer());
        mcqQueAdapter.setSolution(isSolution);
        mcqQueAdapter.setView(questionView);
        mcqQueAdapter.createView();
        mcqQueAdapter.setPosition(count);
        // The saved answer map is restored only when the resumed result carries one.
        if (preResultDataBean != null && preResultDataBean.getHashMapQuestionAnswer() != null)
            mcqQueAdapter.setHashMapQuestionAnswer(preResultDataBean.getHashMapQuestionAnswer());
        mcqQueAdapter.loadData();
        view.isSeeAnswer(getMockBean().isSeeAnswer(), isSolution);
    }

    /**
     * <p>Display short toast</p>
     *
     * @param msg message to show
     */
    private void showToast(String msg) {
        // The toast is skipped when no activity is attached.
        if (activity != null)
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * <p>To show timer of the test</p>
     */
    private void startCountDown() {
        // These guards let onStart call this repeatedly: a running timer, solution mode or an
        // empty question list starts nothing. A test time of 0 selects the elapsed-time display.
        if (testTimer == null && !isSolution && data != null && data.size() > 0) {
            if (getMockBean().getTestTime() == 0)
                startCountDownAsc();
            else
                startCountDownDsc();
        }
    }

    /**
     * <p>To set the timer of the test in ascending order</p>
     */
    private void startCountDownAsc() {
        cleanTimer();
        // Counts down the remaining ceiling but displays elapsed time from secCount. A tick while
        // inactive cancels the timer, so background time is not counted, and onStart restarts from
        // the saved mTimerMills.
        testTimer = new CountDownTimer(mTimerMills, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimerMills = millisUntilFinished;
                if (isActive()) {
                    secCount++;
                    // For example, secCount 125 shows as 02:05.
                    long seconds = (secCount % 60);
                    long minutes = secCount / 60;
                    String timeLeft = String.format(Locale.US, "%02d", minutes) + ":" + String.format(Locale.US, "%02d", seconds);
                    view.updateTime(timeLeft);
                } else {
                    cleanTimer();
                }
            }

            // Reaching the one-hour ceiling submits the test in the foreground; otherwise the
            // activity just finishes.
            public void onFinish() {
                if (isActive()) {
                    cleanTimer();
                    proceedForResult();
                } else {
                    if(activity!=null) activity.finish();
                }
            }
        }.start();
    }
    /**
     * <p>To set the timer of the test in descending order</p>
     */
    private void startCountDownDsc() {
        cleanTimer();
        // Displays remaining time taken from the timer itself, while secCount still increments so
        // elapsed seconds are recorded.
        testTimer = new CountDownTimer(mTimerMills, 1000) {

            public void onTick(long millisUntilFinished) {
                mTimerMills = millisUntilFinished;
                if (isActive()) {
                    secCount++;
                    // For example, 605000 ms left gives 605 seconds, shown as 10:05.
                    int seconds = (int) (millisUntilFinished / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;

                    String timeLeft = String.format(Locale.US, "%02d", minutes)
                            + ":" + String.format(Locale.US, "%02d", seconds);
                    view.updateTime(timeLeft);
                } else {
                    cleanTimer();
                }
            }

            // When time runs out, the test is submitted only if the screen is active.
            public void onFinish() {
                if (isActive()) {
                    cleanTimer();
                    proceedForResult();
                }
            }

        }.start();
    }

    /**
     * <p>To update the bookmark icon after checking if the question is saved</p>
     *
     * @param isQueBookmark check if the question is saved
     */
    private void updateBookmarkIcon(boolean isQueBookmark) {
        // The cached flag matters because updateQuestionBookmarkStatus toggles the icon relative
        // to it.
        this.isQueBookmark = isQueBookmark;
        view.updateBookmarkIcon(isQueBookmark);
    }

    /**
     * <p>To update the previous result entry in database</p>
     */
    private void updateTestDetail(MCQResultDataBean mResultDataBean, long resultId) {
        if (validate()) {
            getDbUtil().updateTestDetail(mResultDataBean, resultId, this);
        }
    }

    /**
     * <p>To carry out the null checks in the variables</p>
     */
    private boolean validate() {
        // Checked before each database call and before building a dialog.
        return getActivity() != null && view != null && getDbUtil() != null;
    }

    /**
     * <p>To clear selection of question answer from the question recyclerview adapter </p>
     */
    public void clearAnswerSelection(){
        // Relies on the adapter already created by setDataView.
        mcqQueAdapter.clearSelection();
    }
    /**
     * The activity doubles as the view and must be an MCQTestActivity, since it is cast. The view,
     * answer view and prime util are assigned before the base init runs.
     */
    public void init(Activity activity, Intent intent, String address, View ansView) {
        this.view = (MCQTestActivity) activity;
        this.questionView = ansView;
        libPrimeUtil = new LibPrimeUtil(activity);
        super.init(activity, intent, address);
    }

    @Override
    protected void initializeUI() {
        // Without a mock bean, a toast is shown and the activity closes. initData runs before the
        // toolbar and the load because it sets the title, ids, query and ordering they use.
        if (getMockBean() != null) {
            //fetch data from intent, fresh initialization
            view.initUI();
            initData();
            view.setupToolbar(title);
            getTestDataFromDB();
        } else {
            MCQUtil.showToastCentre(activity, "Error in Mock Test. please open the other Test.");
            Logger.d(Logger.getClassPath(getClass(), "initializeUI") + "MCQMockHomeBean getMockBean() == null");
            activity.finish();
        }
    }

    /**
     * <p>Detect click on the option of the question to select an option</p>
     *
     * @param view  view that is an component of the question view
     * @param flag  if the answer can be selected or not, true for getting allowed
     * @param dataA answer state of each question
     */
    @Override
    public void onCustomOnTouch(View view, boolean flag, ArrayList<Integer> dataA) {
        // The adapter hands back its state list. A false flag means the adapter refused the
        // change, so only a toast is shown.
        this.dataAns = dataA;
        if (flag) {
            refreshSidebarList();
        } else {
            showToast("You cannot change your answer.");
        }
    }

    /**
     * <p>To populate the data from the database</p>
     */
    @Override
    public void onDownloadDataFromDb(ArrayList<MCQBaseMockTestBean> dataBeanList,
                                     MCQResultDataBean savedResult) {
        // A saved result from the property takes precedence over one returned by the loader, and
        // either one marks the test as resumed.
        if (preResultDataBean == null)
            preResultDataBean = savedResult;
        if (savedResult != null)
            isTestResumed = true;

        data = dataBeanList;
        if (data != null && data.size() > 0) {
            setDataView();
            setData();
            if (!isSolution) {
                if (preResultDataBean != null) {
                    // For an untimed resume, the stored end time is elapsed seconds, so the
                    // one-hour ceiling shrinks by it; for example, 600 s leaves 3,000,000 ms. A
                    // timed non-play resume takes the stored remaining milliseconds, and play mode
                    // keeps the full time from initData.
                    if (getMockBean() != null && getMockBean().getTestTime() == 0) {
                        int timeHour = 1;
                        secCount = preResultDataBean.getEndTime();
                        mTimerMills = (timeHour * 60 * 60 * 1000) - (secCount * 1000);   //initial timer time set to 60 mins.
                        mTotalTestTime = mTimerMills;
                    } else if (!isPlay) {
                        mTimerMills = preResultDataBean.getEndTime();
                        mTotalTestTime = mTimerMills;
                    }
                    // secCount is then taken from the saved count in every resumed case.
                    secCount = preResultDataBean.getSecCount();
                }
                startCountDown();
            }
        }
        // The history label is "Solution" in solution mode, otherwise "Resumed" or "Attempted".
        // The history task runs even when no questions were loaded.
        String state = !isTestResumed ? "Attempted" : "Resumed";
        state = isSolution ? "Solution" : state;
        MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(activity);
        TaskMaintainTestHistory taskMaintainTestHistory = new TaskMaintainTestHistory(dbHelper, state, isSolution, getTestProperty());
        taskMaintainTestHistory.execute();
    }

    /**
     * Callback provides the id of the entry in the database
     *
     * @param resultId id of the inserted result entry
     */
    @Override
    public void onInsertResult(long resultId) {
        // Kept for updateTestDetail and for the result property.
        this.resultId = resultId;
    }

    /**
     * <p>To check the next Question action</p>
     * <p> If count is same as number of question provide dialog to submit the test</p>
     */
    public void onNextClicked() {
        // On the last question, Next opens the submit dialog, or the close dialog in solution
        // mode. Otherwise the current question, unless answered correct or wrong, is marked
        // skipped before moving on.
        if (count == numberOfQue - 1) {
            if (!isSolution) {
                openDialog(TestState.SUBMIT);
            } else {
                openDialog(TestState.CLOSE);
            }
        } else {
            if (dataAns != null && dataAns.size() > count && count >= 0) {
                if (dataAns.get(count) != MCQConstant.QUE_ATTEMPTED_CORRECT && dataAns.get(count) != MCQConstant.QUE_ATTEMPTED_WRONG) {
                    dataAns.set(count, MCQConstant.QUE_ATTEMPTED_SKIP);
                }
            }
            count++;
            setData();
        }
    }

    /**
     * <p>To check the previous Question action</p>
     */
    public void onPreviousClicked() {
        // Nothing moves from the first question. Otherwise the same skip marking as Next applies
        // before stepping back.
        if (dataAns != null && count < dataAns.size()) {
            if (count == 0) {
                showToast("There is no previous Questions.");
            } else {
                if (count >= 0 && dataAns.get(count) != MCQConstant.QUE_ATTEMPTED_CORRECT && dataAns.get(count) != MCQConstant.QUE_ATTEMPTED_WRONG) {
                    dataAns.set(count, MCQConstant.QUE_ATTEMPTED_SKIP);
                }
                count--;
                setData();
            }
        }
    }

    /**
     * <p>To start a timer if the activity come in foreground</p>
     */
    public void onStart() {
        // Returning to the foreground resumes the timer; startCountDown does nothing if one is
        // already running.
        active = true;
        startCountDown();
    }

    /**
     * <p>To stop a timer if the activity goes in background</p>
     */
    public void onStop() {
        // The timer is not cancelled here; its next tick sees the inactive flag and cleans itself
        // up.
        active = false;
    }

    /**
     * <p>To check the submit the test action</p>
     */
    public void onSubmitClicked() {
        if (!isSolution)
            openDialog(TestState.SUBMIT);
        else
            activity.finish();
    }

    @Override
    public void onUpdateResult() {
        // Reached after the stored result update, which ends the pause flow.
        activity.finish();
    }

    /**
     * <p>To open the bug report activity for the current question</p>
     */
    public void openBugReportActivity() {
        // The guard keeps data.get(count) in range.
        if (data != null && data.size() > count) {
            MCQUtil.openBugReportActivity(activity, data.get(count).getOptionQuestion(), data.get(count).getId());
        }
    }

    /**
     * <p>To display an AlertDialog while submit/pause the test</p>
     *
     * @param state state of the test, (submit/pause)
     */
    public void openDialog(final TestState state) {
        // The message is chosen by state; CLOSE falls to the default back message.
        if (validate()) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity(), R.style.McqDialogTheme);
            int res;
            switch (state) {
                case SUBMIT:
                    res = R.string.mcq_submission;
                    break;
                case PAUSE:
                    res = R.string.mcq_pause;
                    break;
                default:
                    res = R.string.mcq_back;
                    break;
            }

            dialog.setMessage(res)
                    .setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Submit goes through the ad and result path. Pause saves progress for
                            // result-keeping tests, and every other case, including solution mode,
                            // only stops the timer and closes. The dialog cannot be cancelled, so
                            // one of the two buttons must be pressed.
                            if (state == TestState.SUBMIT && !isSolution) {
                                cleanTimer();
                                proceedForResult();
                            } else if (state == TestState.PAUSE && !isSolution) {
                                cleanTimer();
                                if (isResultMaintain)
                                    insertDataAndFinish();
                                else
                                    activity.finish();
                            } else {
                                cleanTimer();
                                activity.finish();
                            }
                            dialog.dismiss();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            dialog.setCancelable(false);
            dialog.create().show();
        }
    }

    /**
     * <p>To set the data in the views of the Question</p>
     */
    public void setData() {
        // Out-of-range positions are ignored. Otherwise the adapter, sidebar and bookmark icon are
        // refreshed for the current question.
        if (data.size() > count && count >= 0) {
            mcqQueAdapter.setPosition(count);
            mcqQueAdapter.loadData();
            refreshSidebarList();
            checkBookmark();
        }
    }

    /**
     * <p>To update the bookmark value of the question</p>
     */
    public void updateQuestionBookmarkStatus() {
        // On success the icon flips relative to the cached flag; on failure the task's message is
        // shown centred. The plain onCallback also flips the icon.
        if (data != null && data.size() > count) {
            MCQDbHelper dbHelper = MCQSdk.getInstance().getDBObject(activity);
            TaskBookmarkUpdate updateBookmark = new TaskBookmarkUpdate(dbHelper, data.get(count), mockTestId, catId, subCatId, new MCQResponseCallback<Boolean>() {
                @Override
                public void onResponseCallback(Boolean put, String message) {
                    if (put) {
                        updateBookmarkIcon(!isQueBookmark);
                    } else {
                        if (activity != null)
                            BaseUtil.showToastCentre(activity, message);
                    }
                }

                @Override
                public void onCallback(Boolean response) {
                    updateBookmarkIcon(!isQueBookmark);
                }
            });
            updateBookmark.execute();
        }
    }

    /**
     * <p>To update the total count of the wrong answer, correct answer and skipped question</p>
     */
    public void updateTotalCount() {
        // Runs only when answers are revealed. Skipped is all loaded questions minus correct and
        // wrong, so not-attempted questions count as skipped; for example, 20 questions with 7
        // correct and 3 wrong give Skipped 10.
        if (data != null && dataAns != null && getMockBean().isSeeAnswer()) {
            correctAns = 0;
            wrongAns = 0;
            int size = data.size();
            for (int i = 0; i < dataAns.size(); i++) {
                if (dataAns.get(i) == MCQConstant.QUE_ATTEMPTED_CORRECT) {
                    correctAns++;
                } else if (dataAns.get(i) == MCQConstant.QUE_ATTEMPTED_WRONG) {
                    wrongAns++;
                }
            }
            String skippedText = "Skipped " + (size - (correctAns + wrongAns));
            String correctText = "Correct " + correctAns;
            String wrongText = "Wrong " + wrongAns;
            view.updateCountViews(correctText, wrongText, skippedText);
        }
    }
}
