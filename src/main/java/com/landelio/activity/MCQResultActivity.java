/*
 * Shows the outcome of a finished MCQ test: correct, wrong and skipped counts, time taken, pie
 * charts for the brief, accuracy and score, a grid of per-question status, the rank, and a line
 * chart of earlier results. The user can re-attempt, view solutions, open the leaderboard or share
 * the result. onCreate inflates the template's layout and gets the presenter from
 * ViewModelProviders, then initializeUi binds the views and passes the intent to the presenter,
 * which fills the screen through the MCQResult.View callbacks below. Each onStart re-checks login,
 * opening the login page at most once per activity instance, syncs the result once a profile is
 * complete, and posts the presenter's onResume 100 ms later. A shimmer placeholder covers the
 * score area until onStopShimmerAnimation reveals it one second after being called.
 */
package com.landelio.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.AdsAppCompactActivity;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.github.mikephil.charting.charts.PieChart;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.ShareHtmlContent;
import com.helper.util.StyleUtil;
import com.login.LoginSdk;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.adapter.MCQCountAdapter;
import com.landelio.bean.MCQTestEntity;
import com.landelio.listeners.MCQLoginCallback;
import com.landelio.listeners.MCQResult;
import com.landelio.presenter.MCQResultPresenter;
import com.landelio.util.AdsSupportUtil;
import com.landelio.util.Logger;
import com.landelio.util.MCQNetworkApi;
import com.landelio.util.MCQPreferences;
import com.landelio.util.MCQScreenCapture;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.linechart.LineChartView;
import com.landelio.util.piechart.PieChartHelper;
import com.landelio.util.piechart.PieHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MCQResultActivity extends AdsAppCompactActivity implements MCQResult.View, View.OnClickListener {
    /**
     * One helper configures and fills all three pie charts, both at init time and when data
     * arrives.
     */
    private final PieChartHelper pieChartHelper = new PieChartHelper();
    private Activity activity;
    private PieChart pieViewBrief, pvAccuracy, pvScore;
    private TextView tvTitle, tvTimeTaken, tvUnattended, tvCorrect, tvWrong, tvAccuracy, tvScore, tvListCorrect, tvListWrong, tvListSkip, tvRankScore, tvScoreCount;
    private TextView tvReformEffect;
    private LinearLayout llScore;
    private View llScoreChart;
    private View vPolicy;

    private MCQResultPresenter presenter;
    private MCQTemplate mcqTemplate;
    private ShimmerFrameLayout mShimmerViewContainer;
    /**
     * Set the first time handleUserLogin opens the login page, so later onStart calls don't open
     * it again while the profile is still incomplete; nothing in this class resets it.
     */
    private boolean isProfiledOpen = false;
    /**
     * Bound to the main looper, so the delayed presenter resume and the shimmer hide both run on
     * the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private View btLeaderBoard;

    private RelativeLayout rlAppRating;

    private LinearLayout llBottom;
    private Button btnReAttempt;

    /**
     * These three sections are captured as images when sharing, passed in header, body, footer
     * order.
     */
    private View llResultPrintBody, llResultPrintHeader, llResultPrintFooter;

    private LineChartView lineChart;
    private View reformEffectView;

    /**
     * Builds the HTML that becomes the shared PDF: a styled banner linking to the app's store
     * page, then each non-null captured image, then a closing download line with the same link. A
     * null array yields only the banner and closing text. Image height is chosen by array index,
     * not by how many images were written: for {null, b, c}, b and c both get 1080x1650, and only
     * a non-null entry at index 0 gets 1080x1347.
     */
    private String getResultHtmlData(Uri[] imageList) {
        String url = "https://apps.example/store/apps/details?id=" + getPackageName();
        String html = "";
        //language=HTML
        html += ("" +
                "<style>.container{height:150px;width:100%;border-radius:16px;box-shadow:0 4px 8px 0 rgba(0,0,0,.2),0 6px 20px 0 rgba(0,0,0,.1);padding:5px;margin-bottom:16}#itemLogo{width:100px;height:100px;margin-left:16}#downloadBtn{background:#8bc34a;color:#fff;border-radius:10px;padding:16px;font-size:35px;text-align:center;margin-right:30;text-decoration:none;float:right}.message{text-align:left;font-size:80px}a:link{text-decoration:none}a:visited{text-decoration:none}a:hover{text-decoration:none}a:active{text-decoration:none}</style>");

        html += ("<a href=\"" + url + "\"><table class=\"container\"><tr>");

        // The launcher icon is referenced through the android_res file scheme so the HTML renderer
        // loads it from the app's own resources.
        html += ("<td><img src=\"file:///android_res/" + "mipmap/ic_launcher.png" + "\" " +
                "class=\"cardItem\" id=\"itemLogo\"></td>");

        html += ("<td class=\"message\"><span font-size: 100px;>" + getString(R.string.app_name) + "</span></td>");

        html += ("<td><div id=\"downloadBtn\">Download</div></td></tr></table></a>");

        if (imageList != null) {
            for (int i = 0; i < imageList.length; i++) {
                Uri imageUri = imageList[i];
                if (imageUri != null) {
                    String imagePath = imageUri.toString();
                    if (i == 0) {
                        html += ("<img width=\"1080\" height=\"1347\" src=\"" + imagePath + "\">");
                    } else {
                        html += ("<img width=\"1080\" height=\"1650\" src=\"" + imagePath + "\">");
                    }
                }
            }
        }

        html += ("<h1 style=\"font-size:300%; padding-top: 20px; padding-right: 20px; padding-bottom: 20px; padding-left: 20px\"> Download " + getString(R.string.app_name) + " app. <br>" + "Link:" +
                "<a href=\"" + url + "\">" + url + "</a> </h1>");
        return html;
    }

    /**
     * Single-line chart centre title: the whole text is enlarged 1.6x and given one fixed colour.
     */
    private SpannableString getSpannableTitle(String title) {
        SpannableString subText = new SpannableString(title);
        subText.setSpan(new RelativeSizeSpan(1.6f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subText.setSpan(new ForegroundColorSpan(Color.parseColor("#3C4852")), 0, subText.length(), 0);
        return subText;
    }

    /**
     * Two-line chart centre title with the label on the first line and the value on the second.
     * For ("Accuracy", "75%") the text is "Accuracy\n75%": characters 0–8 are shrunk to 0.8x, and
     * the newline plus "75%" are bold at 1.2x. A null value leaves an empty second line, which is
     * how the charts are titled before data arrives.
     */
    private SpannableString getSpannableTitle(String title, String value) {
        SpannableString subText = new SpannableString(title + "\n" + (value == null ? "" : value));
        subText.setSpan(new RelativeSizeSpan(0.8f), 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subText.setSpan(new RelativeSizeSpan(1.2f), title.length(), subText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        subText.setSpan(new StyleSpan(Typeface.BOLD), title.length(), subText.length(), 0);
        subText.setSpan(new ForegroundColorSpan(Color.parseColor("#3C4852")), 0, subText.length(), 0);

        return subText;
    }

    /**
     * A profile counts as complete only when the stored login details are valid and the login SDK
     * reports completion, and only then is the policy icon shown. If it is incomplete and the
     * login page hasn't been opened yet, the page opens once and a preference flag is recorded. A
     * successful login re-enters this method, so the policy icon, the result sync and the profile
     * header all update. The sync runs only when the profile is complete and the presenter
     * recorded a positive total time, and it schedules the shimmer to stop.
     */
    private void handleUserLogin() {
        boolean isProfileCompleted = false;
        if (MCQNetworkApi.isValidLoginDetails()) {

            isProfileCompleted = LoginSdk.getInstance().isLoginComplete();
        }
        vPolicy.setVisibility(isProfileCompleted ? View.VISIBLE : View.GONE);

        if (!isProfileCompleted && !isProfiledOpen) {
            isProfiledOpen = true;
            MCQUtil.openLoginPage(activity, new MCQLoginCallback.LoginSuccessful() {
                @Override
                public void onLoginSuccessful(boolean status) {
                    if (status) {
                        // This re-entry can't reopen the login page, because isProfiledOpen was
                        // set before the page opened.
                        handleUserLogin();
                    }
                }
            });
            MCQPreferences.setBoolean(activity, "login_open_first", true);
        }

        if (isProfileCompleted && presenter.totalTimeLong > 0) {
            onStopShimmerAnimation();
            presenter.syncResult();
        }
        loadProfileData();
    }

    /**
     * The pie charts get their titles before any data, with value titles null so only the labels
     * show. The two share icons are null-checked because the layout may omit them. The other ids
     * must exist in the template's layout, since their listeners are attached without a check.
     */
    private void initViews() {
        mShimmerViewContainer = findViewById(R.id.shimmer_view_container);
        llResultPrintHeader = findViewById(R.id.result_print_header);
        llResultPrintBody = findViewById(R.id.result_print_body);
        llResultPrintFooter = findViewById(R.id.result_print_footer);
        rlAppRating = findViewById(R.id.rl_app_rating);
        llScore = findViewById(R.id.ll_score);
        pieViewBrief = findViewById(R.id.pie_view_brief);
        pvAccuracy = findViewById(R.id.pie_view_accuracy);
        pvScore = findViewById(R.id.pie_view_score);
        pieChartHelper.initPiChart(pieViewBrief, getSpannableTitle("Brief"));
        pieChartHelper.initPiChart(pvAccuracy, getSpannableTitle("Accuracy", null));
        pieChartHelper.initPiChart(pvScore, getSpannableTitle("Score", null));

        llScoreChart = findViewById(R.id.ll_score_chart);
        tvCorrect = findViewById(R.id.tv_correct);
        tvWrong = findViewById(R.id.tv_wrong);
        tvTitle = findViewById(R.id.item_tv_title);
        tvTimeTaken = findViewById(R.id.item_tv_time_taken);
        tvUnattended = findViewById(R.id.tv_unattended);
        tvAccuracy = findViewById(R.id.tv_accuracy);
        tvScore = findViewById(R.id.tv_score);
        tvListCorrect = findViewById(R.id.tv_list_correct);
        tvListWrong = findViewById(R.id.tv_list_wrong);
        tvListSkip = findViewById(R.id.tv_list_skip);
        tvRankScore = findViewById(R.id.tv_score_rank);
        tvScoreCount = findViewById(R.id.tv_score_rank_count);
        btnReAttempt = findViewById(R.id.btnReAttempt);
        llBottom = findViewById(R.id.ll_bottom);

        findViewById(R.id.iv_close).setOnClickListener(this);
        if (findViewById(R.id.iv_update_whatsapp) != null) {
            findViewById(R.id.iv_update_whatsapp).setOnClickListener(this);
        }
        if (findViewById(R.id.iv_update_share) != null) {
            findViewById(R.id.iv_update_share).setOnClickListener(this);
        }
        btnReAttempt.setOnClickListener(this);
        findViewById(R.id.btnSolution).setOnClickListener(this);
        vPolicy = findViewById(R.id.iv_privacy_policy);
        vPolicy.setOnClickListener(this);
        btLeaderBoard = findViewById(R.id.bt_leader_board);
        btLeaderBoard.setOnClickListener(this);

        tvReformEffect = (TextView) findViewById(R.id.tv_reform_effect);
        reformEffectView = findViewById(R.id.ll_reform_effect);
        // The line chart is built around the reform-effect container, which setReformEffect later
        // shows or hides as a whole.
        lineChart = new LineChartView(reformEffectView);

        // The SDK receives the rating container to manage the app-rating prompt.
        MCQSdk.getInstance().setUserRating(rlAppRating);
    }

    /**
     * activity is assigned first because loadProfileData passes it to the image loader. Views are
     * bound before presenter.init so the presenter's callbacks find them, and
     * updateLoginVisibility comes after initViews because it uses btLeaderBoard.
     */
    private void initializeUi() {
        activity = this;

        loadProfileData();

        initViews();
        presenter.init(this, getIntent(), "result_property");

        AdsSupportUtil.loadNativeAds(this, (RelativeLayout) findViewById(R.id.rl_native_ad_1), R.layout.ads_native_unified_card, true);

        /*update-hide login button*/
        updateLoginVisibility();


    }

    /**
     * Views are looked up on every call because this runs both before initViews and on each login
     * check. When the user is not logged in, only the name is replaced and the profile picture is
     * left as it was.
     */
    private void loadProfileData() {
        final TextView tvUserName = findViewById(R.id.tvUserName);
        final AppCompatImageView ivProfilePic = findViewById(R.id.ivProfilePic);
        if (MCQNetworkApi.isValidLoginDetails() && LoginSdk.getInstance().isLoginComplete()) {
            final String userName = LoginSdk.getInstance().getUserName();
            MCQUtil.loadUserImage(activity, LoginSdk.getInstance().getUserImage(), ivProfilePic);
            tvUserName.setText(userName);
        } else {
            tvUserName.setText(getString(R.string.you_are_not_login));
        }
    }

    /**
     * Capture runs asynchronously. Once the images are ready, the HTML is rendered to a PDF named
     * after the test title plus " Result", replacing any previous file of that name. The dialog is
     * hidden both by the progress callback and on PDF completion, before MCQUtil shares the file,
     * to WhatsApp when isWhatsApp is true.
     */
    private void shareResult(boolean isWhatsApp) {
        MCQScreenCapture.takeScreenShotPDF("Result", llResultPrintHeader, llResultPrintBody, llResultPrintFooter, new TaskRunner.Callback<Uri[]>() {
            @Override
            public void onComplete(Uri[] allImages) {


                new ShareHtmlContent(MCQResultActivity.this, new Response.Progress() {
                    @Override
                    public void onStartProgressBar() {
                        BaseUtil.showDialog(MCQResultActivity.this, "Processing, Please wait...", true);
                    }

                    @Override
                    public void onStopProgressBar() {
                        BaseUtil.hideDialog();
                    }
                }).setResponseCallback(new ShareHtmlContent.Callback() {
                    @Override
                    public void onPDFGenerated(Context context, File f) {
                        BaseUtil.hideDialog();
                        MCQUtil.shareResultScreenShot(context, f, isWhatsApp);
                    }
                }).setDeletePreviousFile(true).share(ShareHtmlContent.getFileName(tvTitle.getText().toString() + " Result"), getResultHtmlData(allImages));
            }
        });
    }

    /**
     * presenter.load runs before initializeUi so the presenter is prepared before init hands it
     * the intent. Because the presenter is a ViewModel, it outlives configuration changes of this
     * activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mcqTemplate = MCQTemplate.get();
        setContentView(mcqTemplate.getActivityLayoutResult());
        presenter = ViewModelProviders.of(this).get(MCQResultPresenter.class);
        presenter.load(this);
        initializeUi();
    }

    /**
     * When the SDK disables login, the score board's margins are zeroed with wrap-content sizing,
     * and the profile row and leaderboard button are hidden.
     */
    private void updateLoginVisibility() {
        if (MCQSdk.getInstance().isDisableLoginSupport()) {

            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            param.setMargins(0, 0, 0, 0);
            findViewById(R.id.ll_score_board).setLayoutParams(param);

            findViewById(R.id.ll_profile).setVisibility(View.GONE);
            btLeaderBoard.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the question-analysis section as a five-column grid built from the status list.
     * Tapping a cell forwards its adapter position to presenter.openSolution.
     */
    @Override
    public void handleQueData(ArrayList<Integer> status) {
        findViewById(R.id.ll_holder_que_analysis).setVisibility(View.VISIBLE);

        RecyclerView rvList = findViewById(R.id.rv_list);
        rvList.setLayoutManager(new GridLayoutManager(this, 5));
        MCQCountAdapter adapter = new MCQCountAdapter(this, status.size() + 1, status.size(), new MCQCountAdapter.OnItemClick() {
            @Override
            public void onItemClick(int position) {
                presenter.openSolution(position);
            }
        }, status, true, true);
        rvList.setAdapter(adapter);

    }

    /**
     * Runs on every start, including a return from the login page, so login state is re-checked
     * each time. The presenter's onResume is posted 100 ms later on the main handler.
     */
    @Override
    protected void onStart() {
        super.onStart();
        handleUserLogin();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.onResume();
            }
        }, 100);

    }

    /**
     * Dispatches clicks by view id; ids with no branch are ignored.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.iv_privacy_policy) {
            MCQUtil.openPolicy(this);
        } else if (vId == R.id.bt_leader_board) {
            MCQSdk.getInstance().openLeaderBoard(this);
        } else if (vId == R.id.iv_close) {
            OnBackPressedCustom();
        } else if (vId == R.id.btnReAttempt) {
            presenter.openMCQ(false,true);
        } else if (vId == R.id.btnSolution) {
            presenter.openSolution();
        } else if (vId == R.id.iv_update_whatsapp) {
            shareResult(true);
        } else if (vId == R.id.iv_update_share) {
            shareResult(false);
        }
    }

    /**
     * The three list labels are appended to their current text, so whatever text the layout gives
     * them acts as a prefix for the counts.
     */
    @Override
    public void setDataInViews(String title, String correct, String wrong, String skip, String scoreRank, String ans) {
        tvTitle.setText(title);
        tvCorrect.setText(correct);
        tvWrong.setText(wrong);
        tvUnattended.setText(skip);

        tvListCorrect.setText(getValidString(tvListCorrect.getText().toString() + correct));
        tvListWrong.setText(getValidString(tvListWrong.getText().toString() + wrong));
        tvListSkip.setText(getValidString(tvListSkip.getText().toString() + skip));

        tvScoreCount.setText(scoreRank);
        tvRankScore.setText(ans);
    }

    @Override
    public void onHideBottomButtons() {
        llBottom.setVisibility(View.GONE);
    }

    /**
     * Hides both the bottom buttons and the leaderboard, whereas onHideBottomButtons hides only
     * the bottom buttons.
     */
    @Override
    public void onPlayingMode() {
        llBottom.setVisibility(View.GONE);
        btLeaderBoard.setVisibility(View.GONE);
    }

    /**
     * With the GK theme, StyleUtil bolds the time value inside the full "Time Taken : " text;
     * otherwise the text is plain.
     */
    @Override
    public void setTime(String timeTakenValue) {
        tvTimeTaken.setVisibility(View.VISIBLE);
        if (mcqTemplate.isGKThemeSelected()) {
            tvTimeTaken.setText(StyleUtil.spannableTextBold(getValidString("Time Taken : " + timeTakenValue), timeTakenValue));
        } else {
            tvTimeTaken.setText(getValidString("Time Taken : " + timeTakenValue));
        }
    }

    /**
     * The rank's arrival also schedules the shimmer to stop, so the score area is revealed even
     * without a sync.
     */
    @Override
    public void onHandleRanking(String rank, String rankTotal) {
        findViewById(R.id.ll_rank_holder).setVisibility(View.VISIBLE);
        TextView tvRank = findViewById(R.id.tv_rank);
        TextView tvRankTotal = findViewById(R.id.tv_rank_total);
        tvRank.setText(rank);
        tvRankTotal.setText(rankTotal);
        onStopShimmerAnimation();
    }

    @Override
    public void setChartBrief(ArrayList<PieHelper> pieHelperArrayList) {
        pieChartHelper.setPieData(pieViewBrief, pieHelperArrayList, null);
    }

    @Override
    public void setChartAccuracy(ArrayList<PieHelper> pieHelperArrayList, String accuracy) {
        pieChartHelper.setPieData(pvAccuracy, pieHelperArrayList, getSpannableTitle("Accuracy", accuracy));
        tvAccuracy.setText(accuracy);
    }

    /**
     * When isLock is true the score chart and text are filled. Otherwise the chart, the text and
     * the optional chart container are hidden; the container is null-checked because the layout
     * may not contain it.
     */
    @Override
    public void setChartScore(boolean isLock, ArrayList<PieHelper> pieHelperArrayList, String score) {
        if (isLock) {
            pieChartHelper.setPieData(pvScore, pieHelperArrayList, getSpannableTitle("Score", score));
            tvScore.setText(score);
        } else {
            pvScore.setVisibility(View.GONE);
            tvScore.setVisibility(View.GONE);

            if (llScoreChart != null) {
                llScoreChart.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Switches the re-attempt button's label between resume and re-attempt; any exception while
     * setting it is logged and the label is left as it was.
     */
    @Override
    public void isResumeAvailable(boolean status) {
        try {
            if (status) {
                btnReAttempt.setText(getString(R.string.resume));
            } else {
                btnReAttempt.setText(getString(R.string.re_attempt));
            }
        } catch (Exception e) {
            Logger.d(Logger.getClassPath(getClass(), "isResumeAvailable"), e.toString());
        }


    }

    /**
     * The score area is made INVISIBLE rather than GONE, so it keeps its space while the shimmer
     * plays.
     */
    @Override
    public void onStartShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        llScore.setVisibility(View.INVISIBLE);
    }

    /**
     * The hide is posted one second later. handleUserLogin and onHandleRanking can both call this,
     * and each post runs the same stop-and-show steps, so a second run changes nothing.
     */
    @Override
    public void onStopShimmerAnimation() {
        handler.postDelayed(new Runnable() {
            public void run() {
                mShimmerViewContainer.stopShimmer();
                mShimmerViewContainer.setVisibility(View.GONE);
                llScore.setVisibility(View.VISIBLE);

            }
        }, 1000);
    }

    /**
     * Uses only the first entity of the list. The chart is cleared, then loaded with that entity's
     * list, titled with its average percentage and item count, and given an upper-limit line at
     * that average. A null or empty list, a null first entity, or any exception while building the
     * chart hides the whole section.
     */
    @Override
    public void setReformEffect(List<MCQTestEntity> data) {
        try {
            if (data != null && data.size() > 0) {
                MCQTestEntity mcmTestEntity = data.get(0);
                if (mcmTestEntity != null) {
                    tvReformEffect.setText(getString(R.string.mcq_performance_title_reform_effect, "Test"));
                    lineChart.clearChart();
                    String title = getString(R.string.mcq_performance_title_reform_effect_bottom, mcmTestEntity.getPercentageAverage(), mcmTestEntity.getList().size());
                    lineChart.setChartData(mcmTestEntity.getList(), title);
                    lineChart.setUpperLimit(mcmTestEntity.getPercentageAverage());
                    lineChart.getChart().setVisibility(View.VISIBLE);
                    reformEffectView.setVisibility(View.VISIBLE);
                } else {
                    reformEffectView.setVisibility(View.GONE);
                }
            } else {
                reformEffectView.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
            reformEffectView.setVisibility(View.GONE);

        }
    }

    private String getValidString(String value) {
        return value;
    }
}
