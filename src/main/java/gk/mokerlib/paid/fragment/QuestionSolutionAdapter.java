/*
 * Pages through the questions of a finished paid mock test, one ViewPager page per question. Each
 * page shows the direction, question, options and solution in WebViews, colors the correct option
 * green and colors a wrong pick red. instantiateItem pairs questionList and paidMockTestResultList
 * by position, inflates a page, and runs initView and then setDataInView. These fill shared fields
 * (current question, result, view arrays, direction views) with that page's objects. Since the
 * pager builds neighbouring pages ahead, those fields hold the most recently built page, so the
 * direction listeners rebind them to their own page before toggling.
 */
package gk.mokerlib.paid.fragment;

import android.graphics.Color;
import gk.mokerlib.paid.util.AppConstant;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.SharedPrefUtil;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;

public class QuestionSolutionAdapter extends PagerAdapter {

    private final Activity context;
    /**
     * Indexed by pager position; its size is the page count.
     */
    private ArrayList<PaidQuestion> questionList;
    /**
     * Read at the same position as questionList, so it needs an entry for every question. A
     * missing entry throws inside instantiateItem, where the exception is caught and the page is
     * added unfilled.
     */
    private ArrayList<PaidMockTestResult> paidMockTestResultList;
    private PaidQuestion currentQue;
    private PaidMockTestResult paidMockTestResult;
    /**
     * Per-page view arrays indexed 0 to 4 for options A to E, replaced on every instantiateItem
     * call.
     */
    private WebView[] webViews;
    private TextView[] textViews;
    private TextView tvDir, tvDirSwitch;
    private LinearLayout llDir;
    private WebView wvDir;
    private LinearLayout[] linearLayouts;
    private String direction, que, ansOne, ansTwo, ansThree, ansFour, ansFive, solution;
    private WebView wvQue;
    private WebView wvSol;
    /**
     * Chooses between the English and Hindi getters for every text on a page.
     */
    private boolean isLangEng = true;
    private boolean directionViewMore;
    RelativeLayout rlNativeAd;
    int colorGreen, colorRed;

    /**
     * Reads the language choice from "paid_lang_eng" once, so a later change applies only to a new
     * adapter.
     */
    public QuestionSolutionAdapter(Activity context, ArrayList<PaidQuestion> questionList, ArrayList<PaidMockTestResult> paidMockTestResultList) {
        this.context = context;
        this.questionList = questionList;
        this.paidMockTestResultList = paidMockTestResultList;
        this.isLangEng = SharedPrefUtil.getBoolean(context, "paid_lang_eng");
    }

    /**
     * Status names match case-insensitively, and any other value leaves the row's colors as they
     * are. In every case the option WebView is made transparent, so the row's drawable shows
     * behind the HTML.
     */
    private void changeLayoutColor(int pos, String status) {
        if (status.equalsIgnoreCase("Correct")) {
            linearLayouts[pos].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_green);
            textViews[pos].setBackgroundResource(R.drawable.bg_mcq_paid_circle_green);
            textViews[pos].setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else if (status.equalsIgnoreCase("Incorrect")) {
            linearLayouts[pos].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_red);
            textViews[pos].setBackgroundResource(R.drawable.bg_mcq_paid_circle_red);
            textViews[pos].setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else if (status.equalsIgnoreCase("Visited")) {
            linearLayouts[pos].setBackgroundResource(R.drawable.bg_mcq_paid_rounded_corner_grey);
            textViews[pos].setBackgroundResource(R.drawable.paid_mcq_circle_white);
            textViews[pos].setTextColor(ContextCompat.getColor(context, android.R.color.black));
        }
        webViews[pos].setBackgroundColor(Color.TRANSPARENT);
    }

    private String getQueTitle() {
        if (currentQue != null) {
            if (isLangEng) {
                return currentQue.getTitleEng();
            } else {
                return currentQue.getTitleHin();
            }
        }
        return "";
    }

    /**
     * Collapses the direction to the short text view. getItemPosition keeps its default, so
     * notifyDataSetChanged does not rebuild pages; the change shows on the existing page.
     */
    private void hideFullDesc() {
        wvDir.setVisibility(View.GONE);
        tvDir.setVisibility(View.VISIBLE);
        directionViewMore = true;
        tvDirSwitch.setText("...view full instructions");
        notifyDataSetChanged();
    }

    /**
     * Wraps an HTML fragment in a page with black 15px text. A null or empty color leaves the
     * WebView's default background.
     */
    private String htmlData(String body, String backGroundColor) {

        return "<!DOCTYPE html>" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">" +
                "body{" +
                "color: #000; font-size:15px; font-family:roboto_regular;" + (SupportUtil.isEmptyOrNull(backGroundColor) ? "" : "background-color: " + backGroundColor + ";") + " }" +
                "</style>" +
                "<head>" +
                "<body>" +
                body +
                "</body>" +
                "</html>";
    }

    private void initView(View view) {
        directionViewMore = true;
        tvDir = view.findViewById(R.id.tv_direction);
        llDir = view.findViewById(R.id.ll_direction);
        tvDirSwitch = view.findViewById(R.id.tv_direction_view_full);
        wvDir = view.findViewById(R.id.wv_direction);
        // Page-local copies captured by the listeners. The shared fields are overwritten when the
        // pager builds another page, so the listeners restore this page's views before expanding
        // or collapsing.
        final TextView pageTvDir = tvDir;
        final TextView pageTvDirSwitch = tvDirSwitch;
        final WebView pageWvDir = wvDir;
        wvDir.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning false lets the WebView still handle the touch for scrolling and zoom;
                // only the release of a touch collapses the direction.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && view.getId() == R.id.wv_direction) {
                    bindDirectionViews(pageTvDir, pageTvDirSwitch, pageWvDir);
                    hideFullDesc();
                }
                return false;
            }
        });
        llDir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindDirectionViews(pageTvDir, pageTvDirSwitch, pageWvDir);
                // Toggles on this page's own WebView state, not on any shared flag.
                if (pageWvDir.getVisibility() != View.VISIBLE) {
                    showFullDesc();
                } else {
                    hideFullDesc();
                }
            }
        });
        wvQue = view.findViewById(R.id.wv_que);
        wvSol = view.findViewById(R.id.wv_sol);
        // Always five slots, matching the five option rows in the layout; the fifth is hidden
        // later when the question has no fifth option.
        webViews = new WebView[5];
        webViews[0] = view.findViewById(R.id.wv_ans_one);
        webViews[1] = view.findViewById(R.id.wv_ans_two);
        webViews[2] = view.findViewById(R.id.wv_ans_three);
        webViews[3] = view.findViewById(R.id.wv_ans_four);
        webViews[4] = view.findViewById(R.id.wv_ans_five);

        textViews = new TextView[5];
        textViews[0] = view.findViewById(R.id.tv_option_a);
        textViews[1] = view.findViewById(R.id.tv_option_b);
        textViews[2] = view.findViewById(R.id.tv_option_c);
        textViews[3] = view.findViewById(R.id.tv_option_d);
        textViews[4] = view.findViewById(R.id.tv_option_e);

        linearLayouts = new LinearLayout[5];
        linearLayouts[0] = view.findViewById(R.id.ll_option_a);
        linearLayouts[1] = view.findViewById(R.id.ll_option_b);
        linearLayouts[2] = view.findViewById(R.id.ll_option_c);
        linearLayouts[3] = view.findViewById(R.id.ll_option_d);
        linearLayouts[4] = view.findViewById(R.id.ll_option_e);

        rlNativeAd = view.findViewById(R.id.rl_native_ad_1);

        colorGreen = SupportUtil.getColor(R.color.paid_mcq_green_mcq_paid, context);
        colorRed = SupportUtil.getColor(R.color.wrong_red, context);
    }

    private void loadNativeAds() {
    }

    /**
     * Points the shared direction fields at one page's views so hideFullDesc and showFullDesc act
     * on that page.
     */
    private void bindDirectionViews(TextView dir, TextView dirSwitch, WebView wv) {
        tvDir = dir;
        tvDirSwitch = dirSwitch;
        wvDir = wv;
    }

    /**
     * getActualAns is 1-based: an answer of 3 colors index 2 green. A status below
     * AppConstant.PAID_QUE_NOT_VISIT is read as the 1-based option the user picked, so status 1
     * with answer 3 also colors index 0 red. An answer outside 1 to 5 colors nothing.
     */
    private void setCorrectAns() {
        int ans = paidMockTestResult.getActualAns() - 1;
        if (webViews.length > ans && ans >= 0) {
            changeLayoutColor(ans, "Correct");
            if (paidMockTestResult.getStatus() < AppConstant.PAID_QUE_NOT_VISIT && paidMockTestResult.getStatus() != paidMockTestResult.getActualAns()) {
                changeLayoutColor(paidMockTestResult.getStatus() - 1, "Incorrect");
            }
        }
    }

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
     * Order matters. hideFullDesc sets the collapsed state before the content is set, and the
     * language step fills the strings that setQuestionData reads. setCorrectAns runs last because
     * updateAnswer paints every option grey as "Visited", which would otherwise overwrite the
     * green and red.
     */
    private void setDataInView() {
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
     * A blank direction hides both the short text and its clickable row. Otherwise the short view
     * gets the padding-stripped HTML and the full WebView gets the same text, which stays hidden
     * until expanded.
     */
    private void setQuestionData() {
        if (!SupportUtil.isEmptyOrNull(direction)) {
            tvDir.setVisibility(View.VISIBLE);
            llDir.setVisibility(View.VISIBLE);
            tvDir.setText(SupportUtil.fromHtml(MockerPaidSdk.getInstance(context).getDBObject().removePadding(direction)));
            setDataWebView(wvDir, direction, "#F4F4F4");
        } else {
            tvDir.setVisibility(View.GONE);
            llDir.setVisibility(View.GONE);
        }

        setDataWebView(wvQue, que, "#FAFAFA");
        // The solution and the options use the two-argument setDataWebView, which gives larger
        // text and no background color.
        setDataWebView(wvSol, "<span style='color:#089912;' ><b>SOLUTION: </b></span>" + solution);
        updateAnswer(0, ansOne);
        updateAnswer(1, ansTwo);
        updateAnswer(2, ansThree);
        updateAnswer(3, ansFour);

        // Only the fifth option is optional; the first four are always rendered, even when empty.
        if (!SupportUtil.isEmptyOrNull(ansFive)) {
            webViews[4].setVisibility(View.VISIBLE);
            textViews[4].setVisibility(View.VISIBLE);
            updateAnswer(4, ansFive);
        } else {
            webViews[4].setVisibility(View.GONE);
            textViews[4].setVisibility(View.GONE);
        }
    }

    /**
     * Expands the direction into the WebView and hides the short text, and the switch label
     * changes to offer collapsing.
     */
    private void showFullDesc() {
        wvDir.setVisibility(View.VISIBLE);
        tvDir.setVisibility(View.GONE);
        directionViewMore = false;
        tvDirSwitch.setText("...view less instructions");
        notifyDataSetChanged();
    }

    /**
     * Loads the option HTML and resets its row to the neutral grey style before any correct or
     * incorrect coloring is applied.
     */
    private void updateAnswer(int pos, String data) {
        setDataWebView(webViews[pos], data);
        changeLayoutColor(pos, "Visited");
    }


    @Override
    public void destroyItem( ViewGroup container, int position, Object object) {
        // The page object is the inflated layout itself, so it is removed directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return questionList.size();
    }

    @Override
    public Object instantiateItem( ViewGroup container, int position) {
        // The layout is added below even if filling it failed, so the pager always gets a view for
        // the position.
        ViewGroup layout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.paid_fragment_que_solution, container, false);
        try {
            currentQue = questionList.get(position);
            paidMockTestResult = paidMockTestResultList.get(position);

            initView(layout);
            setDataInView();
            SupportUtil.initAds((RelativeLayout) layout.findViewById(R.id.ll_ad), context, "paid_mcq_solution");
        } catch (Exception e) {
            e.printStackTrace();
        }
        container.addView(layout);
        return layout;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView webView, String data, String backGroundColor) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData(data, backGroundColor), "text/html", "UTF-8", null);
    }

    /**
     * Variant without a background color, using the "large" CSS font size instead of 15px.
     */
    private String htmlData(String body) {

        return "<!DOCTYPE html>" +
                "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>" +
                "<html>" +
                "<head>" +
                "<meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" />" +
                "<style type=\"text/css\">" +
                "body{" +
                "color: #000; font-size:large; font-family:roboto_regular; }" +
                "</style>" +
                "<head>" +
                "<body>" +
                body +
                "</body>" +
                "</html>";
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void setDataWebView(WebView webView, String data) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.loadDataWithBaseURL("file:///android_asset/", htmlData(data), "text/html", "UTF-8", null);
    }


    @Override
    public boolean isViewFromObject( View view, Object object) {
        // An identity check suffices because instantiateItem returns the page view itself as the
        // key.
        return view == object;
    }
}
