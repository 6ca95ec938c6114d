/*
 * Shows a read-only review of saved questions handed over in the launching intent, one question at
 * a time, with the correct option highlighted and a bookmark toggle. onCreate loads the list and
 * starting index, binds the views, then calls refreshUi for that index. The previous and next
 * buttons move currentPos and call refreshUi again. Each render copies the question's direction,
 * question, options and solution into fields, loads them into WebViews as generated HTML,
 * recolours the option matching the stored answer letter, and asks a database task for the
 * bookmark state. The isQueBookmark flag is shared by that check and the bookmark click, so the
 * icon always flips from the last known state.
 */
package com.landelio.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.MCQSdk;
import com.landelio.MCQTheme;
import com.landelio.R;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.tasks.TaskBookmarkCheck;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

public class MCQBookmarkViewActivity extends AdsAppCompactActivity {

    /**
     * Fetched before setContentView because the layout id comes from it, and initDataFromArgs also
     * reads its direction background colour.
     */
    private MCQTemplate mcqTheme;

    private NestedScrollView scrollView;
    private ImageView ivClose, ivBookmark;
    private Context context;
    /**
     * Strings of the question on screen, overwritten by setDataEng on each render;
     * updateOptionsColor reads the option strings again when recolouring, so they must belong to
     * the current question.
     */
    private String direction, que, ansOne, ansTwo, ansThree, ansFour, ansFive;
    private TextView tvTimeTaken, tvTotalQue, tvSectionName, tvQuestionTitle, tvDir, tvQuestionStatus;
    private String solution;
    private ArrayList<MCQBaseMockTestBean> questionList;
    private MCQBaseMockTestBean currentQue;
    /**
     * Index into questionList; the previous and next handlers keep it within 0 to size minus one.
     */
    private int currentPos;
    /**
     * True while the direction is collapsed to the short TextView, so the next tap on llDir
     * expands it.
     */
    private boolean directionViewMore;
    private TextView tvDirSwitch;
    private WebView wvQue, wvSol;
    private WebView wvDir;
    private LinearLayout llDir;
    /**
     * CSS font-size keyword passed to the four-argument htmlData for question, solution and
     * direction pages.
     */
    private String fontSizeQue = "large";
    private String textColor;
    /**
     * Hex colour strings resolved once in initDataFromArgs; bgColor is the direction background
     * and is also used as the page background for question and solution.
     */
    private String bgColor;
    private View llExplanation;
    private boolean isDayMode;
    /**
     * Indexes 0 to 4 of these three arrays stand for options A to E, so one index picks the row,
     * its letter badge and its content WebView together.
     */
    private WebView[] webViews;
    private TextView[] textViews;
    private LinearLayout[] linearLayouts;

    RelativeLayout rlNativeAd;
    int colorGreen, colorRed;
    /**
     * Last known bookmark state of currentQue, set only through updateBookmarkIcon.
     */
    private boolean isQueBookmark = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);

        mcqTheme = MCQTemplate.get();
        setContentView(mcqTheme.getActivityLayoutTestBookmark());

        // Assigned before initDataFromArgs, which passes it to MCQUtil.getColor.
        context = this;
        initDataFromArgs();
        initUi();
        // Needs both the views bound by initUi and the list loaded by initDataFromArgs, so this
        // order must hold.
        refreshUi(currentPos);
        setupToolBar();
    }


    /**
     * Restyles option row pos (0 to 4) for a state, choosing a drawable per theme variant. Correct
     * and Incorrect also reload that option's text in green or red through updateOptionsColor;
     * Visited resets to the neutral row and badge but keeps the text as loaded. An unrecognised
     * type only clears the WebView background.
     */
    private void changeLayoutColor(int pos, String type) {
        switch (type) {
            case "Correct":
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_correct).setMockDesignGk(R.drawable.bg_mcq_correct_gk).setMockDesignSelfStudy(R.drawable.bg_mcq_correct_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_circle_mcq_green).setMockDesignGk(R.drawable.bg_mcq_circle_mcq_green).setMockDesignSelfStudy(R.drawable.bg_mcq_circle_mcq_green_ss));
                mcqTheme.setTextColor(textViews[pos], new MCQTheme().setMockDefault(android.R.color.white).setMockDesignGk(android.R.color.white).setMockDesignSelfStudy(android.R.color.white));
                updateOptionsColor(pos, MCQUtil.getColor(context, mcqTheme.getTestColorQue(R.color.green_correct_answer)));
                break;
            case "Incorrect":
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_wrong).setMockDesignGk(R.drawable.bg_mcq_wrong_gk).setMockDesignSelfStudy(R.drawable.bg_mcq_wrong_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_circle_mcq_red).setMockDesignGk(R.drawable.bg_mcq_circle_mcq_red).setMockDesignSelfStudy(R.drawable.bg_mcq_circle_mcq_red_ss));
                mcqTheme.setTextColor(textViews[pos], new MCQTheme().setMockDefault(android.R.color.white).setMockDesignGk(android.R.color.white).setMockDesignSelfStudy(android.R.color.white));
                updateOptionsColor(pos, MCQUtil.getColor(context, mcqTheme.getTestColorQue(R.color.wrong_red)));
                break;
            case "Visited":
                mcqTheme.setBackgroundResource(linearLayouts[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_rounded_corner_grey).setMockDesignGk(R.drawable.bg_mcq_rounded_corner_grey_gk).setMockDesignSelfStudy(R.drawable.bg_mcq_rounded_corner_grey_self_study));
                mcqTheme.setBackgroundResource(textViews[pos], new MCQTheme().setMockDefault(R.drawable.bg_mcq_circle_white).setMockDesignGk(R.drawable.bg_mcq_circle_white_gk).setMockDesignSelfStudy(R.drawable.bg_mcq_circle_white_self_study));
                mcqTheme.setTextColor(textViews[pos], new MCQTheme().setMockDefault(R.color.themeColorBlackWhite).setMockDesignSelfStudy(R.color.themeHintColor));
                break;
        }
        // Runs for every type so the row drawable shows through the option's content.
        webViews[pos].setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Asks TaskBookmarkCheck whether currentQue is bookmarked under its mock test and category
     * ids; the icon and isQueBookmark change only when the callback delivers the answer.
     */
    private void checkBookmarkStatus() {
        new TaskBookmarkCheck(MCQSdk.getInstance().getDBObject(this), currentQue, currentQue.getMockTestId(), currentQue.getCatId(), new MCQCallback<Boolean>() {
            @Override
            public void onCallback(Boolean data) {
                updateBookmarkIcon(data);
            }
        }).execute();
    }

    /**
     * Maps an answer letter, in any case, to a 1-based option number, for example "C" gives 3. Any
     * other text gives 0. ans must not be null, because toLowerCase is called on it.
     */
    private int getCorrectAnsPosition(String ans) {
        switch (ans.toLowerCase()) {
            case "a":
                return 1;
            case "b":
                return 2;
            case "c":
                return 3;
            case "d":
                return 4;
            case "e":
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Builds a 1-based counter, for example i = 2 in a list of 10 gives "(3/10)".
     */
    private String getQueNumber(int i) {
        return "(" + (i + 1) + "/" + questionList.size() + ")";
    }

    /**
     * Category name of the question, or an empty string when it has none.
     */
    private String getQueTitle(int i) {
        return (!MCQUtil.isEmptyOrNull(questionList.get(i).getCatName()) ? (questionList.get(i).getCatName()) : "");
    }

    /**
     * Collapsed state: short TextView shown, full WebView hidden. Each render calls this first, so
     * every new question opens with the direction collapsed.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
    }

    /**
     * Wraps an HTML fragment in a page whose body text takes the given colour at a large font
     * size. No background colour is set, so the transparent WebView behind it shows through.
     */
    private String htmlData(String html, String color) {
        String head = "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{color: " + color + "; font-size:large; " + "font-family:roboto_regular; }</style><head><body>";
        String foot = "</body></html>";
        return head + html + foot;
    }

    /**
     * Expects the list under "data" and the start index under "position", which defaults to 0. A
     * missing list or an out-of-range index makes the get call throw, and the activity cannot
     * open.
     */
    @SuppressWarnings("unchecked")
    private void initDataFromArgs() {
        questionList = (ArrayList<MCQBaseMockTestBean>) getIntent().getSerializableExtra("data");
        currentPos = getIntent().getIntExtra("position", 0);
        currentQue = questionList.get(currentPos);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        isDayMode = MCQUtil.isDayMode();
        textColor = MCQUtil.getColor(context, R.color.themeTextColor);
        bgColor = MCQUtil.getColor(context, mcqTheme.getTestBackgroundColorDirection());
    }

    /**
     * Binds the header views, hides the section name and status, shows the bookmark icon, and
     * wires close, bookmark and navigation clicks.
     */
    private void initUi() {
        scrollView = findViewById(R.id.ll_mcq);
        tvTotalQue = findViewById(R.id.tv_total_que);
        tvSectionName = findViewById(R.id.tv_section_name);
        tvSectionName.setVisibility(View.GONE);
        tvQuestionTitle = findViewById(R.id.tv_question_title);
        tvQuestionStatus = findViewById(R.id.tv_question_status);
        tvQuestionStatus.setVisibility(View.GONE);
        tvTimeTaken = findViewById(R.id.tv_time_taken);
        ivClose = findViewById(R.id.iv_close);
        ivBookmark = findViewById(R.id.iv_bookmark);
        ivBookmark.setVisibility(View.VISIBLE);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OnBackPressedCustom();
            }
        });

        ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateQuestionBookmarkStatus();
            }
        });

        // Previous stops at index 0 with a toast instead of wrapping around.
        findViewById(R.id.ll_pre).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPos != 0) {
                    currentPos--;
                    refreshUi(currentPos);
                } else
                    Toast.makeText(MCQBookmarkViewActivity.this, "No previous question", Toast.LENGTH_SHORT).show();
            }
        });

        // Next stops at the last index with a toast, so currentPos never passes size minus one.
        findViewById(R.id.ll_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentPos != (questionList.size() - 1)) {
                    currentPos++;
                    refreshUi(currentPos);
                } else
                    Toast.makeText(MCQBookmarkViewActivity.this, "Last question", Toast.LENGTH_SHORT).show();
            }
        });

        // Exceptions from view binding or the first ad load are printed and swallowed, so the
        // activity still opens.
        try {
            initView();
            MCQUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), MCQBookmarkViewActivity.this, "mcq_bookmark");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The null checks let layouts without the counter or the solution blur work; where these
        // views exist they are hidden for bookmark review.
        if (findViewById(R.id.ll_count) != null) {
            findViewById(R.id.ll_count).setVisibility(View.INVISIBLE);
        }
        if (findViewById(R.id.lib_mcq_ll_solution_blur) != null) {
            findViewById(R.id.lib_mcq_ll_solution_blur).setVisibility(View.GONE);
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        directionViewMore = true;
        tvDir = findViewById(R.id.tv_direction);
        llDir = findViewById(R.id.ll_direction);
        tvDirSwitch = findViewById(R.id.tv_direction_view_full);
        wvDir = findViewById(R.id.wv_direction);
        wvDir.setBackgroundColor(Color.TRANSPARENT);

        // Returning false leaves the touch to the WebView, so it still scrolls and zooms; only the
        // finger lift collapses the direction.
        wvDir.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Tapping the expanded direction collapses it again
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    if (view.getId() == R.id.wv_direction) {
                        hideFullDesc();
                    }
                }
                return false;
            }
        });
        // Tapping the direction block switches between collapsed and expanded, based on
        // directionViewMore.
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (directionViewMore) {
                    showFullDesc();
                } else
                    hideFullDesc();
            }
        });

        wvQue = findViewById(R.id.wv_que);
        wvQue.setBackgroundColor(Color.TRANSPARENT);
        llExplanation = findViewById(R.id.ll_explanation);
        wvSol = findViewById(R.id.wv_solution);
        wvSol.setBackgroundColor(Color.TRANSPARENT);
        setEnableDefaultWebViewSettings(wvDir, wvQue, wvSol);

        // The order must follow the letters A to E, because setCorrectAns indexes these arrays
        // with getCorrectAnsPosition minus one.
        webViews = new WebView[5];
        webViews[0] = findViewById(R.id.wv_ans_one);
        webViews[1] = findViewById(R.id.wv_ans_two);
        webViews[2] = findViewById(R.id.wv_ans_three);
        webViews[3] = findViewById(R.id.wv_ans_four);
        webViews[4] = findViewById(R.id.wv_ans_five);
        setEnableDefaultWebViewSettings(webViews);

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
        rlNativeAd = findViewById(R.id.rl_native_ad_1);
        colorGreen = MCQUtil.getColor(R.color.green_mcq_paid, context);
        colorRed = MCQUtil.getColor(R.color.wrong_red, context);
    }

    /**
     * Updates the header, reloads the ad, switches currentQue to pos and renders it. Callers
     * always pass currentPos, so the header and body match. A render failure is printed while the
     * header stays updated.
     */
    private void refreshUi(int pos) {
        updateTitle(currentPos);
        MCQUtil.initAds((RelativeLayout) findViewById(R.id.ll_ad), MCQBookmarkViewActivity.this, "mcq_bookmark");
        try {
            currentQue = questionList.get(pos);
            setDataInView();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scrolls back to the top so a new question is not shown at the previous scroll offset.
        scrollView.fullScroll(View.FOCUS_UP);
    }

    /**
     * Turns the stored letter into an array index, for example "b" gives 2 and index 1, so row B
     * turns green. An unknown letter gives -1 and fails the range check, so no row is highlighted.
     */
    private void setCorrectAns() {
        int posAns = getCorrectAnsPosition(currentQue.getOptionAns()) - 1;


        if (webViews.length > posAns && posAns >= 0) {
            changeLayoutColor(posAns, "Correct");

        }
    }

    /**
     * Copies the current question's text into the shared fields that setQuestionData and
     * updateOptionsColor read.
     */
    private void setDataEng() {
        direction = currentQue.getDirection();
        que = currentQue.getOptionQuestion();
        ansOne = currentQue.getOptionA();
        ansTwo = currentQue.getOptionB();
        ansThree = currentQue.getOptionC();
        ansFour = currentQue.getOptionD();
        ansFive = currentQue.getOptionE();
        solution = currentQue.getDescription();
    }

    /**
     * Order matters: the fields must be filled before setQuestionData reads them. setCorrectAns
     * comes after setQuestionData, because updateAnswer marks every option Visited and would wipe
     * the green.
     */
    private void setDataInView() {
        hideFullDesc();
        setLangBasedData();
        setQuestionData();
        setCorrectAns();
        loadNativeAds();
        checkBookmarkStatus();
    }

    /**
     * Allows file access so pages loaded against the asset base URL can reach local files, and
     * uses the default cache mode.
     */
    private void setEnableCaching(WebView webView) {
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    private void setLangBasedData() {
        setDataEng();

    }

    /**
     * The collapsed direction gets padding-stripped HTML in a TextView, and the expanded one the
     * full HTML in a WebView. The WebView background differs between day and night mode. Question
     * and solution text is black in day mode and white otherwise. The explanation block is shown
     * only when a solution exists.
     */
    private void setQuestionData() {
        if (!MCQUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.VISIBLE);
            llDir.setVisibility(View.VISIBLE);
            tvDir.setText(MCQUtil.fromHtml(MCQSdk.getInstance().getDBObject(this).removePadding(direction)));

            if (MCQUtil.isDayMode()) {
                String hexColor = MCQUtil.getColor(this, R.color.mcq_test_direction_background_color);
                setDataWebView(wvDir, direction, textColor, hexColor);
            } else {
                setDataWebView(wvDir, direction, textColor, bgColor);
            }
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }

        String textColorQue = "";
        if (MCQUtil.isDayMode()) {
            textColorQue = "#000";
        } else {
            textColorQue = "#fff";
        }
        setDataWebView(wvQue, que, textColorQue, bgColor);

        if (!TextUtils.isEmpty(solution)) {
            llExplanation.setVisibility(View.VISIBLE);
            setDataWebView(wvSol, solution, textColorQue, bgColor);
        } else {
            llExplanation.setVisibility(View.GONE);
        }

        // Options A to D are always rendered; option E's row, badge and WebView appear only when
        // the fifth option has text.
        updateAnswer(0, ansOne);
        updateAnswer(1, ansTwo);
        updateAnswer(2, ansThree);
        updateAnswer(3, ansFour);
        if (!MCQUtil.isEmptyOrNull(ansFive)) {
            linearLayouts[4].setVisibility(View.VISIBLE);
            webViews[4].setVisibility(View.VISIBLE);
            textViews[4].setVisibility(View.VISIBLE);
            updateAnswer(4, ansFive);
        } else {
            linearLayouts[4].setVisibility(View.GONE);
            webViews[4].setVisibility(View.GONE);
            textViews[4].setVisibility(View.GONE);
        }
    }

    private void setupToolBar() {
        updateTitle(currentPos);
    }

    /**
     * Expanded state; sets directionViewMore false so the next llDir tap collapses it.
     */
    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");
    }

    /**
     * The option views are reused between questions, so resetting to Visited clears any green or
     * red left from the previous render.
     */
    private void updateAnswer(int position, String ans) {
        setDataWebView(webViews[position], ans);
        changeLayoutColor(position, "Visited");

    }

    /**
     * Keeps the flag and the icon in step, so the next toggle flips from the state now shown.
     */
    private void updateBookmarkIcon(boolean isBookmarked) {
        isQueBookmark = (isBookmarked ? true : false);
        ivBookmark.setImageResource(isBookmarked ? R.drawable.ic_bookmark_fill_dark : R.drawable.ic_bookmark_not_fill_dark);
    }

    /**
     * Reloads option pos with its current text in the given colour; a pos outside 0 to 4 matches
     * no case and does nothing.
     */
    private void updateOptionsColor(int pos, String color) {

        switch (pos) {
            case 0:
                setDataWebView(webViews[0], ansOne, color);
                break;
            case 1:
                setDataWebView(webViews[1], ansTwo, color);
                break;
            case 2:
                setDataWebView(webViews[2], ansThree, color);
                break;
            case 3:
                setDataWebView(webViews[3], ansFour, color);
                break;
            case 4:
                setDataWebView(webViews[4], ansFive, color);
                break;


        }
    }

    /**
     * Sends the update for currentQue with its mock test, category and subcategory ids. Either
     * callback flips the icon from isQueBookmark; the returned value and message are not read.
     */
    private void updateQuestionBookmarkStatus() {
        new TaskBookmarkUpdate(MCQSdk.getInstance().getDBObject(this), currentQue, currentQue.getMockTestId(), currentQue.getCatId(), currentQue.getSubCatId(), new MCQResponseCallback<Boolean>() {
            @Override
            public void onCallback(Boolean data) {
                updateBookmarkIcon(!isQueBookmark);
            }

            @Override
            public void onResponseCallback(Boolean result, String message) {
                updateBookmarkIcon(!isQueBookmark);
            }
        }).execute();
    }

    /**
     * Header for question pos: its counter, its category title, and its date shown in the
     * time-taken field.
     */
    private void updateTitle(int pos) {
        tvTotalQue.setText(getQueNumber(pos));
        tvQuestionTitle.setText(getQueTitle(pos));
        tvTimeTaken.setText(questionList.get(pos).getDate());
    }

    /**
     * Default text colour follows day mode, black by day and white by night.
     */
    public void setDataWebView(WebView webView, String data) {
        setDataWebView(webView, data, (MCQUtil.isDayMode() ? "#000" : "#fff"));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setEnableDefaultWebViewSettings(WebView... webViews) {
        if (webViews != null) {
            for (WebView wv : webViews) {
                if (wv != null) {
                    wv.getSettings().setJavaScriptEnabled(true);
                    wv.getSettings().setSupportZoom(true);
                    wv.getSettings().setBuiltInZoomControls(true);
                    wv.getSettings().setDisplayZoomControls(false);
                    setEnableCaching(wv);
                }
            }
        }

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDataWebView(WebView webView, String data, String color) {
        // The asset base URL lets relative references in the HTML, such as images, resolve against
        // the app's bundled assets.
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData(data, color), "text/html", "UTF-8", null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView webView, String data, String color, String bgColor) {
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData(data, color, bgColor, fontSizeQue), "text/html", "UTF-8", null);

    }

    /**
     * Same page as the two-argument htmlData, but uses the given font size and adds a background
     * rule only when bgColor is non-empty; for example "#fff" adds "background-color: #fff;".
     */
    private String htmlData(String html, String color, String bgColor, String fontSize) {
        String head = "<!DOCTYPE html><?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">body{color: " + color + "; font-size:" + fontSize + "; " +
                "font-family:roboto_regular;" + (MCQUtil.isEmptyOrNull(bgColor) ? "" : "background-color: " + bgColor + ";") + " }</style><head><body>";
        String foot = "</body></html>";
        return head + html + foot;
    }

    private void loadNativeAds() {

    }

}
