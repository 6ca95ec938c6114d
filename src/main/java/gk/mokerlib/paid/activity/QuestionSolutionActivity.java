/*
 * Shows a review screen for one category of questions from a finished paid mock test, where the
 * user steps through each question and its solution. The question and result lists come from a
 * shared holder map, keyed by the category label passed in the launch intent, and both lists are
 * read by the same position. Each move to another question runs refreshUi. It copies the current
 * question's strings for the chosen language into fields, renders them as HTML in WebViews, and
 * then colours the options by outcome. A background fetch of the mock test decides whether the
 * language switch stays available.
 */
package gk.mokerlib.paid.activity;

import gk.mokerlib.paid.util.AppConstant;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.adssdk.AdsAppCompactActivity;
import com.helper.task.TaskRunner;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.LanguageData;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.tasks.TaskFetchMockTest;
import gk.mokerlib.paid.util.AdvSolutionDataHolder;
import gk.mokerlib.paid.util.AdvSolutionDataHolderMap;
import gk.mokerlib.paid.util.Logger;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the callback for the language dialog, so a language change comes back through
 * onCustomResponse and redraws the current question.
 */
public class QuestionSolutionActivity extends AdsAppCompactActivity implements SupportUtil.OnCustomResponse {

    int colorGreen, colorRed;
    private ImageView ivClose;
    private TextView tvTotalQue;
    private TextView tvSectionName;
    private TextView tvQuestionTitle;
    private TextView tvQuestionStatus;
    private TextView tvTimeTaken;
    private TextView tvQuestionMarks;
    private TextView tvNegativeMarks;
    private ScrollView scrollView;
    private WebView wvDir;
    private TextView tvDir;
    private TextView tvDirSwitch;
    private LinearLayout llDir;
    private WebView wvQue;
    private WebView wvSol;
    /**
     * The four option arrays are parallel and indexed 0 to 4 for options A to E, so one index
     * addresses the answer text, its letter label, its row and its tick mark together.
     */
    private WebView[] webViews;
    private TextView[] textViews;
    private LinearLayout[] linearLayouts;
    private ImageView[] ivTick;
    /**
     * True while the direction is collapsed, with the short text shown; a click on the direction
     * row then expands it.
     */
    private boolean directionViewMore;
    private View llQueTag;
    private ImageView ivQueTag;
    /**
     * Holds the current question's text in the active language, refilled by setDataEng or
     * setDataHindi on every refresh; setQuestionData may append a multi-answer note to it.
     */
    private String que;
    private String ansOne;
    private String ansTwo;
    private String ansThree;
    private String ansFour;
    private String ansFive;
    private String solution;
    private String textColor;
    private String bgColor;
    private String direction;

    /**
     * Comes from the "Title" extra and has two uses: it is the header label, and it is the key
     * that picks the data holder in AdvSolutionDataHolderMap.
     */
    private String questionStatus;
    private String sectionName;
    private ArrayList<PaidQuestion> questionList;
    private ArrayList<PaidMockTestResult> paidMockTestResultList;
    private PaidMockTestResult paidMockTestResult;
    /**
     * Stays 0 when the holder list is missing or empty; it bounds the next button and the
     * "(n/total)" label.
     */
    private int questionListCount;
    private int mockId;
    private Context context;
    private LanguageData mLanguageData;
    private boolean isLangEng;
    private TextView tvMultiOptionAnswers;
    private LinearLayout ll_subjective_ans, ll_correct_ans;
    private TextView tv_entered_ans, tv_entered_ans_tag, tv_correct_ans;
    /**
     * Zero-based index into both questionList and paidMockTestResultList; it is changed only by
     * the previous and next buttons.
     */
    private int currentPos;
    private PaidQuestion currentQue;
    RelativeLayout rlNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the status bar colour is set before the window is built.
        SupportUtil.setStatusBarColor(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_que_solution);
        context = this;
        // The order matters: the data must be loaded before the views can be filled, and the views
        // must be found before refreshUi uses them. Any failure in these steps is caught here, so
        // the activity stays open with whatever was filled in.
        try {
            initDataFromArgs();
            initUi();
            refreshUi(currentPos);
            // refreshUi has already filled these labels; this second call repeats it for the same
            // position.
            setupToolBar();
            // Runs asynchronously; its callback may force English and redraw after the first
            // render.
            updateLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupToolBar() {
        updateTitle(currentPos);
    }

    private void initDataFromArgs() {
        textColor = SupportUtil.getColor(this, R.color.themeTextColor);
        bgColor = SupportUtil.getColor(this, R.color.themeBackgroundCardColor);

        try {
            // The language choice is shared with the rest of the paid module through this
            // preference key.
            isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        } catch (NullPointerException e){
            e.printStackTrace();
            isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mockId = bundle.getInt("mock_id", 0);
            questionStatus = bundle.getString("Title");
            sectionName = bundle.getString("sectionName");

            // The holder must have been stored under the same label by the screen that launched
            // this one; when it is absent the user sees an error and the activity is asked to
            // close.
            if (AdvSolutionDataHolderMap.getInstance().getDataHolderHashMap().get(questionStatus) != null) {
                AdvSolutionDataHolder advSolutionDataHolder =
                        AdvSolutionDataHolderMap.getInstance().getDataHolderHashMap().get(questionStatus);

                if (advSolutionDataHolder != null) {
                    questionList = advSolutionDataHolder.getPaidQuestions();
                    paidMockTestResultList = advSolutionDataHolder.getPaidMockTestResults();
                    if (questionList != null && questionList.size() > 0) {
                        // The count is set only when a non-empty list is found, so an empty list
                        // leaves it at 0.
                        questionListCount = questionList.size();
                    }
                }
            } else {
                SupportUtil.showToastCentre(this, "Error, please try again");
                // finish() does not return from this method, so the start position below is still
                // read and the rest of onCreate still runs.
                finish();
            }

            // The start position is taken from the intent, so the screen can open on the question
            // the user tapped rather than the first one.
            currentPos = bundle.getInt("position", 0);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
    }

    private void initUi() {
        scrollView = findViewById(R.id.scrollView);
        tvTotalQue = findViewById(R.id.tv_total_que);
        tvSectionName = findViewById(R.id.tv_section_name);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        tvQuestionStatus = findViewById(R.id.tv_question_status);
        tvTimeTaken = findViewById(R.id.tv_time_taken);
        tvQuestionMarks = findViewById(R.id.tv_question_marks);
        tvNegativeMarks = findViewById(R.id.tv_negative_marks);
        llQueTag = findViewById(R.id.ll_que_tag);
        ivQueTag = findViewById(R.id.iv_que_tag);
        ivClose = findViewById(R.id.iv_close);

        // The language button is optional in the layout; when present it is shown here and may be
        // hidden again once updateLanguage learns that only one language exists.
        if (findViewById(R.id.iv_language) != null) {
            findViewById(R.id.iv_language).setVisibility(View.VISIBLE);
            findViewById(R.id.iv_language).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openLanguageDialog();
                }
            });
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        //navigate to previous / next question
        findViewById(R.id.ll_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops at index 0 with a toast instead of moving below the start of
                // the list.
                if (currentPos != 0) {
                    currentPos--;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(QuestionSolutionActivity.this, "No previous question", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going forward stops at the last index. Example: with 10 questions, currentPos 9
                // shows "Last question" and stays there.
                if (currentPos != (questionListCount - 1)) {
                    currentPos++;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(QuestionSolutionActivity.this, "Last question", Toast.LENGTH_SHORT).show();
                }
            }
        });

        try {
            initView();
            // Loads the banner ad once at setup; refreshUi loads it again on every question
            // change.
            SupportUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), this, "paid_mcq_solution");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        directionViewMore = true;
        tvDir = findViewById(R.id.tv_direction);
        llDir = findViewById(R.id.ll_direction);
        tvDirSwitch = findViewById(R.id.tv_direction_view_full);
        wvDir = findViewById(R.id.wv_direction);
        wvDir.setBackgroundColor(Color.TRANSPARENT);

        // A tap released on the expanded direction collapses it. Returning false leaves the event
        // to the WebView, so scrolling and zoom inside it still work.
        wvDir.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getId() == R.id.wv_direction) {
                        hideFullDesc();
                    }
                }
                return false;
            }
        });

        // Toggles between the short text preview and the full HTML WebView of the direction.
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (directionViewMore) {
                    showFullDesc();
                } else {
                    hideFullDesc();
                }
            }
        });

        wvQue = findViewById(R.id.wv_que);
        wvQue.setBackgroundColor(Color.TRANSPARENT);

        wvSol = findViewById(R.id.wv_sol);
        wvSol.setBackgroundColor(Color.TRANSPARENT);
        // The solution WebView is made unfocusable for the same reason as the option WebViews
        // below.
        wvSol.setFocusable(false);

        webViews = new WebView[5];
        webViews[0] = findViewById(R.id.wv_ans_one);
        webViews[1] = findViewById(R.id.wv_ans_two);
        webViews[2] = findViewById(R.id.wv_ans_three);
        webViews[3] = findViewById(R.id.wv_ans_four);
        webViews[4] = findViewById(R.id.wv_ans_five);

        textViews = new TextView[5];
        textViews[0] = findViewById(R.id.tv_option_a);
        textViews[1] = findViewById(R.id.tv_option_b);
        textViews[2] = findViewById(R.id.tv_option_c);
        textViews[3] = findViewById(R.id.tv_option_d);
        textViews[4] = findViewById(R.id.tv_option_e);

        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = findViewById(R.id.ll_option_a);
        linearLayouts[1] = findViewById(R.id.ll_option_b);
        linearLayouts[2] = findViewById(R.id.ll_option_c);
        linearLayouts[3] = findViewById(R.id.ll_option_d);
        linearLayouts[4] = findViewById(R.id.ll_option_e);


        ivTick = new ImageView[5];
        ivTick[0] = findViewById(R.id.iv_option_a_tick);
        ivTick[1] = findViewById(R.id.iv_option_b_tick);
        ivTick[2] = findViewById(R.id.iv_option_c_tick);
        ivTick[3] = findViewById(R.id.iv_option_d_tick);
        ivTick[4] = findViewById(R.id.iv_option_e_tick);


        tvMultiOptionAnswers = findViewById(R.id.tv_multi_option_answers);

        ll_subjective_ans = findViewById(R.id.ll_subjective_ans);
        ll_correct_ans = findViewById(R.id.ll_correct_ans);
        tv_entered_ans = findViewById(R.id.tv_entered_ans);
        tv_entered_ans_tag = findViewById(R.id.tv_entered_ans_tag);
        // Stores the layout's original label text as the view's tag, so it can be put back after
        // setQuestionData replaces the label with "Correct Answer" for a blank subjective answer.
        if (tv_entered_ans_tag != null)
            tv_entered_ans_tag.setTag(tv_entered_ans_tag.getText());
        tv_correct_ans = findViewById(R.id.tv_correct_ans);

        rlNativeAd = findViewById(R.id.rl_native_ad_1);

        colorGreen = SupportUtil.getColor(R.color.paid_mcq_green_mcq_paid, context);
        colorRed = SupportUtil.getColor(R.color.wrong_red, context);

        // Flag webviews unfocused so the whole page scrolls
        for (WebView webView : webViews) {
            webView.setFocusable(false);
        }

    }

    /**
     * Expands the direction: it swaps the short text for the full WebView and flips the flag, so
     * the next click on the row collapses it.
     */
    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");

    }

    /**
     * Fills the header labels for a position from both parallel lists. An exception in any getter
     * stops the remaining labels for this call, but it is caught here.
     */
    private void updateTitle(int position) {
        try {
            tvQuestionStatus.setText(questionStatus);
            tvTotalQue.setText(this.getQueNumber(position));
            tvQuestionTitle.setText(this.getQueTitle(position));
            tvTimeTaken.setText(this.getQueTimeTaken(position));
            tvQuestionMarks.setText(getString(R.string.marks) + " " + this.getQuestMarks(position));
            tvNegativeMarks.setText(getString(R.string.negative_marks) + this.getQuestNegitive(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomResponse(boolean isEnglish) {
        // Re-reads the stored preference rather than using the isEnglish argument, so the stored
        // value decides which language is drawn.
        isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        try {
            refreshUi(currentPos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*......................................................set data till web viewes....................*/
    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView wb, String data) {

        // Every load sets zoom on with the on-screen controls hidden, so users can pinch-zoom into
        // formulas or images in the HTML.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true);// to enable pinch zoom
        wb.getSettings().setBuiltInZoomControls(true);// to enable zoom controls
        wb.getSettings().setDisplayZoomControls(false); // to hide zoom controls on the image
        // The asset base URL lets relative references inside the question HTML resolve to files
        // packaged in the app's assets folder.
        wb.loadDataWithBaseURL("file:///android_asset/", htmlData(data, textColor), "text/html", "UTF-8", null);
    }

    /**
     * Variant that also sets a page background. Callers pass a background colour here, while the
     * two-argument form leaves the page background unset.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView wb, String data, String textColorCode, String bgColorCode) {

        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setSupportZoom(true);// to enable pinch zoom
        wb.getSettings().setBuiltInZoomControls(true);// to enable zoom controls
        wb.getSettings().setDisplayZoomControls(false); // to hide zoom controls on the image
        wb.loadDataWithBaseURL("file:///android_asset/", htmlData(data, textColorCode, bgColorCode), "text/html", "UTF-8", null);
    }


    //............................................string to html conversion for webview......................
    private String htmlData(String data, String textColorCode) {
        // Wraps the fragment in a full HTML page whose body style carries the theme text colour,
        // so the text matches the app theme. The fragment is inserted as-is without escaping.
        return "<!DOCTYPE html>"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<html>"
                + "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<style type=\"text/css\">"
                + "body{color: " + textColorCode + "; font-size:large; font-family:roboto_regular; }"
                + "" + "</style>"
                + "<head>"
                + "<body>" + data + "</body>"
                + "</html>";
    }

    //............................................string to html conversion with background color......................
    private String htmlData(String data, String textColorCode, String bgColorCode) {
        // Same page as the two-argument version, but a background-color rule is added only when a
        // colour is given; null or empty leaves the background to the WebView.
        return "<!DOCTYPE html>"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<html>"
                + "<head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<style type=\"text/css\">"
                + "body{color: " + textColorCode + "; font-size:large; font-family:roboto_regular;"
                + (SupportUtil.isEmptyOrNull(bgColorCode) ? "" : "background-color: " + bgColorCode + ";")
                + " }" + "</style>"
                + "<head>"
                + "<body>" + data + "</body>"
                + "</html>";
    }

    //...........................................getting question number for respective pos..........
    private String getQueNumber(int position) {
        // Builds the one-based counter, for example position 4 of 12 questions gives "(5/12)".
        return ("(" + (position + 1) + "/" + questionListCount + ")");
    }

    //...........................................getting formatted question time for respective pos..........
    private String getQueTimeTaken(int position) {
        // Reads the result list at the same index as the question list, which relies on both lists
        // being in the same order.
        return SupportUtil.getFormattedTime(paidMockTestResultList.get(position).getTimeTaken());
    }

    //...........................................getting title for respective pos..........
    private String getQueTitle(int position) {
        // Picks the English or Hindi title by the same flag as the question body. An empty string
        // is returned for a null entry.
        PaidQuestion que = questionList.get(position);
        String title = "";
        if (que != null) {
            // Follows isLangEng, the same setting as the question body.
            if (isLangEng) {
                title = que.getTitleEng();
            } else {
                title = que.getTitleHin();
            }
        }
        return title;
    }

    //...........................................getting title for current question..........
    private String getQueTitle() {
        String title = "";
        if (currentQue != null) {
            if (isLangEng) {
                title = currentQue.getTitleEng();
            } else {
                title = currentQue.getTitleHin();
            }
        }
        return title;
    }

    //..............................................getting marks for respective position.........
    private Double getQuestMarks(int position) {
        // Both mark getters return boxed Doubles, so updateTitle concatenates them into strings; a
        // null prints as "null".
        return questionList.get(position).getQuestMarks();
    }

    //...............................................getting negative marks from respective position..............
    private Double getQuestNegitive(int position) {
        return questionList.get(position).getQuestNegitive();
    }

    /**
     * Collapses the direction back to the short text and flips the flag, so the next click on the
     * row expands it. It runs on every refresh, so each question opens with the direction
     * collapsed.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
    }

    /**
     * Redraws everything for one position: first the header and status tag, then the ad, then the
     * question body. The body runs in its own try block, so a bad question leaves the header
     * updated. The view then scrolls to the top so each question starts at its beginning.
     */
    private void refreshUi(int position) {

        //set section name
        tvSectionName.setText(sectionName);

        updateQuestionStatusColor(questionStatus);

        //set other data to question
        updateTitle(currentPos);

        SupportUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), this, "paid_mcq_solution");

        try {
            // currentQue and paidMockTestResult must be set before setDataInView, because every
            // later step reads these two fields.
            currentQue = questionList.get(position);
            paidMockTestResult = paidMockTestResultList.get(position);
            setDataInView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    private void loadNativeAds() {
    }

    //.....................................data..........................
    private void setDataInView() {
        // The order matters. The language strings must be in place before setQuestionData renders
        // them and before getAns reads them for recolouring. setCorrectAns runs after
        // setQuestionData so its green and red styling replaces the grey "Visited" styling that
        // updateAnswer applies.
        hideFullDesc();
        setLangBasedData();
        setQuestionData();
        setCorrectAns();
        loadNativeAds();
    }

    private void setLangBasedData() {
        if (isLangEng) {
            setDataEng();
        } else {
            setDataHindi();
        }
    }

    /**
     * Renders the direction, question, solution and either the option rows or the
     * subjective-answer panel. The panel depends on whether the question type counts as objective.
     */
    private void setQuestionData() {
        boolean isSubjective;

        // direction
        if (!SupportUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.VISIBLE);
            llDir.setVisibility(View.VISIBLE);
            tvDir.setText(SupportUtil.fromHtml(MockerPaidSdk.getInstance(this).getDBObject().removePadding(direction)));
            if (SupportUtil.isDayMode()) {
                String color = SupportUtil.getColor(this, R.color.mcq_paid_test_direction_background_color);
                setDataWebView(wvDir, direction, textColor, color);
            } else {
                setDataWebView(wvDir, direction, textColor, bgColor);
            }
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }
        // Any type other than single or multi choice, including a null current question, is
        // treated as subjective.
        isSubjective = !isCurrentQueNotSubjective();
        // question
        if (isCurrentQueMultiChoice()) {
            // The note is appended after setLangBasedData has refreshed que, so it appears once
            // per render rather than piling up.
            que = que + "<p style=\"color:Gray\"> *This question may have multiple correct answers</p>";
        }

        // Called before the option-five check below. It makes all five option rows visible for
        // objective questions, and the later branch then hides row five when that option is empty.
        updateSubjectiveAnsViews(isSubjective);

        setDataWebView(wvQue, que, textColor, "#00000000");
        // Caps the numeric subjective answers at four decimal places so they can be compared as
        // text. For example, "2.50" and "2.5" both become "2.5", and 3.14159 becomes "3.1416".
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(4);

        // solution
        if (!TextUtils.isEmpty(solution)) {
            wvSol.setVisibility(View.VISIBLE);
            setDataWebView(wvSol, "<span style='color:#089912;' ><b>Solution: </b></span>" + solution, textColor, "#00000000");
        } else {
            wvSol.setVisibility(View.GONE);
        }

        if (!isSubjective) {
            // options - 1, 2, 3, 4, 5

            updateAnswer(0, ansOne);
            updateAnswer(1, ansTwo);
            updateAnswer(2, ansThree);
            updateAnswer(3, ansFour);
            // Option five is optional; when empty, its text, label and row are hidden.
            if (!SupportUtil.isEmptyOrNull(ansFive)) {
                webViews[4].setVisibility(View.VISIBLE);
                textViews[4].setVisibility(View.VISIBLE);
                updateAnswer(4, ansFive);
            } else {
                webViews[4].setVisibility(View.GONE);
                textViews[4].setVisibility(View.GONE);
                linearLayouts[4].setVisibility(View.GONE);
            }
        } else {
            // For a subjective question the correct answer is always shown. When the user's answer
            // is blank, the entered-answer slot shows the correct answer under a "Correct Answer"
            // label. Otherwise the label saved in the tag is put back.
            if (paidMockTestResult != null) {
                tv_correct_ans.setText(currentQue.getSubjectiveAnswerEng().trim());
                tv_entered_ans.setText(paidMockTestResult.getSubjectiveAnswer().trim());
                if (TextUtils.isEmpty(paidMockTestResult.getSubjectiveAnswer().trim())) {
                    tv_entered_ans.setText(currentQue.getSubjectiveAnswerEng().trim());
                    tv_entered_ans_tag.setText("Correct Answer");
                } else {
                    tv_entered_ans_tag.setText((CharSequence) tv_entered_ans_tag.getTag());
                }
                try {
                    // Both answers are parsed as floats and formatted the same way. A match
                    // colours the panel green and hides the separate correct-answer row; a
                    // mismatch colours it red and shows that row. Non-numeric input, including a
                    // blank answer, throws here and leaves the panel colour unchanged.
                    String tempCorrAnsStr = formatter.format(Float.parseFloat(currentQue.getSubjectiveAnswerEng().trim()));
                    String tempUserAnsStr = formatter.format(Float.parseFloat(paidMockTestResult.getSubjectiveAnswer().trim()));
                    if (tempUserAnsStr.equalsIgnoreCase(tempCorrAnsStr)) {
                        ll_correct_ans.setVisibility(View.GONE);
                        changeLayoutColor(ll_subjective_ans, "Correct");
                    } else {
                        ll_correct_ans.setVisibility(View.VISIBLE);
                        changeLayoutColor(ll_subjective_ans, "Incorrect");
                    }
                } catch (NumberFormatException numberFormatException) {
                    numberFormatException.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the outcome of the current question on its options. Ticks and the multi-answer summary
     * are hidden first, so marks from the previous question do not remain.
     */
    private void setCorrectAns() {
        for (ImageView imageView : ivTick) {
            imageView.setVisibility(View.GONE);
        }
        tvMultiOptionAnswers.setVisibility(View.GONE);

        if (isCurrentQueSingleChoice()) {
            // Actual answer and status are 1-based option numbers. Example: actual answer 3
            // colours index 2 green; a status of 1, which is below PAID_QUE_NOT_VISIT and differs
            // from 3, colours index 0 red. A status at or above that constant means no option was
            // chosen, so only the correct option is marked.
            int correctAnsPosition = paidMockTestResult.getActualAns() - 1;
            if (webViews.length > correctAnsPosition && correctAnsPosition >= 0) {
                changeLayoutColor(correctAnsPosition, "Correct");
                if (paidMockTestResult.getStatus() < AppConstant.PAID_QUE_NOT_VISIT && paidMockTestResult.getStatus() != paidMockTestResult.getActualAns()) {
                    int userAnsPosition = paidMockTestResult.getStatus() - 1;
                    changeLayoutColor(userAnsPosition, "Incorrect");
                }
            }
        } else if (isCurrentQueMultiChoice()) {
            // The user's selections are copied into an array before the loop below walks over
            // them.
            int selectedAnsSize = paidMockTestResult.getMultiMcqAnswerList().size();
            Integer[] userSelectedAnswerList = paidMockTestResult.getMultiMcqAnswerList().toArray(new Integer[selectedAnsSize]);

            // The summary of the chosen letters is shown only when the stored multi-answer string
            // is non-empty.
            if (!TextUtils.isEmpty(paidMockTestResult.getMulti_mcq_answer())) {
                tvMultiOptionAnswers.setText(getString(R.string.your_selected_answer_are) + " " + paidMockTestResult.getMultiMcqAnswerAlphabet());
                tvMultiOptionAnswers.setVisibility(View.VISIBLE);
            } else {
                tvMultiOptionAnswers.setVisibility(View.GONE);
            }

            // The correct answers are a comma-separated list of 1-based numbers. Example: "1,3"
            // colours indexes 0 and 2 green. If the user picked 1 and 2, index 1 turns red because
            // 2 is not in the list, and ticks appear at indexes 0 and 1. A non-numeric entry
            // throws NumberFormatException, which the try block in refreshUi catches.
            String[] arr = currentQue.getMultiMcqAnswer().split(",");
            List<Integer> correctAnsPosition = new ArrayList<>();
            if (arr.length > 0) {
                for (String value : arr) {
                    correctAnsPosition.add(Integer.parseInt(value));
                    int correctAnsIndex = Integer.parseInt(value);
                    if (correctAnsIndex > 0 && correctAnsIndex < 7) {
                        changeLayoutColor(correctAnsIndex - 1, "Correct");
                    }
                }

                if (userSelectedAnswerList.length > 0) {
                    for (Integer integer : userSelectedAnswerList) {
                        if (integer > 0 && integer < 7) {
                            if (!correctAnsPosition.contains(integer)) {
                                changeLayoutColor(integer - 1, "Incorrect");
                            }
                        }
                        ivTick[integer - 1].setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Loads an option in the theme text colour and styles its row as grey "Visited". setCorrectAns
     * may restyle the row afterwards.
     */
    private void updateAnswer(int position, String ansText) {
        setDataWebView(webViews[position], ansText);
        changeLayoutColor(position, "Visited");
    }

    /**
     * Copies the English fields of the current question into the shared string fields that the
     * render and recolour steps read.
     */
    private void setDataEng() {
        direction = currentQue.getDescriptionEng();
        que = currentQue.getOptionQuestionEng();
        ansOne = currentQue.getOption1Eng();
        ansTwo = currentQue.getOption2Eng();
        ansThree = currentQue.getOption3Eng();
        ansFour = currentQue.getOption4Eng();
        ansFive = currentQue.getOption5Eng();
        solution = currentQue.getAnswerDescriptionEng();
    }

    /**
     * Hindi counterpart of setDataEng; it fills the same fields, so the rest of the rendering does
     * not depend on the language.
     */
    private void setDataHindi() {
        direction = currentQue.getDescriptionHin();
        que = currentQue.getOptionQuestionHin();
        ansOne = currentQue.getOption1Hin();
        ansTwo = currentQue.getOption2Hin();
        ansThree = currentQue.getOption3Hin();
        ansFour = currentQue.getOption4Hin();
        ansFive = currentQue.getOption5Hin();
        solution = currentQue.getAnswerDescriptionHin();
    }

    /*......................................Color and option change code.............*/

    private String getAns(int ans) {
        // Maps an option index from 0 to 4 to its current-language text. Any other index yields
        // "Not available".
        String answer = "Not available";
        switch (ans) {
            case 0:
                answer = ansOne;
                break;
            case 1:
                answer = ansTwo;
                break;
            case 2:
                answer = ansThree;
                break;
            case 3:
                answer = ansFour;
                break;
            case 4:
                answer = ansFive;
                break;
        }

        return answer;
    }

    /**
     * Correct and Incorrect reload the option's HTML in white text with the green or red row and
     * label styling. Visited only changes the row and label and keeps the loaded HTML. In every
     * case the WebView's own background is reset to transparent so the row drawable shows through.
     */
    private void changeLayoutColor(int position, String status) {
        if (status.equalsIgnoreCase("Correct")) {
            linearLayouts[position].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
            textViews[position].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
            textViews[position].setTextColor(ContextCompat.getColor(context, R.color.mcq_paid_color_green));

            setDataWebView(webViews[position], getAns(position), "#ffffff", "#00000000");
        } else if (status.equalsIgnoreCase("Incorrect")) {
            linearLayouts[position].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
            textViews[position].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
            textViews[position].setTextColor(ContextCompat.getColor(context, R.color.mcq_paid_color_red));

            setDataWebView(webViews[position], getAns(position), "#ffffff", "#00000000");

        } else if (status.equalsIgnoreCase("Visited")) {
            linearLayouts[position].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);
            textViews[position].setBackgroundResource(R.drawable.paid_mcq_circle_white);
            textViews[position].setTextColor(ContextCompat.getColor(context, R.color.themeTextColorLite));
        }
        webViews[position].setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Overload for a single panel, used by the subjective answer view; it changes only the
     * background drawable.
     */
    private void changeLayoutColor(View linearLayout, String status) {
        if (status.equalsIgnoreCase("Correct")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
        } else if (status.equalsIgnoreCase("Incorrect")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
        } else if (status.equalsIgnoreCase("Visited")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);

        }
    }


    /*..........................................................quest type..................*/

    private boolean isCurrentQueSingleChoice() {
        return (currentQue != null) && (currentQue.getQuestType() == 1);
    }

    /**
     * Type 1 is the single-choice type used in isCurrentQueSingleChoice. Together with the
     * multi-choice constant, these are the types drawn with option rows.
     */
    private boolean isCurrentQueNotSubjective() {
        return (currentQue != null)
                && (currentQue.getQuestType() == 1 || currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE);
    }

    private boolean isCurrentQueMultiChoice() {
        return (currentQue != null) && (currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE);
    }

    private boolean isCurrentQueSubjective() {
        return (currentQue != null) && (currentQue.getQuestType() == AppConstant.QUE_TYPE_SUBJECTIVE);
    }

    private void updateQuestionStatusColor(String questionStatus) {
        // Grey is the default, so any label other than Correct or Incorrect is shown grey. Both
        // the tag strip and its icon tint follow the colour.
        int color = Color.parseColor("#AAAAAA");
        if (questionStatus.equalsIgnoreCase("Unattempted")) {
            color = Color.parseColor("#AAAAAA");
        } else if (questionStatus.equalsIgnoreCase("Visited")) {
            color = Color.parseColor("#AAAAAA");
        } else if (questionStatus.equalsIgnoreCase("Correct")) {
            color = ContextCompat.getColor(this, R.color.mcq_paid_color_green);
        } else if (questionStatus.equalsIgnoreCase("Incorrect")) {
            color = ContextCompat.getColor(this, R.color.mcq_paid_color_red);
        }
        if (llQueTag != null) {
            llQueTag.setBackgroundColor(color);
            ivQueTag.setColorFilter(color);
        }
    }

    /*....................................................language select dialog show......*/
    private void openLanguageDialog() {
        // mLanguageData stays null until the fetch in updateLanguage completes, so a tap before
        // then passes null to the dialog.
        SupportUtil.openLangDialog(this, mLanguageData, this);
    }

    private void updateLanguage() {
        // Loads the mock test by id off the main thread. When its language data says a second
        // language is not offered, the language button is hidden, English is forced for this
        // screen and the current question is redrawn.
        new TaskFetchMockTest(mockId, new TaskRunner.Callback<PaidMockTest>() {
            @Override
            public void onComplete(PaidMockTest result) {
                if (result != null && result.getLanguageData() != null) {
                    mLanguageData = result.getLanguageData();
                    if (!mLanguageData.isShowLanguage2() && findViewById(R.id.iv_language) != null) {
                        findViewById(R.id.iv_language).setVisibility(View.GONE);
                        isLangEng = true;
                        try {
                            refreshUi(currentPos);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * The parameter is true for a subjective question: the five option rows are hidden and the
     * subjective panel is shown, and the reverse holds for objective types.
     */
    private void updateSubjectiveAnsViews(boolean isVisible) {
        for (View view : linearLayouts) {
            if (view != null)
                view.setVisibility(isVisible ? View.GONE : View.VISIBLE);
        }

        if (ll_subjective_ans != null)
            ll_subjective_ans.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void logFunctionStart(String functionName) {
        Logger.d(functionName, "start");
    }

    private void logFunctionFinish(String functionName) {
        Logger.d(functionName, "Finish");
    }
}
