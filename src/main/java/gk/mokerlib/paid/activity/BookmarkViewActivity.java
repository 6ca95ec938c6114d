/*
 * Shows a list of paid mock-test questions one at a time, each with its correct answer and
 * solution, starting at the index given in the "position" extra. The list comes from
 * SingletonPaidQuestionList. Each page change goes through refreshUi, which does these steps in
 * order: picks the question, fills the header, copies either the …Eng or …Hin texts into fields,
 * and renders the direction, question, options and solution as HTML in WebViews. It then paints
 * the correct options green and asks TaskBookmarkCheck for the bookmark state. The bookmark icon
 * toggles the stored bookmark through TaskBookmarkUpdate, and a language change redraws the same
 * question.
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
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.LanguageData;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.tasks.TaskBookmarkCheck;
import gk.mokerlib.paid.tasks.TaskBookmarkUpdate;
import gk.mokerlib.paid.tasks.TaskFetchMockTest;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SingletonPaidQuestionList;
import gk.mokerlib.paid.util.SupportUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Implements SupportUtil.OnCustomResponse so that the language dialog opened from this screen can
 * report back through onCustomResponse.
 */
public class BookmarkViewActivity extends AdsAppCompactActivity implements SupportUtil.OnCustomResponse {

    private Context context;
    /**
     * Read from SingletonPaidQuestionList rather than from the intent. Every screen method indexes
     * into it, and onBackPressed clears it.
     */
    private ArrayList<PaidQuestion> questionList;
    /**
     * Index of the shown question. The previous and next buttons keep it within 0..size-1.
     */
    private int currentPos;
    /**
     * Set by refreshUi before anything reads it. Most helpers dereference it without a null check.
     */
    private PaidQuestion currentQue;

    private ScrollView scrollView;

    private TextView tvTotalQue;
    private TextView tvSectionName;
    private TextView tvQuestionTitle;
    private TextView tvTimeTaken;
    private TextView tvQuestionStatus;
    private ImageView ivClose;

    private TextView tvQuestionMarks;
    private TextView tvNegativeMarks;

    private TextView tvDir;
    private LinearLayout llDir;
    private TextView tvDirSwitch;
    private WebView wvDir;
    /**
     * True while the direction is collapsed, meaning the short text is showing and a tap on the
     * direction row expands it. False while the full WebView is showing.
     */
    private boolean directionViewMore;

    private WebView wvQue;
    private WebView wvSol;

    /**
     * Parallel arrays where index 0..4 stands for options A..E. The same index selects the answer
     * WebView, the letter badge and the row container.
     */
    private WebView[] webViews;
    private TextView[] textViews;
    private LinearLayout[] linearLayouts;

    private LinearLayout ll_subjective_ans;
    private LinearLayout ll_correct_ans;
    private TextView tv_entered_ans;
    private TextView tv_entered_ans_tag;
    private TextView tv_correct_ans;

    RelativeLayout rlNativeAd;

    int colorGreen;
    int colorRed;

    private ImageView ivBookmark;

    /**
     * Chooses between the …Eng and …Hin getters in setLangBasedData. It is re-read from the
     * "paid_lang_eng" preference, or forced to true when the mock test has no second language.
     */
    private boolean isLangEng;

    private LanguageData mLanguageData;

    /**
     * Used as the CSS font-size by the four-argument htmlData, through setDataWebView.
     */
    private String fontSizeQue = "large";

    /**
     * Cached bookmark state of the current question. It is set only through updateBookmarkIcon,
     * and the toggle action flips it.
     */
    private boolean isQueBookmark = false;

    /**
     * CSS colour strings, not ints. They are resolved by the String-returning SupportUtil.getColor
     * overload and are used as the direction background in dark mode and as the text colour.
     */
    private String bgColor;
    private String textColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_activity_que_solution);
        context = this;

        // Must run before the size check below, because it loads questionList and currentPos.
        initDataFromArgs();

        // With no questions, only a toast is shown. The views are never looked up or filled, so no
        // later method that touches them may run.
        if (questionList != null && questionList.size() > 0) {
            initUi();
            refreshUi(currentPos);
            setupToolBar();
            updateLanguage();
        } else {
            SupportUtil.showToastCentre(BookmarkViewActivity.this, "Error, Please try later");
        }

    }

    /**
     * Loads the language flag, the shared question list and the start index, and sets the window
     * to hardware acceleration for the WebViews.
     */
    private void initDataFromArgs() {
        try {
            isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        } catch (NullPointerException npe) {
            npe.printStackTrace();
            isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");
        }

        // The list is shared by reference through the singleton, not copied from the intent.
        // onBackPressed empties it.
        questionList = SingletonPaidQuestionList.getInstance().getPaidQuestions();
        currentPos = getIntent().getIntExtra("position", 0);
        // currentQue is set here only for an in-range index. onCreate still calls
        // refreshUi(currentPos), which reads the list directly.
        if (questionList != null && currentPos >= 0 && currentPos < questionList.size()) {
            currentQue = questionList.get(currentPos);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // These are the String-returning getColor overload, needed because the values are spliced
        // into HTML/CSS. initView uses the int overload instead.
        textColor = SupportUtil.getColor(this, R.color.themeTextColor);
        bgColor = SupportUtil.getColor(this, R.color.themeWindowBackground);
    }

    private void initUi() {
        scrollView = findViewById(R.id.scrollView);

        tvTotalQue = findViewById(R.id.tv_total_que);
        tvSectionName = findViewById(R.id.tv_section_name);
        tvSectionName.setVisibility(View.GONE);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        tvQuestionStatus = findViewById(R.id.tv_question_status);
        tvQuestionStatus.setVisibility(View.GONE);
        tvTimeTaken = findViewById(R.id.tv_time_taken);

        ivClose = findViewById(R.id.iv_close);

        tvQuestionMarks = findViewById(R.id.tv_question_marks);
        tvNegativeMarks = findViewById(R.id.tv_negative_marks);

        ivBookmark = findViewById(R.id.iv_bookmark);
        ivBookmark.setVisibility(View.VISIBLE);

        // Hidden until updateLanguage's callback decides whether the mock test offers a second
        // language.
        findViewById(R.id.iv_language).setVisibility(View.GONE);

        findViewById(R.id.iv_language).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openLanguageDialog();
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkViewActivity.this.onBackPressed();
            }
        });

        ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateQuestionBookmarkStatus();
            }
        });

        findViewById(R.id.ll_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At position 0 it shows a toast instead of moving, so currentPos never goes below
                // 0.
                if (currentPos != 0) {
                    currentPos = currentPos - 1;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(BookmarkViewActivity.this, "No previous question", Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at size-1. For example, with 3 questions and currentPos 2 it shows "Last
                // question" and keeps 2.
                if (currentPos != (questionList.size() - 1)) {
                    currentPos = currentPos + 1;
                    refreshUi(currentPos);
                } else {
                    Toast.makeText(BookmarkViewActivity.this, "Last question", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Failures in view lookup or ad setup are only logged, so the activity stays open.
        try {
            initView();
            SupportUtil.initAds(findViewById(R.id.ll_ad), this, "paid_mcq_solution");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        // Starts in the collapsed state, matching hideFullDesc, which setDataInView calls for
        // every question.
        directionViewMore = true;
        tvDir = findViewById(R.id.tv_direction);
        llDir = findViewById(R.id.ll_direction);
        tvDirSwitch = findViewById(R.id.tv_direction_view_full);
        wvDir = findViewById(R.id.wv_direction);

        wvDir.setBackgroundColor(Color.TRANSPARENT);
        // Lifting a finger on the expanded direction collapses it again.
        wvDir.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (v.getId() == R.id.wv_direction) {
                        hideFullDesc();
                    }
                }
                // Returning false leaves the event unconsumed, so the WebView still scrolls and
                // zooms on the same touch.
                return false;
            }
        });

        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the short TextView and the full WebView according to
                // directionViewMore.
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

        // Each option has a WebView for the answer HTML, a TextView for its letter and a
        // LinearLayout row. All three arrays are filled in the same A..E order.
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

        ll_subjective_ans = findViewById(R.id.ll_subjective_ans);
        ll_correct_ans = findViewById(R.id.ll_correct_ans);
        tv_entered_ans = findViewById(R.id.tv_entered_ans);
        tv_entered_ans_tag = findViewById(R.id.tv_entered_ans_tag);
        tv_correct_ans = findViewById(R.id.tv_correct_ans);

        rlNativeAd = findViewById(R.id.rl_native_ad_1);

        // These are int colours from the other getColor overload, distinct from the CSS strings
        // above.
        colorGreen = SupportUtil.getColor(R.color.mcq_paid_color_green, context);
        colorRed = SupportUtil.getColor(R.color.mcq_paid_color_red, context);
    }

    private void loadNativeAds() {
    }

    /**
     * Reads currentQue, so refreshUi assigns it before calling this. Any exception, for example
     * from a missing field, is logged, leaving the header partly filled.
     */
    private void updateTitle(int currentPos) {
        try {
            tvTotalQue.setText(getQueNumber(currentPos));
            tvQuestionTitle.setText(getQueTitle(currentPos));
            // The question's creation value is shown in the time slot of the header.
            tvTimeTaken.setText(currentQue.getCreatedAt());
            tvQuestionMarks.setText(getString(R.string.marks) + " " + currentQue.getQuestMarks());
            tvNegativeMarks.setText(getString(R.string.negative_marks) + currentQue.getQuestNegitive());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void setupToolBar() {
        updateTitle(currentPos);
    }


    /**
     * Builds a 1-based counter. For example, index 0 of 10 questions gives "(1/10)".
     */
    private String getQueNumber(int quePos) {
        return "(" + (quePos + 1) + "/" + questionList.size() + ")";
    }

    /**
     * Uses the section name as the title, or an empty string when the section name is empty or
     * null.
     */
    private String getQueTitle(int quePos) {
        PaidQuestion q = questionList.get(quePos);
        if (!SupportUtil.isEmptyOrNull(q.getSecName())) {
            return q.getSecName();
        }
        return "";
    }

    /**
     * Central redraw used by navigation, startup and language changes. The order is: select the
     * question, fill the header, reload ads, fill the content, then scroll to the top.
     */
    private void refreshUi(int quePos) {
        currentQue = questionList.get(quePos);
        // Passes the field rather than quePos. Every caller passes currentPos, so both are the
        // same.
        updateTitle(currentPos);

        SupportUtil.initAds(findViewById(R.id.ll_ad), this, "paid_mcq_solution");

        try {
            currentQue = questionList.get(quePos);
            // Exceptions from content filling, such as a non-numeric multi-answer entry, are
            // logged here, and the rest of the page keeps its earlier content.
            setDataInView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Puts a newly shown question at the top instead of keeping the previous scroll offset.
        scrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Wraps a fragment in an HTML page with a fixed "large" font size and the given CSS text
     * colour. It is used by the two-argument setDataWebView.
     */
    private String htmlData(String replaceableString, String textColor) {
        return "<!DOCTYPE html>"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<html>"
                + "<head>"
                + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<style type=\"text/css\">"
                + "body"
                + "{"
                + "color: " + textColor + "; "
                + "font-size:large; "
                + "font-family:roboto_regular; "
                + "}"
                + "</style>"
                + "<head>"
                + "<body>"
                + replaceableString
                + "</body>"
                + "</html>";
    }

    private boolean isCurrentQueSingleChoice() {
        // Question type code 1 is treated as single choice. Only this type reads
        // getOptionAnswerEng in setCorrectAns.
        return currentQue != null && currentQue.getQuestType() == 1;
    }

    private boolean isCurrentQueMultiChoice() {
        return currentQue != null && currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE;
    }

    private boolean isCurrentQueSubjective() {
        return currentQue != null && currentQue.getQuestType() == AppConstant.QUE_TYPE_SUBJECTIVE;
    }

    private boolean isCurrentQueNotSubjective() {
        // True for single and multiple choice. These two types use the option rows, and every
        // other type uses the subjective-answer panel.
        return currentQue != null && (currentQue.getQuestType() == 1 || currentQue.getQuestType() == AppConstant.QUE_TYPE_MULTI_CHOICE);
    }

    /**
     * Working copies of the current question's texts in the chosen language. They are filled by
     * setLangBasedData before setQuestionData and getAns read them.
     */
    private String direction;
    private String que;
    private String ansOne;
    private String ansTwo;
    private String ansThree;
    private String ansFour;
    private String ansFive;
    private String solution;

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

    /**
     * The steps are ordered on purpose. Collapsing comes first so each question opens short, the
     * texts are loaded before rendering, and setCorrectAns runs after the options are painted grey
     * so that its green overrides them.
     */
    private void setDataInView() {
        hideFullDesc();

        setLangBasedData();
        setQuestionData();
        setCorrectAns();

        loadNativeAds();

        checkBookmarkStatus();
    }

    private void setLangBasedData() {
        if (isLangEng) {
            setDataEng();
        } else {
            setDataHindi();
        }
    }

    /**
     * Renders the direction, question, options or subjective answer, and solution for currentQue.
     */
    private void setQuestionData() {
        // The direction block is hidden entirely when the direction text is empty. Otherwise both
        // the short text and the full WebView get the content.
        if (!SupportUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.VISIBLE);
            llDir.setVisibility(View.VISIBLE);

            // The short view shows the direction HTML as styled text after removePadding from the
            // SDK's database object.
            tvDir.setText(SupportUtil.fromHtml(MockerPaidSdk.getInstance(this).getDBObject().removePadding(direction)));

            // In day mode the full direction gets its own background colour. In dark mode it
            // reuses the window background string.
            if (SupportUtil.isDayMode()) {
                String backgroundColor = SupportUtil.getColor(this, R.color.mcq_paid_test_direction_background_color);
                setDataWebView(wvDir, direction, textColor, backgroundColor);
            } else {
                // for dark theme
                setDataWebView(wvDir, direction, textColor, bgColor);
            }


        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }

        boolean isNotSub = isCurrentQueNotSubjective();

        if (isCurrentQueMultiChoice()) {
            // Appends a grey note to the question HTML for multiple-choice questions only. Because
            // que is rebuilt from the question on every redraw, the note does not pile up.
            que = que + "<p style=\"color:Gray\"> *This question may have multiple correct answers</p>";
        }

        // Switches between the option rows and the subjective panel before the rows are filled
        // below.
        updateSubjectiveAnsViews(!isNotSub);

        String textColor = SupportUtil.getColor(this, R.color.themeTextColor);

        // The question is rendered with a fully transparent background, so the layout behind it
        // shows through.
        setDataWebView(wvQue, que, textColor, "#00000000"); // transparent
        DecimalFormat f = new DecimalFormat();
        f.setMaximumFractionDigits(4);


        // The solution WebView is shown only for non-empty text, prefixed with a green bold
        // "Solution:" label.
        if (isNotSub) {
            if (!TextUtils.isEmpty(solution)) {
                wvSol.setVisibility(View.VISIBLE);
                setDataWebView(wvSol, "<span style='color:#089912;' ><b>Solution: </b></span>" + solution, textColor, "#00000000");
            } else {
                wvSol.setVisibility(View.GONE);
            }

            // Options A to D are always filled, which also paints each one grey as "Visited".
            updateAnswer(0, ansOne);
            updateAnswer(1, ansTwo);
            updateAnswer(2, ansThree);
            updateAnswer(3, ansFour);

            // Option E is optional. When it is empty, its WebView, letter and row are all hidden,
            // which overrides the VISIBLE state set by updateSubjectiveAnsViews.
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
            // Subjective questions show the English subjective answer, trimmed, in both language
            // modes, labelled "Correct Answer" on a green panel.
            if (currentQue != null) {
                tv_entered_ans.setText(currentQue.getSubjectiveAnswerEng().trim());
                tv_entered_ans_tag.setText("Correct Answer");
                changeLayoutColor(ll_subjective_ans, "Correct");
            }
        }
    }

    /**
     * Loads the fragment with the theme text colour and a fixed large font. JavaScript and pinch
     * zoom are enabled, and the on-screen zoom buttons are hidden. The asset base URL lets
     * relative references resolve from the app's assets.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView wv, String data) {
        String textColor = SupportUtil.getColor(this, R.color.themeTextColor);
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.loadDataWithBaseURL("file:///android_asset/", htmlData(data, textColor), "text/html", "UTF-8", null);
    }

    /**
     * Like the two-argument htmlData, but the caller picks the font size, and a background-color
     * rule is added only when backgroundColor is not empty or null.
     */
    private String htmlData(String replaceableString, String textColor, String backgroundColor, String fontSize) {
        return "<!DOCTYPE html>"
                + "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"
                + "<html>"
                + "<head>"
                + "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />"
                + "<style type=\"text/css\">"
                + "body"
                + "{"
                + "color: " + textColor + "; "
                + "font-size:" + fontSize + "; "
                + "font-family:roboto_regular;"

                // set background
                + (SupportUtil.isEmptyOrNull(backgroundColor) ? "" : "background-color: " + backgroundColor + ";")
                + " }"
                + "</style>"
                + "<head>"
                + "<body>"
                + replaceableString
                + "</body>"
                + "</html>";
    }

    /**
     * Used for the direction, question, solution and correct options. It takes explicit colours
     * and always uses fontSizeQue as the size.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView wv, String data, String textColor, String queBackgroundColor) {
        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSupportZoom(true);
        wv.getSettings().setBuiltInZoomControls(true);
        wv.getSettings().setDisplayZoomControls(false);
        wv.loadDataWithBaseURL("file:///android_asset/", htmlData(data, textColor, queBackgroundColor, fontSizeQue), "text/html", "UTF-8", null);
    }

    /**
     * Collapsed state: the short direction text is shown, the WebView is hidden and the label
     * offers full instructions.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
    }

    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");
    }

    /**
     * Only single- and multiple-choice questions mark answers. Every other type leaves the rows as
     * they were painted.
     */
    private void setCorrectAns() {
        if (isCurrentQueSingleChoice()) {
            // The stored answer is 1-based. For example, 3 becomes index 2, which is option C, and
            // any value outside 1..5 marks nothing.
            int ansIndex = currentQue.getOptionAnswerEng() - 1;
            if (webViews.length > ansIndex && ansIndex >= 0) {
                changeLayoutColor(ansIndex, "Correct");
            }
        } else if (isCurrentQueMultiChoice()) {
            String ansA = currentQue.getMultiMcqAnswer();
            // Each comma-separated entry is parsed as a 1-based option number. For example, "1,3"
            // marks indexes 0 and 2. A non-numeric entry throws, and refreshUi catches it.
            String[] corrAns = ansA.split(",");
            if (corrAns.length > 0) {
                for (String corrAn : corrAns) {
                    int ansPos = Integer.parseInt(corrAn);
                    if (ansPos > 0 && ansPos < 7) {
                        ansPos = ansPos - 1;
                        changeLayoutColor(ansPos, "Correct");
                    }
                }
            }
        }
    }

    /**
     * Maps an option index to the language-specific text so that changeLayoutColor can re-render
     * it. Indexes outside 0..4 give the placeholder text.
     */
    private String getAns(int ansPos) {
        switch (ansPos) {
            case 0:
                return ansOne;
            case 1:
                return ansTwo;
            case 2:
                return ansThree;
            case 3:
                return ansFour;
            case 4:
                return ansFive;
            default:
                return "Not available";
        }
    }

    /**
     * Renders an option, then resets its styling to the neutral grey state.
     */
    private void updateAnswer(int index, String data) {
        setDataWebView(webViews[index], data);
        changeLayoutColor(index, "Visited");
    }

    /**
     * Colours a single container, here the subjective panel, by status. An unknown status changes
     * nothing.
     */
    private void changeLayoutColor(View linearLayout, String status) {
        // Correct Ans
        if (status.equalsIgnoreCase("Correct")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
        }
        // Incorrect Answer
        else if (status.equalsIgnoreCase("Incorrect")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
        } else if (status.equalsIgnoreCase("Visited")) {
            linearLayout.setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);
        }
    }

    /**
     * Sets the row background, the letter badge and the letter colour for one option. "Correct"
     * and "Incorrect" also reload the option's WebView in white text so it stays readable on the
     * coloured row.
     */
    private void changeLayoutColor(int index, String status) {

        // Correct Ans
        if (status.equalsIgnoreCase("Correct")) {
            linearLayouts[index].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
            textViews[index].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
            textViews[index].setTextColor(ContextCompat.getColor(context, R.color.mcq_paid_color_green));
            // Re-renders from getAns, so the answer fields must already hold the current
            // language's texts.
            setDataWebView(webViews[index], getAns(index), "#ffffff", "#00000000");
        }
        // Incorrect Answer
        else if (status.equalsIgnoreCase("Incorrect")) {
            linearLayouts[index].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
            textViews[index].setBackgroundResource(R.drawable.bg_mcq_paid_question_selected);
            textViews[index].setTextColor(ContextCompat.getColor(context, R.color.mcq_paid_color_red));
            setDataWebView(webViews[index], getAns(index), "#ffffff", "#00000000");
        } else if (status.equalsIgnoreCase("Visited")) {
            linearLayouts[index].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);
            textViews[index].setBackgroundResource(R.drawable.paid_mcq_circle_white);
            textViews[index].setTextColor(ContextCompat.getColor(context, R.color.themeTextColorLite));
        }

        // Runs for every status and keeps the option WebView transparent, so the row's background
        // drawable stays visible.
        webViews[index].setBackgroundColor(Color.TRANSPARENT);

    }

    /**
     * Exactly one of the option rows or the subjective panel is visible. The null checks skip
     * views that this layout lacks.
     */
    private void updateSubjectiveAnsViews(boolean isSubjective) {

        for (LinearLayout ll : linearLayouts) {
            if (ll != null) {
                ll.setVisibility(isSubjective ? View.GONE : View.VISIBLE);
            }
        }

        if (ll_subjective_ans != null) {
            ll_subjective_ans.setVisibility(isSubjective ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Empties the shared list after the default back handling. A later launch therefore needs
        // the list to be supplied again.
        SingletonPaidQuestionList.getInstance().clearPaidQuestions();
    }

    /* language   */
    private void openLanguageDialog() {
        SupportUtil.openLangDialog(this, mLanguageData, this);
    }

    @Override
    public void onCustomResponse(boolean isBack) {
        isLangEng = SharedPrefUtil.getBoolean(this, "paid_lang_eng");

        try {
            refreshUi(currentPos);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up the view each time and does nothing when the layout has no language icon.
     */
    private void showLanguageIcon(boolean visible) {
        if (findViewById(R.id.iv_language) != null) {
            findViewById(R.id.iv_language).setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Works from the current question's mock id. When the fetched test's language data exists,
     * that data is kept for the dialog.
     */
    private void updateLanguage() {
        if (currentQue != null) {
            TaskFetchMockTest task = new TaskFetchMockTest(currentQue.getMockId(), new TaskRunner.Callback<PaidMockTest>() {
                @Override
                public void onComplete(PaidMockTest result) {
                    if (result != null && result.getLanguageData() != null) {
                        mLanguageData = result.getLanguageData();
                        // When a second language is not offered, the icon is hidden, English is
                        // forced and the page is redrawn. Otherwise, including when the data is
                        // missing, the icon is shown.
                        if (!result.getLanguageData().isShowLanguage2()) {
                            if (findViewById(R.id.iv_language) != null) {
                                showLanguageIcon(false);
                                isLangEng = true;

                                try {
                                    refreshUi(currentPos);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            showLanguageIcon(true);
                        }
                    } else {
                        showLanguageIcon(true);
                    }
                }
            });
        }
    }

    /* check bookmark status. */
    private void checkBookmarkStatus() {
        // Queries the stored bookmark for this question, mock and section in a background task. On
        // success the icon and isQueBookmark are updated, and errors leave both unchanged.
        TaskBookmarkCheck task = new TaskBookmarkCheck(MockerPaidSdk.getInstance(this).getDBObject(), currentQue,
                currentQue.getMockId(), currentQue.getSecId(), new PaidResponse.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBookmark) {
                updateBookmarkIcon(isBookmark);
            }

            @Override
            public void onError(Exception e) {
            }
        });
        task.execute();
    }

    /* update bookmark */
    private void updateQuestionBookmarkStatus() {
        // The section name is also passed in with the ids. After a successful update the icon is
        // set to the opposite of the cached isQueBookmark, not to the callback's value.
        TaskBookmarkUpdate task = new TaskBookmarkUpdate(MockerPaidSdk.getInstance(this).getDBObject(), currentQue,
                currentQue.getMockId(), currentQue.getSecId(), currentQue.getSecName(), new PaidResponse.Callback<Boolean>() {
            @Override
            public void onSuccess(Boolean isBookmark) {
                updateBookmarkIcon(!isQueBookmark);
            }

            @Override
            public void onError(Exception e) {
            }
        });

        task.execute();
    }

    /**
     * Keeps the cached flag and the filled or empty icon in step. Both toggling and checking go
     * through here.
     */
    private void updateBookmarkIcon(boolean isBookmark) {
        isQueBookmark = isBookmark;
        if (isBookmark) {
            ivBookmark.setImageResource(R.drawable.ic_paid_bookmark_fill_dark);
        } else {
            ivBookmark.setImageResource(R.drawable.ic_paid_bookmark_not_fill_dark);
        }
    }

}
