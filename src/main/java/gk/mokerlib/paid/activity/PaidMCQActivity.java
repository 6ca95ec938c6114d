package gk.mokerlib.paid.activity;

import android.graphics.Color;
import gk.mokerlib.paid.util.AppConstant;
import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.util.ConfigUtil;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseAnimationUtil;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.login.util.LoginUtil;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.PaidQuestionListAdapter;
import gk.mokerlib.paid.data.DataHolder;
import gk.mokerlib.paid.dialog.AdapterCallback;
import gk.mokerlib.paid.dialog.MockerDialogUtil;
import gk.mokerlib.paid.dialog.SectionDialog;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidTestCat;
import gk.mokerlib.paid.model.TempResult;
import gk.mokerlib.paid.tasks.TaskBookmarkCheck;
import gk.mokerlib.paid.tasks.TaskBookmarkUpdate;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.Logger;
import gk.mokerlib.paid.util.MockerAnimationUtil;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportNetworkUtil;
import gk.mokerlib.paid.util.SupportUtil;
import gk.mokerlib.paid.util.TaskTestOrResultDeleteWithFinish;
import gk.mokerlib.paid.util.VerifyTestBeforeStart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Test Screen Activity. This is used for instilling and initializing the views and data.<br><br>
 * <p>
 * ↓ <i>Method call order while starting an activity.</i> ↓<br><br>
 * <b><u>I)</u>PaidMCQActivity</b><br>
 * ①-> onCreate <br>
 * ②-> initDataFromArgs<br>
 * ③-> initData<br>
 * ④-> dataFromDb<br>
 * ⑤-> init<br>
 * ⑥-> initDataObject<br>
 * ⑦-> startTestBeforeResult<br>
 * ****↓ <u><i>Method call order after submitting the test.</i></u> ↓****<br>
 * <b>I)</b>PaidMCQActivity<br>
 * ①-> proceedForResult<br>
 * ②-> sendUserResult<br>
 * ③-> saveData<br>
 * ④-> openResult<br>
 */

public class PaidMCQActivity extends BaseAdAppCompatActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, View.OnTouchListener, PaidQuestionListAdapter.OnCustomClick {
    private static final int SIDE_GRID_VIEW_SPAN_COUNT = 5;
    /**
     * Static, so it is shared by every instance of this screen. onStart and onCreate set it,
     * onStop clears it, and the timer reads it.
     */
    static boolean active = false;
    RelativeLayout rlNativeAd;
    ////////////////////////////////////////main layout///////////////////////////////////////////////////////
    private View llListView, llGridView, vDlgView, vAdMcqProcessHolder;
    private LinearLayout btnMarkedReview;
    private TextView tvTime, tvNegativeMarks, tvQueMarks, tvQueCount, tvDir, tvUserProfile, tvDirSwitch;
    private ImageView ivBookmark, ivUserProfile;
    private WebView wvQue, wvDir;
    private View llUserProfile;
    private boolean directionViewMore;
    private LinearLayout llDir;

    private View vDlg;
    private LinearLayout[] linearLayouts;
    private TextView[] textViews;
    private WebView[] webViews;
    private PaidMockTest paidMockTest;
    private PaidQuestionListAdapter paidQuestionListAdapter;
    /**
     * secPosition runs from 1 to 10 as getSection expects; quePosition is 0-based within the
     * current section.
     */
    private int secPosition = 1, quePosition = 0;
    private boolean isGridView;
    // is currently test is practice test.
    private boolean isPracticeTest = false;

    private Activity activity;
    private PaidResult result = new PaidResult();
    private TempResult previousResult;
    private HashMap<Integer, List<PaidMockTestResult>> resultMap; // work with current data.
    private String direction, que, ansOne, ansTwo, ansThree, ansFour, ansFive, textColor, textColorSelected, bgColor;
    private SectionDialog sectionDialog, sectionDialogPosition;

    private DbHelper dbHelper;
    private boolean isLangEng;
    private String[] sectionsName;
    private String packageTitle;
    private int packageId, textTagColor, textTagColorSelected;
    private boolean isTimerPause = false;
    private Spinner spSec, spDlgSec;
    /**
     * Maps a section id to the last question index visited in it, so switching back returns to
     * that question.
     */
    private HashMap<Integer, Integer> sectionLastPosition;
    /**
     * seconds is the time remaining, testAllSeconds the full test time, and currentTestSeconds the
     * ticks of this session only.
     */
    private int sectionCount, testAllSeconds = 0, minute, seconds, currentTestSeconds = 0;
    private ImageView ivLanguage;
    //activity window
    private TextInputLayout tilAnsOne;
    private TextInputEditText etAnsOne;
    private InputMethodManager imm;

    private RecyclerView recyclerView;
    private MotionEvent motionEvent;

    //////////////////////////////timer////////////////////////////
    private CountDownTimer countDownTimer;

    /* Directional Current Time of a Question */
    private double currentQueInitTime;

    // network connectivity helper class.
    private SupportNetworkUtil networkUtil;
    private PaidTestCat currentSec;
    /**
     * A CSS font-size keyword placed into the question and direction HTML.
     */
    private String fontSizeQue = "large";
    int attemptCount = 0;
    int reviewCount = 0;
    /* status flag for bookmark */
    private boolean isQueBookmark = false;
    private PaidQuestion currentQue;

    private void afterResultBeforeTestStart() {
        try {
            setStatusColor();
            initView();
            updateDataInView();
            updateSpinner();
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen for reporting the bug in question.
     */
    private void bugReport() {
        Intent intent = new Intent(this, BugReportActivity.class);
        // Sends the English question text and the question id. The type extra is passed as given.
        intent.putExtra("Title", currentQue.getOptionQuestionEng());
        intent.putExtra("cat_id", currentQue.getId());
        intent.putExtra("type", "6");
        startActivity(intent);
    }

    /**
     * Change View Layout Color on Option selected.
     */

    private void changeLayoutColor(int index, Boolean selected) {
        if (selected) {
            linearLayouts[index].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_blue);
            textViews[index].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
            textViews[index].setTextColor(textTagColorSelected);
        } else {
            linearLayouts[index].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);
            textViews[index].setBackgroundResource(R.drawable.paid_mcq_circle_white);
            textViews[index].setTextColor(textTagColor);
        }
        // to remove highlights on ans
        webViews[index].setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Change to review layout when a question has been marked for review and an option is selected.
     */
    private void changeLayoutReviewColor(int index) {
        linearLayouts[index].setBackgroundColor(ContextCompat.getColor(activity, R.color.mcq_paid_color_blue_lite));
        btnMarkedReview.setVisibility(View.VISIBLE);
        textViews[index].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
        textViews[index].setTextColor(textTagColorSelected);
        // to remove highlights on ans
        webViews[index].setBackgroundColor(Color.TRANSPARENT);
    }

    private void changeWebViewStyle(WebView wb, boolean isDirectionView) {
    }

    /**
     * Checks whether the current question is bookmarked and updates the bookmark icon.
     */
    private void checkBookmarkStatus() {
        DbHelper dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
        // Runs asynchronously. Only a success updates the icon; an error leaves it as it was.
        new TaskBookmarkCheck(dbHelper, currentQue, paidMockTest.getId(), currentSec.getId(), new PaidResponse.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                updateBookmarkIcon(result);
            }

            @Override
            public void onError(Exception e) {

            }
        }).execute();
    }

    /**
     * Resets all five options to the unselected look. The text color here is the same lite theme
     * color that textTagColor holds.
     */
    private void clearBackAllAns() {
        for (WebView v : webViews) v.setBackgroundColor(Color.TRANSPARENT);

        for (int i = 0; i < 5; i++) changeWebViewStyle(webViews[i], false);

        for (LinearLayout linearLayout : linearLayouts)
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);

        for (TextView textView : textViews) {
            textView.setBackgroundResource(R.drawable.paid_mcq_circle_white);
            textView.setTextColor(ContextCompat.getColor(this, R.color.themeTextColorLite));
        }
    }

    /**
     * Clear all answer selected.
     */
    private void clearSelectedAnswer() {
        // Status 7 marks the question as not answered again, and multi choice selections are
        // emptied too. updateSubjectAnsResult runs after the text is cleared, so a subjective
        // answer is stored as empty.
        etAnsOne.getText().clear();
        clearBackAllAns();
        updateSubjectAnsResult();
        resultMap.get(currentSec.getId()).get(quePosition).setStatus(AppConstant.PAID_QUE_VISIT);

        if (isCurrentQueMultiChoice())
            resultMap.get(currentSec.getId()).get(quePosition).getMultiMcqAnswerList().clear();
    }

    /**
     * 1000 ms delay for a close value of 1, otherwise 1 ms. Either way, finish runs on a later
     * message, not inside the caller.
     */
    private void closeActivity(int close) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, close == 1 ? 1000L : 1L);
    }

    /**
     * Adds to the attemptCount field instead of returning a count, so the caller must reset
     * attemptCount first, as getAttemptedQueCount does. Status 7, 20 and 10 count as not
     * attempted. The one exception is status 7 with a stored subjective text or multi choice
     * answer string, which still counts. Null entries are skipped. The list for the section id
     * needs at least getNoOfQuestions entries, or get(x) throws.
     */
    private void countAttemptCat(PaidTestCat paidTestCat) {

        if (paidTestCat == null || (resultMap == null || resultMap.get(paidTestCat.getId()) == null))
            return;
        for (int x = 0; x < paidTestCat.getNoOfQuestions(); x++) {
            if (resultMap.get(paidTestCat.getId()).get(x) == null)
                continue;

            int Status =resultMap.get(paidTestCat.getId()).get(x).getStatus();
            Log.d("@Test", "Status:" + Status);
            if (Status != AppConstant.PAID_QUE_VISIT && Status != AppConstant.PAID_QUE_NOT_VISIT && Status != AppConstant.PAID_QUE_REVIEW) {
                attemptCount++;
            } else if (Status == AppConstant.PAID_QUE_VISIT &&
                    !TextUtils.isEmpty(resultMap.get(paidTestCat.getId()).get(x).getSubjectiveAnswer()))
                attemptCount++;
            else if (Status == AppConstant.PAID_QUE_VISIT &&
                    !TextUtils.isEmpty(resultMap.get(paidTestCat.getId()).get(x).getMulti_mcq_answer()))
                attemptCount++;
        }
    }

    /**
     * Adds to the reviewCount field; getReviewCount resets it before the ten calls.
     */
    private void countReviewCat(PaidTestCat paidTestCat) {

        if (paidTestCat == null || (resultMap == null || resultMap.get(paidTestCat.getId()) == null))
            return;
        for (int x = 0; x < paidTestCat.getNoOfQuestions(); x++) {
            if (resultMap.get(paidTestCat.getId()).get(x) == null)
                continue;
            if (resultMap.get(paidTestCat.getId()).get(x).isMarkReview())
                reviewCount++;

        }
    }

    /**
     * Creates a JSON string of the result without its test sections.
     *
     * @return JSON string, or null if the result could not be cloned.
     */
    private String createJSON() {

        Gson gson = new Gson();
        PaidResult paidResult;
        try {
            paidResult = result.getClone();
            paidResult.setTestCats(null);
            return gson.toJson(paidResult);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Deletes the global data of the current result.
     */
    private void deleteGlobalData() {
        networkUtil.deleteGlobalData(result.getId());
    }

    /**
     * Delete Result data in case of an error.
     */
    private void deleteResult() {

        // A positive id means a stored result exists, so only that result is deleted, with test id
        // 0. Otherwise the test itself is deleted.
        if (result.getId() > 0) {
            SupportUtil.showToastCentre(activity, "Error, please restart Test");
            // Delete Result and Close MockActivity
            new TaskTestOrResultDeleteWithFinish(this, 0, result.getId()).execute();
        } else deleteTest();
    }

    /**
     * Delete Test data in case of an error.
     */
    private void deleteTest() {
        SupportUtil.showToastCentre(activity, "Error, please refresh Test and Start Again");
        // Delete Test and Close MockActivity
        new TaskTestOrResultDeleteWithFinish(this, paidMockTest.getId(), result.getId()).execute();
    }

    private String getAttempt() {
        return "" + getAttemptedQueCount();
    }

    /**
     * Overall count of attempted questions.
     */
    private int getAttemptedQueCount() {
        // Reset here because countAttemptCat only adds to the field; without it, a second call
        // would double the count.
        attemptCount = 0;
        PaidMockTest tempPaidMockTest = paidMockTest;
        if (tempPaidMockTest != null) {
            countAttemptCat(tempPaidMockTest.getCat1());
            countAttemptCat(tempPaidMockTest.getCat2());
            countAttemptCat(tempPaidMockTest.getCat3());
            countAttemptCat(tempPaidMockTest.getCat4());
            countAttemptCat(tempPaidMockTest.getCat5());
            countAttemptCat(tempPaidMockTest.getCat6());
            countAttemptCat(tempPaidMockTest.getCat7());
            countAttemptCat(tempPaidMockTest.getCat8());
            countAttemptCat(tempPaidMockTest.getCat9());
            countAttemptCat(tempPaidMockTest.getCat10());
        }
        return attemptCount;
    }

    private String getColorDefaultJS() {
        return "document.body.style.color = '" + textColor + "'";
    }

    private String getColorSelectedJS() {
        return "document.body.style.color = '" + textColorSelected + "'";
    }

    /**
     * Returns the result entry of the current question.
     */
    private PaidMockTestResult getCurrentResult() {
        return resultMap.get(currentSec.getId()).get(quePosition);
    }

    /**
     * Method is to get current section data.
     */
    private PaidTestCat getCurrentSection() throws Exception {
        return getSection(secPosition);
    }

    private InputMethodManager getImm() {
        if (imm == null)
            imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm;
    }

    /**
     * This method returns total time taken in previous test.
     *
     * @return total time taken for previous test.
     */
    private int getPreviousResultTime() {
        /* Double is used so that, it can contain the total time while is within the range of double.*/
        double totalTime = 0;

        if (previousResult != null) {
            if (previousResult.getPaidMockTestResults() != null && previousResult.getPaidMockTestResults().size() > 0) {
                for (List<PaidMockTestResult> paidMockTestResults : previousResult.getPaidMockTestResults()) {
                    if (paidMockTestResults != null && paidMockTestResults.size() > 0) {
                        for (PaidMockTestResult paidMockTestResult : paidMockTestResults) {
                            if (paidMockTestResult != null)
                                totalTime += paidMockTestResult.getTimeTaken();
                        }
                    }
                }
            }
        }
        // Truncates to whole minutes: a sum of 150000 ms gives 2. The double keeps fractional
        // milliseconds while summing.
        return (int) TimeUnit.MILLISECONDS.toMinutes((long) totalTime);
    }

    private int getReviewCount() {
        reviewCount = 0;
        PaidMockTest tempPaidMockTest = paidMockTest;
        if (tempPaidMockTest != null) {
            countReviewCat(tempPaidMockTest.getCat1());
            countReviewCat(tempPaidMockTest.getCat2());
            countReviewCat(tempPaidMockTest.getCat3());
            countReviewCat(tempPaidMockTest.getCat4());
            countReviewCat(tempPaidMockTest.getCat5());
            countReviewCat(tempPaidMockTest.getCat6());
            countReviewCat(tempPaidMockTest.getCat7());
            countReviewCat(tempPaidMockTest.getCat8());
            countReviewCat(tempPaidMockTest.getCat9());
            countReviewCat(tempPaidMockTest.getCat10());
        }
        return reviewCount;
    }

    /**
     * Method is to get section data for particular section.
     *
     * @param section particular section number.
     */
    private PaidTestCat getSection(int section) throws Exception {

        // Any number outside 2 to 10, including 0 and 1, falls back to cat1.
        switch (section) {
            case 2:
                return paidMockTest.getCat2();
            case 3:
                return paidMockTest.getCat3();
            case 4:
                return paidMockTest.getCat4();
            case 5:
                return paidMockTest.getCat5();
            case 6:
                return paidMockTest.getCat6();
            case 7:
                return paidMockTest.getCat7();
            case 8:
                return paidMockTest.getCat8();
            case 9:
                return paidMockTest.getCat9();
            case 10:
                return paidMockTest.getCat10();
            default:
                return paidMockTest.getCat1();
        }
    }

    /**
     * Return total time taken by user while attempting test.
     *
     * @return current time taken in milliseconds.
     */
    private long getTakenTime() {
        // initDataObject already subtracted the time of earlier sessions from seconds, so this
        // covers the whole attempt, not just this session. Example: 1200 total seconds with 900
        // left gives 300000 ms.
        return (testAllSeconds - seconds) * 1000;
    }

    /**
     * Return total time taken by user while attempting test.
     *
     * @return current time taken in milliseconds.
     */
    private long getTakenTime1() {
        // if previousResult is not null, then add previous time taken.
        long previousTime = previousResult == null ? 0 : previousResult.getTimeTaken();
        return previousTime + (currentTestSeconds * 1000);
    }

    /**
     * Method is used to returned the time left after test submission
     * based on allotted time and total test taken till that point of time.
     *
     * @return time till minutes and seconds.
     */
    private String getTimeLeft() {

        // Test time is in minutes. Example: a 30 minute test with 600000 ms taken leaves 1200000
        // ms, which timeTaken then formats.
        long timeLeft = (paidMockTest.getTestTime() * 60000) - (getTakenTime());
        DbHelper dbhelper = MockerPaidSdk.getInstance(this).getDBObject();
        return dbhelper.timeTaken(timeLeft);
    }

    private String getUnAttempt() {
        return "" + (paidMockTest.getNoOfQuestions() - attemptCount);
    }

    private void handleReview() {

        // Review Status
        if (getCurrentResult().isMarkReview()) {
            btnMarkedReview.setVisibility(View.GONE);
            getCurrentResult().setMarkReview(false);
        } else {
            btnMarkedReview.setVisibility(View.VISIBLE);
            getCurrentResult().setMarkReview(true);
        }

        if (paidQuestionListAdapter != null)
            paidQuestionListAdapter.notifyDataSetChanged();
    }

    /**
     * Calculates the total taken in Timer for any particular question.
     */
    private void handleTotalTakenTimeQue() {


        // Writes to the entry at the current section and quePosition. Every caller must run this
        // before changing quePosition or secPosition; run afterwards, the elapsed time would land
        // on the new question. currentQueInitTime is not reset here. loadLangData and
        // startCountDown reset it, and a second call before either of them would add the same span
        // again. Example: a question opened at t=10000 ms with 4000 ms already stored and left at
        // t=25000 ms stores 19000 ms.
        if (currentSec != null && resultMap.get(currentSec.getId()) != null && resultMap.get(currentSec.getId()).size() > quePosition &&  resultMap.get(currentSec.getId()).get(quePosition) != null) {

            double prevTimeTaken = resultMap.get(currentSec.getId()).get(quePosition).getTimeTaken();

            long currentTimeTaken = System.currentTimeMillis();
            // saves any previous time, add it to it instead of re-assign.
            double CUR_QUE_TIME_TAKEN = ((currentTimeTaken - currentQueInitTime) + prevTimeTaken);

            resultMap.get(currentSec.getId()).get(quePosition).setTimeTaken(CUR_QUE_TIME_TAKEN);
            resultMap.get(currentSec.getId()).get(quePosition).setLastVisit(currentTimeTaken);
        }
    }

    /**
     * Hides direction view something similar to view less option.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
    }

    private void hideKeyboard() {
        getImm().hideSoftInputFromWindow(etAnsOne.getWindowToken(), 0);
    }

    /**
     * data goes into the body as raw HTML, and color becomes a CSS value.
     */
    private String htmlData(String data, String color) {
        String hfont = "roboto_regular";
        return "<!DOCTYPE html>" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">body{color: " + color + "; font-size:large; font-family:" + hfont + "; }</style><head><body>" + data + "</body></html>";
    }

    private void init() {
        try {
            initDataObject();
            startTestBeforeResult();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to initialize the data before loading the test.
     */
    private void initData(int quesId) {
        dbHelper = MockerPaidSdk.getInstance(this).getDBObject();
        // A null temp result means a fresh attempt; otherwise the saved attempt is resumed.
        previousResult = DataHolder.getTempResult();
        // Synthetic ACTION_UP event kept for onClick, which forwards option row clicks into
        // onTouch; onTouch ignores every other action.
        motionEvent = MotionEvent.obtain(100, 100, MotionEvent.ACTION_UP, 0, 0, 0);
        dataFromDb(quesId);
    }

    /**
     * Method to get test questions and other info that is send to the activity.
     */
    private void initDataFromArgs() throws Exception {

        activity = this;

        textColor = textColorSelected = SupportUtil.getColor(this, R.color.themeTextColor);


        textTagColor = textTagColorSelected = ContextCompat.getColor(this, R.color.themeTextColorLite);
        bgColor = SupportUtil.getColor(this, R.color.themeWindowBackground);
        // Extras read: IS_PRACTICE_TEST, data (the test id), Title, and cat_id (the package id).
        // Missing ints default to 0.
        isPracticeTest = getIntent().getBooleanExtra("IS_PRACTICE_TEST", false);
        int data = getIntent().getIntExtra("data", 0); // getting test id that has to be attempted.
        packageTitle = getIntent().getStringExtra("Title");
        packageId = getIntent().getIntExtra("cat_id", 0);
        initData(data);
    }

    /**
     * The method name is self describing. Initializes any data model for which views are not needed.
     */
    private void initDataObject() throws Exception {

        isGridView = true;

        result.setStartTimeStamp(System.currentTimeMillis()); // saves start time of test

        int testTime = paidMockTest.getTestTime();
        minute = testTime;
        // converts min -> 60s | sec.
        seconds = testTime * 60;
        testAllSeconds = testTime * 60;

        // Incase of previous mock test data is available.
        if (previousResult == null) {
            result.setPracticeTest(isPracticeTest);
            // Generate Current Date
            result.setDate(DbHelper.getInstance(this).getDate(result.getStartTimeStamp()));
        } else {
            // A resumed attempt keeps its own practice flag, which overrides the IS_PRACTICE_TEST
            // extra.
            isPracticeTest = previousResult.isPractice();
            // Should be Current Test type.
            result.setPracticeTest(isPracticeTest);

            // Reset time, Previous data taken has to be subtracted
            int previousTimeTaken = getPreviousResultTime();
            this.minute = previousTimeTaken > 0 ? (minute - previousTimeTaken) : minute;

            // Seconds already used are taken off the clock. Example: a 20 minute test starts at
            // 1200 s, and a saved time of 300000 ms gives takenT 300 and leaves 900 s.
            int takenT = (int) (previousResult.getTimeTaken() / 1000 /*MILLI SEC*/);
            this.seconds = takenT > 0 ? (seconds - takenT) : seconds;

            // Update Previous Result or use previous id
            result.setId(previousResult.getId());

            // gets last saves section and question position.
            secPosition = previousResult.getLastSectionPos();
            // secPosition is 1-based like getSection, and quePosition is 0-based within that
            // section; initResultMap later pins quePosition as that section's last position.
            quePosition = previousResult.getLastQuePos();
        }

        // Must run before initResultMap, which sizes its maps and the sectionsName array from
        // sectionCount.
        initSecCount();
        initResultMap();
    }

    /**
     * Method is used to init model data for result.
     */
    private void initResultMap() throws Exception {
        // creates Object of subject with length of subject count.
        resultMap = new HashMap<>(sectionCount);
        sectionLastPosition = new HashMap<>(sectionCount);
        // Indexed by cat position 0 to 9. A missing lower cat leaves a null name at its index.
        sectionsName = new String[sectionCount];
        // Previous Result is null, Simply initialize Data Model with plain [Not Answered and No Attempted] values.
        if (previousResult == null) {
            initResultMapList(paidMockTest.getCat1(), 0);
            initResultMapList(paidMockTest.getCat2(), 1);
            initResultMapList(paidMockTest.getCat3(), 2);
            initResultMapList(paidMockTest.getCat4(), 3);
            initResultMapList(paidMockTest.getCat5(), 4);
            initResultMapList(paidMockTest.getCat6(), 5);
            initResultMapList(paidMockTest.getCat7(), 6);
            initResultMapList(paidMockTest.getCat8(), 7);
            initResultMapList(paidMockTest.getCat9(), 8);
            initResultMapList(paidMockTest.getCat10(), 9);
        } else {
            setDataWithPreviousResult(paidMockTest.getCat1(), 0);
            setDataWithPreviousResult(paidMockTest.getCat2(), 1);
            setDataWithPreviousResult(paidMockTest.getCat3(), 2);
            setDataWithPreviousResult(paidMockTest.getCat4(), 3);
            setDataWithPreviousResult(paidMockTest.getCat5(), 4);
            setDataWithPreviousResult(paidMockTest.getCat6(), 5);
            setDataWithPreviousResult(paidMockTest.getCat7(), 6);
            setDataWithPreviousResult(paidMockTest.getCat8(), 7);
            setDataWithPreviousResult(paidMockTest.getCat9(), 8);
            setDataWithPreviousResult(paidMockTest.getCat10(), 9);
            // Runs after the ten calls because each of them stores 0 as its section's last
            // position; this restores the saved question for the section being resumed.
            sectionLastPosition.put(getCurrentSection().getId(), quePosition);
        }
    }

    /**
     * Method to initialize the Model of PaidTestCat
     */
    private void initResultMapList(PaidTestCat paidTestCat, int index) {

        if (paidTestCat == null)
            return;
        /** If No of Question i.e. field is given and PaidQuestion pojo list
         * is not availble.
         * */
        if (paidTestCat.getNoOfQuestions() == 0 && paidTestCat.getPaidQuestions() != null)
            paidTestCat.setNoOfQuestions(paidTestCat.getPaidQuestions().size());

        /** If No of Questions is greater than 0, then Initialize the Model List for Particular
         * Section or PaidTestCat.
         * */
        if (paidTestCat.getNoOfQuestions() > 0) {
            // The name is stored at the cat's index, the same order that setDataForResult uses to
            // build the result lists.
            sectionsName[index] = paidTestCat.getTitle();
            // One entry per question in question order, so a list position equals quePosition.
            // Each entry gets the question id, the English answer and the section id.
            List<PaidMockTestResult> tempList = new ArrayList<>(paidTestCat.getNoOfQuestions());
            for (PaidQuestion qD : paidTestCat.getPaidQuestions()) {
                // Returned List structure contains of list of objects containing Same Attribute.
                tempList.add(new PaidMockTestResult(qD.getId(), qD.getOptionAnswerEng(), paidTestCat.getId()));
            }
            resultMap.put(paidTestCat.getId(), tempList);
            sectionLastPosition.put(paidTestCat.getId(), 0);
        }
    }

    /**
     * sectionCount is the number of the highest non-null cat, not how many cats are non-null. If
     * every cat is null, the value is left unchanged; dataFromDb rejects a test without cat1
     * before this runs.
     */
    private void initSecCount() throws Exception {
        if (paidMockTest.getCat10() != null)
            sectionCount = 10;
        else if (paidMockTest.getCat9() != null)
            sectionCount = 9;
        else if (paidMockTest.getCat8() != null)
            sectionCount = 8;
        else if (paidMockTest.getCat7() != null)
            sectionCount = 7;
        else if (paidMockTest.getCat6() != null)
            sectionCount = 6;
        else if (paidMockTest.getCat5() != null)
            sectionCount = 5;
        else if (paidMockTest.getCat4() != null)
            sectionCount = 4;
        else if (paidMockTest.getCat3() != null)
            sectionCount = 3;
        else if (paidMockTest.getCat2() != null)
            sectionCount = 2;
        else if (paidMockTest.getCat1() != null)
            sectionCount = 1;
    }


    /**
     * Initializing the views.
     */
    private void initView() throws Exception {


        /*
         * Main Window
         */

        btnMarkedReview = (LinearLayout) findViewById(R.id.ll_marked_review);
        tvTime = findViewById(R.id.tv_total_time);
        tvQueCount = findViewById(R.id.tv_total_que);
        tvQueMarks = findViewById(R.id.tv_total_mark);
        tvNegativeMarks = findViewById(R.id.tv_negative_marks);
        ivBookmark = findViewById(R.id.iv_bookmark);

        if (MockerPaidSdk.getInstance().isProfileBookmarkViewVisible())
            ivBookmark.setVisibility(View.VISIBLE);

        tvDir = (TextView) findViewById(R.id.tv_direction);
        tvDirSwitch = findViewById(R.id.tv_direction_view_full);
        llDir = (LinearLayout) findViewById(R.id.ll_direction);
        tvDir.setTypeface(MockerPaidSdk.getInstance(this).getTypeface());

        wvDir = findViewById(R.id.wv_direction);
        wvQue = findViewById(R.id.wv_que);
        wvQue.setBackgroundColor(Color.TRANSPARENT);
        wvQue.setFocusable(true);
        wvDir.setBackgroundColor(Color.TRANSPARENT);
        wvDir.setFocusable(false);

        llGridView = findViewById(R.id.ll_gridview);
        llListView = findViewById(R.id.ll_listview);
        llGridView.setSelected(true);

        tilAnsOne = findViewById(R.id.til_ans_one);
        etAnsOne = findViewById(R.id.et_ans_one);

        webViews = new WebView[5];
        webViews[0] = findViewById(R.id.wv_ans_one);
        webViews[1] = findViewById(R.id.wv_ans_two);
        webViews[2] = findViewById(R.id.wv_ans_three);
        webViews[3] = findViewById(R.id.wv_ans_four);
        webViews[4] = findViewById(R.id.wv_ans_five);

        textViews = new TextView[5];
        textViews[0] = (TextView) findViewById(R.id.tv_option_a);
        textViews[1] = (TextView) findViewById(R.id.tv_option_b);
        textViews[2] = (TextView) findViewById(R.id.tv_option_c);
        textViews[3] = (TextView) findViewById(R.id.tv_option_d);
        textViews[4] = (TextView) findViewById(R.id.tv_option_e);

        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = findViewById(R.id.ll_option_a);
        linearLayouts[1] = findViewById(R.id.ll_option_b);
        linearLayouts[2] = findViewById(R.id.ll_option_c);
        linearLayouts[3] = findViewById(R.id.ll_option_d);
        linearLayouts[4] = findViewById(R.id.ll_option_e);

        ivLanguage = findViewById(R.id.iv_language);

        spSec = findViewById(R.id.sp_sec);

        /*
         * Drawer Window
         */
        spDlgSec = findViewById(R.id.sp_dlg_sec);

        recyclerView = findViewById(R.id.rv_dlg);

        vDlg = findViewById(R.id.ll_dlg);
        vDlg.setOnClickListener(this);

        vDlgView = findViewById(R.id.ll_dlg_view);
        if (findViewById(R.id.ad_mcq_process_holder) != null)
            findViewById(R.id.ad_mcq_process_holder).setVisibility(View.GONE);

        recyclerView.setLayoutManager(new GridLayoutManager(this, SIDE_GRID_VIEW_SPAN_COUNT));

        /*
         * Events
         */
        spSec.setOnItemSelectedListener(this);
        spDlgSec.setOnItemSelectedListener(this);

        llDir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // switch
                if (directionViewMore) showFullDesc();
                else hideFullDesc();
            }
        });

        /* Touching the direction view hides the full instructions. */
        wvDir.setOnTouchListener(this);

        wvDir.setBackgroundColor(Color.TRANSPARENT);
        setWebViewSetting(wvDir);
        setWebViewSetting(wvQue);

        for (WebView v : webViews) {

            setWebViewSetting(v);

            v.setOnTouchListener(this);
            // to remove highlights on ans
            v.setBackgroundColor(Color.TRANSPARENT);
        }

        for (LinearLayout v : linearLayouts)
            v.setOnClickListener(this);

        llListView.setOnClickListener(this);
        llGridView.setOnClickListener(this);

        findViewById(R.id.dlg_fb_close).setOnClickListener(this);
        findViewById(R.id.ib_submit).setOnClickListener(this);

        findViewById(R.id.iv_pause).setOnClickListener(this);
        findViewById(R.id.tv_pre).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        findViewById(R.id.iv_menu).setOnClickListener(this);
        findViewById(R.id.ib_review).setOnClickListener(this);
        findViewById(R.id.ib_clear).setOnClickListener(this);
        findViewById(R.id.ll_bug).setOnClickListener(this);
        ivLanguage.setOnClickListener(this);
        findViewById(R.id.iv_bookmark).setOnClickListener(this);

        rlNativeAd = findViewById(R.id.rl_native_ad_1);

        for (WebView v : webViews)
            v.setFocusable(false);


    }

    /**
     * The result gets a copy of each section without its question list, so the result carries
     * only the section data. Sections without a result list are skipped for both
     * lists, which keeps testCats and paidMockTestResults the same length and order.
     */
    private void insertListForResult(PaidResult result, PaidTestCat paidTestCat) {
        if (paidTestCat != null && resultMap.get(paidTestCat.getId()) != null) {
            List<PaidQuestion> paidQuestions = paidTestCat.getPaidQuestions();
            paidTestCat.setPaidQuestions(null);
            Gson gson = new Gson();
            PaidTestCat sectionCopy = gson.fromJson(gson.toJson(paidTestCat), PaidTestCat.class);
            paidTestCat.setPaidQuestions(paidQuestions);
            result.getTestCats().add(sectionCopy);
            result.getPaidMockTestResults().add(resultMap.get(paidTestCat.getId()));
        }

    }

    /**
     * Question type 3 is multi choice, 1 single choice and 2 subjective. A null question matches
     * none of them.
     */
    private boolean isCurrentQueMultiChoice() {
        return currentQue != null && currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE;
    }

    private boolean isCurrentQueNotSubjective() {
        return currentQue != null && (currentQue.getQuestType() == 1 || currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE);
    }

    private boolean isCurrentQueSingleChoice() {
        return currentQue != null && currentQue.getQuestType() == 1;
    }

    private boolean isCurrentQueSubjective() {
        return currentQue != null && currentQue.getQuestType() == AppConstant.QUE_TYPE_SUBJECTIVE;
    }

    /**
     * Section test time is in minutes and timeConsume in seconds. Example: a 15 minute section is
     * finished at 900. A null section counts as finished.
     */
    private boolean isCurrentSecTimeFinish() {
        return currentSec == null || (currentSec.getTestTime() * 60 <= currentSec.getTimeConsume());
    }

    /**
     * Returns false at the first null or empty section list. An empty outer list returns true.
     */
    private boolean isPaidMockTestResultsNotNull(List<List<PaidMockTestResult>> paidMockTestResults) {

        for (int i = 0; i < paidMockTestResults.size(); i++) {
            if (paidMockTestResults.get(i) == null || paidMockTestResults.get(i).size() < 1)
                return false;
        }
        return true;
    }

    private boolean isSectionTimeLockEnabled() {
        return paidMockTest != null && paidMockTest.getOtherPropertySettings() != null && paidMockTest.getOtherPropertySettings().isSectionTimeLock();
    }

    /**
     * secPos is the 0-based index from a spinner or dialog, one less than the section number
     * getSection takes. Without section time lock, no section ever counts as finished.
     */
    private boolean isSelectedSecTimeFinish(int secPos) {
        try {
            if (isSectionTimeLockEnabled()) {
                PaidTestCat paidTestCat = getSection(secPos + 1);
                return paidTestCat != null && (paidTestCat.getTestTime() * 60 <= paidTestCat.getTimeConsume());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void langChanged(boolean isEnglish) {
        SharedPrefUtil.setBoolean(this, "paid_lang_eng", isEnglish);
        this.isLangEng = isEnglish;
        setLangBasedData();
        setQuestionData();
        updateAnsSelected();
    }

    /**
     * Updates data based on language.
     */
    private void loadLangData() throws Exception {

        hideFullDesc();

        /*Review view is hidden*/
        btnMarkedReview.setVisibility(View.GONE);

        currentQueInitTime = System.currentTimeMillis();
        /* Clear all the previous Data only at the time of Initiating the Full Para Data*/
        clearBackAllAns();

        // The question comes from the current section at quePosition, so quePosition must already
        // point at the target question.
        if (currentSec != null)
            currentQue = currentSec.getPaidQuestions().get(quePosition);
        /* Current App Language is read from the preferences*/
        isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        setLangBasedData();
        setQuestionData();
        updateAnsSelected();
        // notify list
        if (paidQuestionListAdapter != null)
            paidQuestionListAdapter.notifyDataSetChanged();
        /*Status Check*/
        updateReview();

        checkBookmarkStatus();

    }

    /**
     * Opens a Dialog for pause option.
     */
    private void openDialogPause() {
        MockerDialogUtil.openDialogPause(activity, new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean save) {
                if (save)
                    proceedForResult(AppConstant.RESULT_PAUSE);
            }
        });
    }

    /**
     * Opens a Dialog for submission of Test.
     */
    private void openDialogSubmit() {

        // Arguments run left to right, and getUnAttempt subtracts the attemptCount field that
        // getAttempt has just recomputed, so getAttempt must stay before getUnAttempt. Example: 50
        // questions with 12 attempted passes "12" and then "38".
        MockerDialogUtil.openSubmitDialog(activity, getTimeLeft(), getAttempt(), getUnAttempt
                (), "" + getReviewCount(), new Response.Status<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (result)
                    proceedForResult(AppConstant.RESULT_SUBMIT);
            }
        });
    }

    /**
     * Opens the keyboard for the subjective answer field.
     */
    private void openKeyboard() {
        getImm().showSoftInput(etAnsOne, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Without valid login details, an online user gets a login toast, and the profile window still
     * opens when the SDK has a login callback. Offline, only the internet toast shows.
     */
    public static void openProfile(Activity activity, boolean isFragment) {
        if (activity == null) return;

        if (MockerPaidSdk.isValidLoginDetails() && MockerPaidSdk.getInstance() != null && MockerPaidSdk.getInstance().getLoginCallback() != null) {
            MockerPaidSdk.getInstance().getLoginCallback().openProfileWindow(activity, isFragment);
        } else {
            if (!ConfigUtil.isConnected(activity)) {
                SupportUtil.showToastInternet(activity);
                return;
            }
            BaseUtil.showToastCentre(activity,"Please login first");
            if(MockerPaidSdk.isValidSdk() && MockerPaidSdk.getInstance().getLoginCallback() != null) {
                MockerPaidSdk.getInstance().getLoginCallback().openProfileWindow(activity, isFragment);
            }
        }
    }

    /**
     * Open result window based on the current state of result.
     */
    private void openResult(boolean fromFirst) {

        // This screen is finished 1 ms later, and the full-screen ad screen is started on top of
        // the result.
        Intent intent = new Intent(this, PaidResultActivity.class);
        intent.putExtra("data", result);
        intent.putExtra("type", fromFirst);
        startActivity(intent);

        closeActivity(0);

        startActivity(new Intent(this, ShowFullAdActivity.class));
    }

    /**
     * completed is 1 for a submit and 0 for a pause save; saveData also receives 2 for a submit
     * made without a connection. The current question's time is stored first so it is part of the
     * result. Practice tests, and a null activity, are saved as complete without sending.
     */
    private void proceedForResult(int completed) {
        try {
            handleTotalTakenTimeQue();
            setDataForResult(completed);
            verifyResult();

            // incase of completed test result.
            if (completed == AppConstant.RESULT_SUBMIT) {
                // Submits the test to the server when online, else saves it locally.
                if (activity == null || result.isPracticeTest())
                    saveData(AppConstant.RESULT_SUBMIT);
                else {
                    if (SupportUtil.isConnected(activity))
                        sendUserResult(completed);
                    else {
                        SupportUtil.showToastInternet(activity);
                        saveData(AppConstant.RESULT_WAIT_FOR_SUBMIT);
                    }
                }
            } else {
                // incase incomplete test
                saveData(completed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveData(int completed) {

        if (result != null)
            result.setStatus(completed);
        // toast to show that, data is currently saved.
        if (completed == AppConstant.RESULT_PAUSE)
            SupportUtil.showToastCentre(this, "Saving Current Data");
        else if (completed == AppConstant.RESULT_WAIT_FOR_SUBMIT)
            SupportUtil.showToastCentre(this, "Please connect to internet to see result. Saving Current Data.");

        // A status of 1 from insertResult opens the result. closeActivity then finishes this
        // screen after 1000 ms for status 1, and after 1 ms for any other status.
        networkUtil.insertResult(completed, this.result, new PaidResponse.Callback<Integer>() {
            @Override
            public void onSuccess(Integer status) {

                if (status == AppConstant.RESULT_SUBMIT) /*Opens the result before closing this screen*/
                    openResult(false);

                closeActivity(status);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void sendUserResult(int completed) {

        networkUtil.sendUserResult(activity.getApplication(), completed, result, packageId, new SupportNetworkUtil.UserResultCallback() {
            @Override
            public void onDeleteGlobalData(boolean completed) {
                deleteGlobalData();
            }

            @Override
            public void onFailedToSubmitTest(Exception e) {
                SupportUtil.showToastCentre(PaidMCQActivity.this, e.getMessage());
            }

            @Override
            public void onResultUpdate(PaidResult paidResult) {
                // Later saves go through saveData with this replaced result.
                result = paidResult;
            }

            @Override
            public void onTestSubmitted(boolean completed) {
                if (completed) {
                    openResult(completed);
                }
            }

            @Override
            public void onUpdateTestData(int status) {
                saveData(status);
            }
        });
    }

    /**
     * Method is used to set current Section.
     */
    private void setCurrentSection() throws Exception {
        currentSec = getCurrentSection();
        // Unboxes the saved position, so the section needs an entry in sectionLastPosition; only
        // sections with at least one question get one.
        quePosition = sectionLastPosition.get(currentSec.getId());
    }

    /**
     * Method to get data for English Language.
     */
    private void setDataEng() {
        // all english data
        direction = currentQue.getDescriptionEng();
        que = currentQue.getOptionQuestionEng();
        ansOne = currentQue.getOption1Eng();
        ansTwo = currentQue.getOption2Eng();
        ansThree = currentQue.getOption3Eng();
        ansFour = currentQue.getOption4Eng();
        ansFive = currentQue.getOption5Eng();
    }

    /**
     * Method is used to set data to be send to server.
     */
    private void setDataForResult(int completed) {
        /*Order of model data should follow as followed in initResultMap()*/
        if (result != null) {
            // last visited position
            result.setLastQuePos(quePosition);
            // last visited section
            result.setLastSectionPos(secPosition);
            result.setSectionCount(sectionCount);
            result.setMockId(paidMockTest.getId());
            result.setPackageId(packageId);
            result.setPackageTitle(packageTitle);
            result.setTitle(paidMockTest.getTitle());
            result.setEndTimeStamp(System.currentTimeMillis());
            result.setTimeTaken(getTakenTime());
            // New lists on every call, so saving a second time does not append the sections twice.
            result.setPaidMockTestResults(new ArrayList<List<PaidMockTestResult>>(sectionCount));
            result.setTestCats(new ArrayList<PaidTestCat>(sectionCount));

            insertListForResult(result, paidMockTest.getCat1());
            insertListForResult(result, paidMockTest.getCat2());
            insertListForResult(result, paidMockTest.getCat3());
            insertListForResult(result, paidMockTest.getCat4());
            insertListForResult(result, paidMockTest.getCat5());
            insertListForResult(result, paidMockTest.getCat6());
            insertListForResult(result, paidMockTest.getCat7());
            insertListForResult(result, paidMockTest.getCat8());
            insertListForResult(result, paidMockTest.getCat9());
            insertListForResult(result, paidMockTest.getCat10());
        }
    }

    /**
     * Method to get data for Hindi Language.
     */
    private void setDataHindi() {
        direction = currentQue.getDescriptionHin();
        que = currentQue.getOptionQuestionHin();
        ansOne = currentQue.getOption1Hin();
        ansTwo = currentQue.getOption2Hin();
        ansThree = currentQue.getOption3Hin();
        ansFour = currentQue.getOption4Hin();
        ansFive = currentQue.getOption5Hin();
    }

    /**
     * Method to set the resultMap with the help of {@link TempResult} Object.
     * Previously attempted data is restored where it is available.
     */
    private void setDataWithPreviousResult(PaidTestCat paidTestCat, int index) {

        if (paidTestCat == null)
            return;
        /** If No of Question i.e. field is given and PaidQuestion pojo list
         * is not availble.
         * */
        if (paidTestCat.getNoOfQuestions() == 0 && paidTestCat.getPaidQuestions() != null)
            paidTestCat.setNoOfQuestions(paidTestCat.getPaidQuestions().size());

        /** If No of Questions is greater than 0, then Initialize the Model List for Particular
         * Section or PaidTestCat.
         * */
        if (paidTestCat.getNoOfQuestions() > 0) {
            sectionsName[index] = paidTestCat.getTitle();
            // Saved lists are matched to sections by index, which is the cat order
            // setDataForResult writes. isPaidMockTestResultsNotNull checks every saved section, so
            // one null or empty saved list makes every section start fresh.
            double total = 0;
            /** This Part is Particularly to Fulfill the Previously Attempted Status of the Test.*/
            if (previousResult.getPaidMockTestResults() != null
                    && previousResult.getPaidMockTestResults().size() > index
                    && isPaidMockTestResultsNotNull(previousResult.getPaidMockTestResults())) {
                resultMap.put(paidTestCat.getId(), previousResult.getPaidMockTestResults().get(index));
                // The saved list becomes the working list, and its question times rebuild the
                // section clock. Example: 40000 ms and 50500 ms sum to 90500 ms, stored as 90
                // seconds of section time.
                for (PaidMockTestResult result : previousResult.getPaidMockTestResults().get(index))
                    total += result.getTimeTaken();
            } else {

                List<PaidMockTestResult> tempList = new ArrayList<>(paidTestCat.getNoOfQuestions());

                for (PaidQuestion qD : paidTestCat.getPaidQuestions())
                    tempList.add(new PaidMockTestResult(qD.getId(), qD.getOptionAnswerEng(), paidTestCat.getId()));

                resultMap.put(paidTestCat.getId(), tempList);
            }
            // for timer purpose.
            paidTestCat.setTimeConsume((int) TimeUnit.MILLISECONDS.toSeconds((long) total));
            /*New Position in current Questions*/
            sectionLastPosition.put(paidTestCat.getId(), 0);
        }
    }

    private void setLangBasedData() {
        if (isLangEng)
            setDataEng();
        else
            setDataHindi();
    }

    private void setQuestionData() {
        /*
         * Directions
         */

        if (SupportUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        } else {
            directionViewMore = true;
            llDir.setVisibility(View.VISIBLE);
            tvDir.setVisibility(View.VISIBLE);
            tvDir.setText(SupportUtil.fromHtml(MockerPaidSdk.getInstance(this).getDBObject().removePadding(direction)));
            if (SupportUtil.isDayMode()) {
                String bg_color = SupportUtil.getColor(this, R.color.themeWindowBackground);

                setDataWebView(wvDir, direction, textColor, bg_color, fontSizeQue);
            } else {
                setDataWebView(wvDir, direction, textColor, bgColor, fontSizeQue);
            }
        }

        /*
         * Question
         */

        // count from zero
        tvQueCount.setText((quePosition + 1) + "/" + (currentSec.getNoOfQuestions())/*total count*/);

        // show marks and negative marks of the question.
        if (currentQue != null) {
            tvNegativeMarks.setText("-" + currentQue.getQuestNegitive());
            tvQueMarks.setText("+" + currentQue.getQuestMarks());
        }

        // The multi choice hint below is appended to que. It is not repeated only because every
        // caller reloads que through setLangBasedData first.
        boolean isNotSubjective = isCurrentQueNotSubjective();

        /* Multi choice questions get a hint below the question. */
        if (isCurrentQueMultiChoice())
            que = que + "<p style=\"color:Gray\"> *This question may have multiple correct answers</p>";

        updateSubjectiveAnsViews(!isNotSubjective);

        setDataWebView(wvQue, que, textColor, bgColor, fontSizeQue);

        if (isNotSubjective) {

            hideKeyboard();//Takes time to hide keyboard, So code execution order has to be
            // maintained.
            setDataWebView(webViews[0], ansOne);
            setDataWebView(webViews[1], ansTwo);
            setDataWebView(webViews[2], ansThree);
            setDataWebView(webViews[3], ansFour);

            // Options one to four are always shown; the fifth appears only when it has text.
            if (!SupportUtil.isEmptyOrNull(ansFive)) {
                webViews[4].setVisibility(View.VISIBLE);
                textViews[4].setVisibility(View.VISIBLE);
                setDataWebView(webViews[4], ansFive);
            } else {
                webViews[4].setVisibility(View.GONE);
                textViews[4].setVisibility(View.GONE);
            }
        } else {
            /**
             * If the Answer type is subjective, then it shows editText with the
             * answers.
             * */
            openKeyboard();
            // Cleared before refilling so the text of the previous question does not carry over.
            if (etAnsOne != null)
                etAnsOne.getText().clear();

            if (resultMap != null && resultMap.size() > 0 && currentSec != null && resultMap.get(currentSec.getId()) != null) {
                String subjectiveAnswer = resultMap.get(currentSec.getId()).get(quePosition).getSubjectiveAnswer();
                if (!TextUtils.isEmpty(subjectiveAnswer))
                    etAnsOne.setText(subjectiveAnswer);
            }
        }
    }

    private void setSectionData() throws Exception {
    }

    private void setStatusColor() throws Exception {
        getWindow().setStatusBarColor(SupportUtil.getColor(R.color.colorPrimaryDark, this));
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setWebViewSetting(WebView wb) {

        // JavaScript is on, and pinch zoom works without on-screen zoom buttons.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setDisplayZoomControls(false);

    }

    /**
     * This method brings a dialog when the current section time is finished
     * while <b>isSectionTimeLockEnabled</b>, to move to another section.
     * It is called from <b>startCountDown</b>.
     */
    private void showDialogForSectionTimeFinish() {

        // reuses the dialog instance once created.
        if (sectionDialog == null) {
            // Built once with the section position of that moment and reused afterwards. onTick
            // calls this every second while the section time is over, and the isShowing check
            // keeps it to one dialog.
            sectionDialog = SectionDialog.newInstance(this, sectionsName, secPosition, new AdapterCallback<String>() {
                @Override
                public void onItemClick(String item, int position) {
                    // A finished section cannot be picked; the dialog stays open.
                    if (isSelectedSecTimeFinish(position)) {
                        SupportUtil.showToastCentre(activity, "Section Time is Finished");
                        return;
                    }
                    // closes dialog.
                    sectionDialog.dismiss();
                    // Updates the Section State and load Question accordingly.
                    updateSectionOnItemSelected(position);
                }
            });
        }
        if (sectionDialog != null && !sectionDialog.isShowing()) {
            sectionDialog.show("Current Section Time is finish.", false);
        }
    }

    /**
     * Shows a dialog to navigate to another section.
     */
    private void showDialogNextSection() {
        // A new dialog is built on every call.
        sectionDialogPosition = SectionDialog.newInstance(this, sectionsName, secPosition, new AdapterCallback<String>() {
            @Override
            public void onItemClick(String item, int position) {
                if (isSelectedSecTimeFinish(position)) {
                    SupportUtil.showToastCentre(activity, "Section Time is Finished");
                    return;
                }
                // closes dialog.
                sectionDialogPosition.dismiss();
                // Updates the Section State and load Question accordingly.
                updateSectionOnItemSelected(position);
            }
        });
        sectionDialogPosition.show();
    }

    /**
     * Shows full description of the direction instructions.
     */
    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");
    }

    /**
     * true opens the drawer, false closes it. The dim layer fades out only after the close
     * animation ends.
     */
    private void showQueSideBar(boolean isSideDrawerClose) {
        if (isSideDrawerClose) {
            BaseAnimationUtil.alphaAnimation(vDlg, View.VISIBLE, 300);
            MockerAnimationUtil.openSideDrawer(vDlgView);
        } else {
            MockerAnimationUtil.closeSideDrawer(vDlgView, new Response.AnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    BaseAnimationUtil.alphaAnimation(vDlg, View.GONE, 300);
                }

                @Override
                public void onAnimationStart(Animator animation) {

                }
            });
        }
    }

    /**
     * Start Test Count time at the time of loading the data for test.
     */

    private void startCountDown() throws Exception {
        // converts sec to milli sec. for countDown timer.
        if (seconds > 0) {
            // Restarting the timer also resets the question start time, so time spent away from
            // the screen is not added by handleTotalTakenTimeQue. With no seconds left, the test
            // is submitted at once and no timer is started.
            currentQueInitTime = System.currentTimeMillis();
            // Every start builds a new timer from the seconds field, so a timer cancelled in
            // onTick resumes from the remaining time. Example: 900 seconds left gives a 900000 ms
            // timer that ticks once per second.
            countDownTimer = new CountDownTimer(seconds * 1000, 1000L) {

                @Override
                public void onFinish() {
                    // If the clock runs out while the screen is stopped, the test is not submitted
                    // here.
                    if (active) {
                        SupportUtil.showToastCentre(PaidMCQActivity.this, "Submitting your test.");
                        proceedForResult(AppConstant.RESULT_SUBMIT);
                    }
                }

                @Override
                public void onTick(long millisUntilFinished) {

                    // Both counters move on every tick, even when active is false, so seconds
                    // stays the remaining time that getTakenTime reads.
                    currentTestSeconds++;
                    seconds--;

                    // Section time and the on-screen clock advance only while the screen is
                    // active. Display example: 125000 ms left shows " 2 : 05 min".
                    if (active) {

                        if (currentSec != null) {

                            // This increments the Section Taken time by 1sec for every time a
                            // millisUntilFinished is ticked.
                            currentSec.setTimeConsume(currentSec.getTimeConsume() + 1);
                            /** With Section Time Lock enabled, checks if the current
                             * Section Time is finished.
                             * */
                            if (isSectionTimeLockEnabled()) {
                                // Check whether the running section has hit it's Time Limit, if Yes, it's
                                // forcefully moved
                                if (isCurrentSecTimeFinish())
                                    showDialogForSectionTimeFinish();
                            }
                        }

                        // timer is not paused
                        isTimerPause = false;
                        // Code for timer goes here.
                        if (tvTime != null)
                            tvTime.setText(String.format(Locale.ENGLISH, "%2d : %02d min", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                    } else {
                        // when activity is in background.
                        handleTotalTakenTimeQue();
                        // Marks the timer as stopped so onStart restarts it. The cancel means no
                        // ticks, and so no section time, build up while the screen is stopped.
                        isTimerPause = true;
                        cancel();
                    }
                }
            }.start();

        } else proceedForResult(AppConstant.RESULT_SUBMIT);
    }

    private void startTestBeforeResult() {

        new VerifyTestBeforeStart(this, paidMockTest, sectionCount, seconds, result, new VerifyTestBeforeStart.OnVerifyTestCallback() {
            @Override
            public void onResultError() {
                deleteResult();
            }

            @Override
            public void onSuccess() {
                afterResultBeforeTestStart();
            }

            @Override
            public void onTestDataError() {
                deleteTest();
            }

            @Override
            public void syncResult() {
                proceedForResult(AppConstant.RESULT_SUBMIT);
            }
        }).startVerifying();
    }

    private void switchRecyclerViewLayout(boolean flag) {
        isGridView = flag;
        if (isGridView) {
            llGridView.setSelected(true);
            llListView.setSelected(false);
        } else {
            llGridView.setSelected(false);
            llListView.setSelected(true);
        }
        // The adapter is created in updateList, so this needs a section to be loaded first.
        paidQuestionListAdapter.setGridView(flag);
        /*Update View*/
        if (isGridView) recyclerView.setLayoutManager(new GridLayoutManager(this, SIDE_GRID_VIEW_SPAN_COUNT));
        else recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Highlights the previously selected answer of the current question.
     */
    private void updateAnsSelected() {

        if (resultMap == null || resultMap.size() <= 0 || currentSec == null || resultMap.get(currentSec.getId()) == null)
            return;
        if (etAnsOne != null) {
            String subjectiveAnswer = resultMap.get(currentSec.getId()).get(quePosition).getSubjectiveAnswer();
            if (!TextUtils.isEmpty(subjectiveAnswer))
                etAnsOne.setText(subjectiveAnswer);
        }

        // Status 20 is the untouched state. The first view turns it into 7 and stamps the first
        // view time, with nothing to highlight. Any status above 20 is left alone.
        if (resultMap.get(currentSec.getId()).get(quePosition).getStatus() == AppConstant.PAID_QUE_NOT_VISIT) {
            resultMap.get(currentSec.getId()).get(quePosition).setStatus(AppConstant.PAID_QUE_VISIT);
            resultMap.get(currentSec.getId()).get(quePosition).setFirstView(System.currentTimeMillis());
            return;
        }
        /* If the current status is not less than Initial Status, then No Need to Perform any Action*/
        else if (resultMap.get(currentSec.getId()).get(quePosition).getStatus() >= AppConstant.PAID_QUE_NOT_VISIT)
            return;

        boolean isReviewSelected = resultMap.get(currentSec.getId()).get(quePosition).isMarkReview();

        if (isCurrentQueSingleChoice() && (resultMap.get(currentSec.getId()).get(quePosition).getStatus() < AppConstant.PAID_QUE_VISIT)) {
            // Status 1 to 5 maps to option index 0 to 4. When the question is marked for review,
            // the chosen option takes the review style and the review row is shown.
            int index = resultMap.get(currentSec.getId()).get(quePosition).getStatus() - 1;
            if (isReviewSelected)//if Marked fot Review
                changeLayoutReviewColor(index);
            else if (index < 7)
                changeLayoutColor(index, true);
        } else if (isCurrentQueMultiChoice()) {
            int multiChoiceAnswerCount = resultMap.get(currentSec.getId()).get(quePosition).getMultiMcqAnswerList().size();
            if (multiChoiceAnswerCount > 0) {
                Integer[] multiChoiceAns = new Integer[multiChoiceAnswerCount];
                int answerValue;
                multiChoiceAns = resultMap.get(currentSec.getId()).get(quePosition).getMultiMcqAnswerList().toArray(multiChoiceAns);
                for (int ansValue : multiChoiceAns) {
                    answerValue = ansValue;
                    // Picks are 1-based option numbers; the option rows are indexed from 0.
                    if (answerValue > 0 && answerValue < 6) changeLayoutColor(answerValue - 1, true);
                }
            }
        }
    }

    private void updateBookmarkIcon(boolean isBookmark) {
        isQueBookmark = isBookmark;
        ivBookmark.setImageResource(isBookmark ? R.drawable.ic_paid_bookmark_fill_dark : R.drawable.ic_paid_bookmark_not_fill_dark);
    }

    /**
     * Updates views,Question and Ans data.
     */
    private void updateDataInView() throws Exception {

        setCurrentSection();

        if (currentSec == null || currentSec.getPaidQuestions() == null || currentSec.getPaidQuestions().size() <= 0) {
            SupportUtil.showToastCentre(this, "Error in Data. Please refresh the Test.");
            return;
        }
        setSectionData();
        loadLangData();
        updateList();
    }

    private void updateList() throws Exception {
        List<PaidQuestion> paidQuestions = currentSec.getPaidQuestions();
        paidQuestionListAdapter = new PaidQuestionListAdapter(this, isGridView, resultMap.get(currentSec.getId()), paidQuestions, this);

        recyclerView.setAdapter(paidQuestionListAdapter);
        updateRecyclerViewLayout();
    }

    private void updateProfile() {
        // Views are looked up once, while ivUserProfile is still null. A layout without ll_profile
        // is left untouched.
        if (findViewById(R.id.ll_profile) != null && ivUserProfile == null) {
            findViewById(R.id.ll_profile).setOnClickListener(this);
            ivUserProfile = findViewById(R.id.iv_user_profile);
            llUserProfile = findViewById(R.id.ll_user_profile);
            tvUserProfile = findViewById(R.id.tv_user_profile);
        }
        if (ivUserProfile != null && tvUserProfile != null) {
            if (MockerPaidSdk.isValidLoginDetails() && LoginSdk.getInstance().isLoginComplete()) {
                tvUserProfile.setText(LoginSdk.getInstance().getUserName());
                llUserProfile.setVisibility(View.VISIBLE);
                LoginUtil.loadUserImage(LoginSdk.getInstance().getUserImage(), ivUserProfile, R.drawable.ic_paid_mcq_user_profile);
            }
        }

    }

    private void updateQuestionBookmarkStatus() {
        DbHelper dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
        // On success the icon flips the local flag, so it relies on isQueBookmark matching the
        // stored state, which checkBookmarkStatus sets each time a question loads.
        new TaskBookmarkUpdate(dbHelper, currentQue, paidMockTest.getId(), currentSec.getId(), currentSec.getTitle(), new PaidResponse.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                updateBookmarkIcon(!isQueBookmark);
            }

            @Override
            public void onError(Exception e) {

            }
        }).execute();
    }

    private void updateRecyclerViewLayout() {
        // Five columns, the same as SIDE_GRID_VIEW_SPAN_COUNT.
        if (isGridView) recyclerView.setLayoutManager(new GridLayoutManager(this, SIDE_GRID_VIEW_SPAN_COUNT));
        else recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    /**
     * Updates review row status based previous data.
     */
    private void updateReview() {

        // getting data marked as review.
        if (getCurrentResult().isMarkReview())
            btnMarkedReview.setVisibility(View.VISIBLE);
        else btnMarkedReview.setVisibility(View.GONE);
    }

    /**
     * newSecPosition is the 0-based index from a spinner or section dialog. The subjective text,
     * the last question position and the question time are saved against the old section before
     * secPosition changes, because each of them writes through currentSec and quePosition. The
     * guard also ends repeat calls for the section already shown, such as those the setSelection
     * calls below can trigger.
     */
    private void updateSectionOnItemSelected(int newSecPosition) {

        // avoid re-entry on same sec
        if (newSecPosition + 1 == secPosition)
            return;
        // update subjective result for a section after every swtich.
        updateSubjectAnsResult();
        // Set before the spinners are moved, so a selection callback they fire at once meets the
        // guard above. currentSec and quePosition still point at the old section below.
        secPosition = newSecPosition + 1;
        // Updates the Section State in the SpinnerElem source.
        spDlgSec.setSelection(newSecPosition);
        spSec.setSelection(newSecPosition);

        /*Save current position for re-entry in Question*/
        sectionLastPosition.put(currentSec.getId(), quePosition);

        /* Handle Taken Que Time*/
        handleTotalTakenTimeQue();

        // updates Quest and Ans data.
        try {
            updateDataInView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSpinner() throws Exception {

        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.paid_adapter_spinner_white, sectionsName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        ArrayAdapter<String> dlgAdapter = new ArrayAdapter<>(this, R.layout.paid_adapter_spinner_white2, sectionsName);
        dlgAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spSec.setAdapter(adapter);
        // Spinner indexes are 0-based, one less than secPosition.
        spSec.setSelection(secPosition - 1);
        spDlgSec.setAdapter(dlgAdapter);
        spDlgSec.setSelection(secPosition - 1);
        // The language button shows only when the test's language data enables a second language.
        if (paidMockTest.getLanguageData() != null)
            ivLanguage.setVisibility(paidMockTest.getLanguageData().isShowLanguage2() ? View.VISIBLE : View.GONE);
    }

    /**
     * Updates answer status for Subjective type.
     */
    private void updateSubjectAnsResult() {

        /** Check for subjective question type. */
        // If current question is subjective and should not be null!!!!
        if (isCurrentQueSubjective() && resultMap != null && currentSec != null && quePosition >= 0 && resultMap.get(currentSec.getId()) != null && resultMap.get(currentSec.getId()).size() > quePosition && resultMap.get(currentSec.getId()).get(quePosition) != null) {
            // Ans Elem
            if (etAnsOne.getText() != null) {

                // A blank field is stored as an empty string. The status is set to 7 even then, so
                // countAttemptCat counts the question only when the text is non-empty.
                String actualAnswer = (etAnsOne).getText().toString();
                resultMap.get(currentSec.getId()).get(quePosition).setSubjectiveAnswer((actualAnswer == null || TextUtils.isEmpty(actualAnswer)) ? "" : actualAnswer);
            }
            // Setting status forcefully to 7 for selected status for subjective type.
            resultMap.get(currentSec.getId()).get(quePosition).setStatus(AppConstant.PAID_QUE_VISIT);
        }
    }

    /**
     * @param isSubjective for subjective type.
     */
    private void updateSubjectiveAnsViews(boolean isSubjective) {
        for (LinearLayout e : linearLayouts)
            if (e != null) e.setVisibility(isSubjective ? View.GONE : View.VISIBLE);

        if (tilAnsOne != null) {
            tilAnsOne.setVisibility(isSubjective ? View.VISIBLE : View.GONE);
        }
    }

    private void verifyResult() {
        Logger.e("verifyResult", "Start");
        networkUtil.verifyUniqueQuestions(result);
        Logger.e("verifyResult", "End");
    }

    private void verifyResult1() {
        if (result == null || result.getPaidMockTestResults() == null || result.getPaidMockTestResults().size() <= 0)
            return;
        List<Integer> uniqueList = new ArrayList<>();
        for (int i = 0; i < result.getPaidMockTestResults().size(); i++) {
            if (result.getPaidMockTestResults().get(i) != null && result.getPaidMockTestResults().get(i).size() > 0 && !uniqueList.contains(result.getPaidMockTestResults().get(i).get(0).getSecId())) {
                uniqueList.add(result.getPaidMockTestResults().get(i).get(0).getSecId());
            } else result.getPaidMockTestResults().remove(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        SupportUtil.setStatusBarColor(this);
        super.onCreate(savedInstanceState);
        SupportUtil.setFullScreenActivity(getWindow());

        setContentView(R.layout.paid_activity_mcq_modified);
        networkUtil = new SupportNetworkUtil(getApplication());
        try {
            active = true;
            initDataFromArgs();
        } catch (TransactionTooLargeException e) {
            // Closes the screen. Any other exception is only logged, and the screen stays open
            // without a test.
            finish();
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The drawer closes, the time for the question being left is saved, and only then does the new
     * position load.
     */
    @Override
    public void onCustomClick(int queNo) {
        showQueSideBar(false);
        // Save the Previous Time taken for the question.
        handleTotalTakenTimeQue();
        // save selection
        quePosition = queNo;
        // load selected question.
        try {
            loadLangData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Callee start during the start of activity.
     */
    @Override
    protected void onStart() {
        // The timer restarts only if onTick stopped it. The profile refreshes on every start so
        // login changes show.
        super.onStart();
        active = true;
        try {
            if (isTimerPause)
                startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateProfile();
    }

    @Override
    protected void onStop() {
        super.onStop();
        active = false;
    }

    /**
     * method to handle spinner item selection.
     *
     * @param i position of the selected section.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

        updateSectionOnItemSelected(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public void onBackPressed() {
        // Back opens the pause dialog instead of leaving directly.
        openDialogPause();
    }

    /**
     * Callback method of the View.Onclick Listener.<br>
     * This handles the all the onClick event of view within the Activity.
     */
    @Override
    public void onClick(View view) {

        // The subjective text is saved before any action, so submit, pause, navigation and the
        // rest all see the latest typed answer.
        int i = view.getId();

      /*Updating before link answer and Clicks*/
        updateSubjectAnsResult();

        if (i == R.id.ib_submit) {
            openDialogSubmit();

        } else if (i == R.id.iv_pause) {
            openDialogPause();

        } else if (i == R.id.dlg_fb_close || i == R.id.ll_dlg) {//Close dialog or hide dialog
            showQueSideBar(false);
        } else if (i == R.id.iv_menu) {
            showQueSideBar(vDlg.getVisibility() != View.VISIBLE);
        } else if (view.getId() == R.id.ll_bug) {
            bugReport();
        } else if (view.getId() == R.id.ib_review) { // for marking review.
            handleReview();

        } else if (view.getId() == R.id.ib_clear) {
            clearSelectedAnswer();
        } else if (view.getId() == R.id.iv_bookmark) {
            updateQuestionBookmarkStatus();
        } else if (view.getId() == R.id.iv_language) {//Change language
            if (!isLangEng) langChanged(true);
            else langChanged(false);

        } else if (i == R.id.ll_gridview) { //RecyclerView Grid view
            switchRecyclerViewLayout(true);

        } else if (i == R.id.ll_listview) {//RecyclerView vertical view.
            switchRecyclerViewLayout(false);

        } else if (view.getId() == R.id.tv_pre) {
            // Saving the Time data for Previous og the Previousely selected Question.
            handleTotalTakenTimeQue();
            // On the first question, Previous only refreshes the review row.
            if (quePosition > 0) {
                quePosition--;
                try {
                    loadLangData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateReview();

        } else if (view.getId() == R.id.tv_next) {

            // On the last question of a section, Next opens the section dialog instead of moving.
            if (quePosition < (currentSec.getNoOfQuestions() - 1)) {
                // Saving the Time data for Previous og the Previousely selected Question.
                handleTotalTakenTimeQue();
                quePosition++;
                try {
                    loadLangData();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                showDialogNextSection();
            }
            updateReview();

        } else if(view.getId() == R.id.ll_option_a) {
            onTouch(webViews[0], motionEvent /*Instance*/);
        } else if(view.getId() == R.id.ll_option_b) {
            onTouch(webViews[1], motionEvent /*Instance*/);
        } else if(view.getId() == R.id.ll_option_c) {
            onTouch(webViews[2], motionEvent /*Instance*/);
        } else if(view.getId() == R.id.ll_option_d) {
            onTouch(webViews[3], motionEvent /*Instance*/);
        } else if(view.getId() == R.id.ll_option_e) {
            onTouch(webViews[4], motionEvent /*Instance*/);
        } else if(view.getId() == R.id.ll_profile) {
            openProfile(this,false);
        }
    }

    /**
     * Callee method that handle touch of the option views as well as the direction webView.<br>
     * Touching the direction hides the full instructions; touching an option stores the
     * selection in the result of the current question.
     */

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only the lift of a touch counts as a tap. onClick passes the synthetic ACTION_UP event
        // from initData, so clicks on option rows take this same path. Returning false at the end
        // leaves the event to the WebView as well.
        if (event.getAction() != MotionEvent.ACTION_UP)
            return false;

        int status;

        if (v.getId() == R.id.wv_direction) {
           hideFullDesc();
        } else {
            if (isCurrentQueSingleChoice())
                clearBackAllAns(); //Clear Already Selected Options

           // Status 1 to 5 stands for options one to five. Any other view falls back to 1.
           if(v.getId() == R.id.wv_ans_one || v.getId() == R.id.tv_option_a)
               status = 1;
           else if(v.getId() == R.id.wv_ans_two)
               status = 2;
           else if(v.getId() == R.id.wv_ans_three)
               status = 3;
           else if(v.getId() == R.id.wv_ans_four)
               status = 4;
           else if(v.getId() == R.id.wv_ans_five)
               status = 5;
           else
               status = 1;

            //*********************  SINGLE CHOICE TEST  **********************//
            if (isCurrentQueSingleChoice()) {

                //******** Check if Answer already Selected ******//
                if (resultMap.get(currentSec.getId()).get(quePosition).getStatus() == status) {

                    // The view tag is parsed as the option index, so each option WebView needs a
                    // string tag "0" to "4" that matches its position. Tapping the option already
                    // selected clears the answer back to status 7.
                    changeLayoutColor(Integer.parseInt((String) v.getTag()), false);
                    /*Changing Status to before Answering*/
                    status = AppConstant.PAID_QUE_VISIT;
                } else {
                    changeLayoutColor(Integer.parseInt((String) v.getTag()), true);
                }

                resultMap.get(currentSec.getId()).get(quePosition).setStatus(status);
                // The stored answer text follows the language active at the moment of the tap.
                resultMap.get(currentSec.getId()).get(quePosition).setActualAns(isLangEng ? currentQue.getOptionAnswerEng() : currentQue.getOptionAnswerHin());
            }

            //*********************  MULTI CHOICE TEST  **********************//
            else if (isCurrentQueMultiChoice()) {
                //Making status always Not Answered for Multichoice for distinguish form Selected Style.
                resultMap.get(currentSec.getId()).get(quePosition).setStatus(AppConstant.PAID_QUE_VISIT);

                // Toggles the option in the selected answers list.
                if (resultMap.get(currentSec.getId()).get(quePosition).handleMultiMcqAnswerList(status)) {
                    changeLayoutColor(Integer.parseInt((String) v.getTag()), false);
                } else {
                    changeLayoutColor(Integer.parseInt((String) v.getTag()), true);
                }
            }
            // Refreshes the side list so the tapped question's new state shows there.
            if (paidQuestionListAdapter != null)
                paidQuestionListAdapter.notifyDataSetChanged();
        }

        return false;
    }

    public void setDataWebView(WebView wb, String data) {
        setDataWebView(wb, data, textColor);
    }

    public void setDataWebView(WebView wb, String data, String color) {
        // The asset base URL lets relative paths inside the data resolve against the app's assets.
        wb.loadDataWithBaseURL("file:///android_asset/", htmlData(data, color), "text/html", "UTF-8", null);
    }

    /**
     * By default the <code>textColor</code> variable is used as font/text color for
     * both Direction wv and Question wv.<br><br>
     * So for setting different theme colors for both these WebViews and adjusting the Text size
     * by Resizing, this method is used.
     *
     * @param wb     Targeted Location
     * @param data   Actual data that is to be shown
     * @param color  Default Text color
     * @param bgTint Background color for the Webview
     * @param size   Text Size for the loaded webView
     */
    public void setDataWebView(WebView wb, String data,
                               String color, String bgTint, String size) {

        wb.loadDataWithBaseURL("file:///android_asset/", htmlData(data, color, bgTint, size), "text/html", "UTF-8",
                null);
    }

    /**
     * String Data is currently handled and packaged into HTML structure,
     * to reduce breaking point for the part where String is taken.
     *
     * @param data      Actual Data for WebView.
     * @param textColor specifies the color of text in WebView
     * @param bgColor   background color of the WebView, skipped when empty.
     * @param fontSize  long, short, medium, font size has to be taken from there.
     * @return Returns string in HTML compatible format.
     */
    private String htmlData(String data, String textColor, String bgColor, String fontSize) {
        // The background color is left out of the style when bgColor is empty.
        return "<!DOCTYPE html>" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">" +
                "body{color: " + textColor + "; font-size:" + fontSize + "; font-family:roboto_regular;"
                + (!SupportUtil.isEmptyOrNull(bgColor) ? "background-color: " + bgColor + ";" : "")
                + " }" +
                "</style><head><body>" + data + "</body></html>";
    }

    /**
     * Gets data from Db on basis of test ID and starts the test when the data is valid.
     *
     * @param testID test ID of the test to be loaded.
     */
    public void dataFromDb(final Integer... testID) {



        // The fetch runs off the main thread. onComplete checks the result before init, so init
        // and everything after it can rely on cat1 and a positive question count. A test id of 0
        // or less leaves paidMockTest null, and the screen closes.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                // if test id is greater than 0, then fetch the test data.
                if (dbHelper != null && testID != null && testID.length > 0 && testID[0] > 0) {
                    dbHelper.callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {

                            paidMockTest = dbHelper.fetchPaidMock(testID[0]);
                            return null;
                        }
                    });
                }
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                if (paidMockTest == null || paidMockTest.getCat1() == null || paidMockTest.getNoOfQuestions().intValue() <= 0) {
                    SupportUtil.showToastCentre(activity, "Error, Please Try Again");
                    finish();
                    return;
                }

                init();

            }
        });
    }

}
