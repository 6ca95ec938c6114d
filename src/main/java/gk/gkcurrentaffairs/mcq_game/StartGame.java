/*
 * Runs a timed multiple-choice round over a list of MockTestBean questions, drawing each question
 * and its options as HTML in WebViews found in the activity. startMockTest shows the question at
 * count and starts a countdown, and touches on option views record a pick. When the countdown
 * ends, openNextQue colours the right option green and a wrong pick red, adds points, advances
 * count, tells the OnNextQuestion listener and, after a fixed pause, calls startMockTest again.
 * Once count equals the list size, the listener's onFinalResult is called instead. The flags
 * isGameRunning and isAnswerShown stop the loop and lock input between a reveal and the next
 * question.
 */
package gk.gkcurrentaffairs.mcq_game;

import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.MockTestBean;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.List;

public class StartGame implements View.OnTouchListener {
    /**
     * Seconds each question stays open before its answer is revealed.
     */
    private int SECONDS_QUESTION_ATTEMPT = 10;
    /**
     * Delay in milliseconds between revealing an answer and showing the next question.
     */
    private int TIME_INTERVAL_IN_QUE = 5000;
    private TextView tvTime, tvScoreSelf, tvScoreOther;
    private boolean isGameRunning = true;
    /**
     * True from the reveal until the next question is drawn; onTouch ignores taps while it is set.
     */
    private boolean isAnswerShown;
    private WebView wvQue, wvOne, wvTwo, wvThree, wvFour, wvFive;
    /**
     * Option letters indexed by the tags 0 to 4 set on the option WebViews.
     */
    String[] idsTag = {"A", "B", "C", "D", "E"};
    private Activity activity;
    private List<MockTestBean> data;
    /**
     * Index into data of the question being shown; it advances by one at each reveal.
     */
    private int count;
    private OnNextQuestion onNextQuestion;
    /**
     * Letter the player last touched, or null when nothing has been picked for the current
     * question.
     */
    private String currentSelectedAns;
    private int myScore, otherScore, SCORE_POINT = 10;
    private int colorGreen, colorRed;
    private String colorQueBackGround;

    public StartGame(Activity activity, List<MockTestBean> data) {
        this.activity = activity;
        this.data = data;
        count = 0;
        initView();
        initColor();
    }

    private void initColor() {
        colorGreen = ContextCompat.getColor(activity, R.color.correct_green);
        colorRed = ContextCompat.getColor(activity, R.color.wrong_red);
        // getColor returns ARGB, so dropping the first two hex digits (alpha) leaves a CSS
        // #RRGGBB. For example, 0xFF1A2B3C gives "ff1a2b3c" and then "#1a2b3c". This relies on the
        // colour having a large enough alpha that the hex string has eight digits.
        colorQueBackGround = "#" + Integer.toHexString(ContextCompat.getColor(activity, R.color.quiz_mcq_bg)).substring(2);
    }

    private void initView() {
        wvQue = (WebView) activity.findViewById(R.id.wv_que);
        wvOne = (WebView) activity.findViewById(R.id.wv_ans_one);
        wvTwo = (WebView) activity.findViewById(R.id.wv_ans_two);
        wvThree = (WebView) activity.findViewById(R.id.wv_ans_three);
        wvFour = (WebView) activity.findViewById(R.id.wv_ans_four);
        wvFive = (WebView) activity.findViewById(R.id.wv_ans_five);

        // These tags are read back in onTouch as indexes into idsTag.
        wvOne.setTag(0);
        wvTwo.setTag(1);
        wvThree.setTag(2);
        wvFour.setTag(3);
        wvFive.setTag(4);

        wvOne.setOnTouchListener(this);
        wvTwo.setOnTouchListener(this);
        wvThree.setOnTouchListener(this);
        wvFour.setOnTouchListener(this);
        wvFive.setOnTouchListener(this);

        tvTime = (TextView) activity.findViewById(R.id.tv_time);
        tvScoreOther = (TextView) activity.findViewById(R.id.tv_other_score);
        tvScoreSelf = (TextView) activity.findViewById(R.id.tv_self_score);
    }

    /**
     * Draws the question with its 1-based number, plus the options. It clears highlights and
     * unlocks selection before drawing.
     */
    private void setQueData() {
        clearAllAnsWebView();
        isAnswerShown = false;
        updateScore();
        setDataWebView(wvQue, "<b>Que " + (count + 1) + " : </b>" + (removePadding(data.get(count).getOptionQuestion())), true);
        setDataWebView(wvOne, "A : " + (removePadding(data.get(count).getOptionA())), false);
        setDataWebView(wvTwo, "B : " + (removePadding(data.get(count).getOptionB())), false);
        setDataWebView(wvThree, "C : " + (removePadding(data.get(count).getOptionC())), false);
        setDataWebView(wvFour, "D : " + (removePadding(data.get(count).getOptionD())), false);

        // Option E is optional. Its WebView is hidden when the option is empty, so only four
        // choices show.
        if (!SupportUtil.isEmptyOrNull(data.get(count).getOptionE())) {
            wvFive.setVisibility(View.VISIBLE);
            setDataWebView(wvFive, "E : " + (removePadding(data.get(count).getOptionE())), false);
        } else {
            wvFive.setVisibility(View.GONE);
        }
    }

    private void clearAllAnsWebView() {
        wvOne.setBackgroundColor(Color.WHITE);
        wvTwo.setBackgroundColor(Color.WHITE);
        wvThree.setBackgroundColor(Color.WHITE);
        wvFour.setBackgroundColor(Color.WHITE);
        wvFive.setBackgroundColor(Color.WHITE);
    }

    /**
     * Strips CR-LF pairs and <p>/</p> tags so the text sits inline after the "Que n :" or letter
     * prefix. A null input passes through unchanged.
     */
    public String removePadding(String data) {
        if (data != null) {
            if (data.contains("\r\n")) {
                data = data.replaceAll("\r\n", "");
            }

             if (data.contains("<p>")) {
                data = data.replaceAll("<p>", "");
                 data = data.replaceAll("</p>", "");
            }
        }
        return data;
    }

    public void setDataWebView(WebView webView, final String data, boolean isTitle) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // The question gets a white font on the quiz background; options use the background colour as font colour
        if (isTitle) {
            webView.loadDataWithBaseURL("http://localhost",
                    htmlData(data, "#FFF; background-color: " + colorQueBackGround),
                    "text/html", "UTF-8", null);
        } else {
            webView.loadDataWithBaseURL("http://localhost",
                    htmlData(data, colorQueBackGround),
                    "text/html", "UTF-8", null);
        }

    }


    /**
     * fontColor is spliced into the CSS color value, so the question's "#FFF; background-color:
     * #xxxxxx" also sets the body background within the same rule.
     */
    private String htmlData(String data, String fontColor) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\" ?><html><head><meta http-equiv=\"content-type\" content=\"text/html; charset=utf-8\" /><style type=\"text/css\">body{color: " + fontColor + "; font-size:large; }</style><head><body>" + data + "</body></html>";
    }

    private void loadNextQue() {
        // The Handler binds to the calling thread's looper. This runs from the timer's onFinish,
        // so the next question is posted back to that thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the delay ends, so calling stop() during the pause keeps the next
                // question from appearing.
                if (isGameRunning)
                    startMockTest();
            }
        }, TIME_INTERVAL_IN_QUE);
    }

    private void startCountDown() {
        tvTime.setVisibility(View.VISIBLE);
        if (SECONDS_QUESTION_ATTEMPT >= 0) {
            // The timer is not kept. After stop() it still runs to onFinish, where the flag check
            // in proceedForNext ends the round. onTick shows whole seconds by integer division,
            // e.g. 7400 ms shows 7.
            CountDownTimer countDownTimer = new CountDownTimer(1000 * SECONDS_QUESTION_ATTEMPT, 1000) {

                public void onTick(long millisUntilFinished) {
                    tvTime.setText("Time Remaining : " + (millisUntilFinished / 1000));
                }

                public void onFinish() {
                    tvTime.setText("Time Remaining : 00 ");
                    proceedForNext();
                }
            }.start();
        }
    }

    private void proceedForNext() {
        if (isGameRunning)
            openNextQue();
    }

    private void openNextQue() {
        // Marks the correct option green first. A letter that getWebViewId does not recognise
        // falls back to option A.
        if (!SupportUtil.isEmptyOrNull(data.get(count).getOptionAns().toUpperCase())) {
            WebView webViewId = getWebViewId(removePadding(data.get(count).getOptionAns()).toUpperCase());
            webViewId.setBackgroundColor(colorGreen);
        }

        // With no pick, the player scores nothing and only the correct answer is highlighted.
        if (!SupportUtil.isEmptyOrNull(currentSelectedAns)) {
            if (!currentSelectedAns.equalsIgnoreCase(removePadding(data.get(count).getOptionAns()))) {
                tvTime.setText("Your Answer is Wrong.");
                WebView webViewId = getWebViewId(currentSelectedAns);
                webViewId.setBackgroundColor(colorRed);
            } else {
                // Each correct answer adds SCORE_POINT, which is 10.
                myScore += SCORE_POINT;
                tvTime.setText("Your Answer is Correct.");
            }
        } else {
            tvTime.setText("Correct Answer");
        }

        // Resets the pick, locks further taps and moves to the next index before notifying the
        // listener and scheduling the next question. The score text refreshes only when setQueData
        // calls updateScore.
        currentSelectedAns = null;
        isAnswerShown = true;
        count += 1;
        onNextQuestion.onNextQuestion();
        loadNextQue();
    }


    private void updateScore() {
        tvScoreSelf.setText(myScore + "");
        tvScoreOther.setText(otherScore + "");
        // A tie counts as leading, so equal scores show self in green and the other player in red.
        if (myScore >= otherScore) {
            tvScoreSelf.setTextColor(colorGreen);
            tvScoreOther.setTextColor(colorRed);
        } else {
            tvScoreSelf.setTextColor(colorRed);
            tvScoreOther.setTextColor(colorGreen);
        }
    }

    private WebView getWebViewId(String ans) {
        WebView webView = null;
        switch (ans) {
            case "A":
                webView = wvOne;
                break;
            case "B":
                webView = wvTwo;
                break;

            case "C":
                webView = wvThree;
                break;

            case "D":
                webView = wvFour;
                break;

            case "E":
                webView = wvFive;
                break;

            // Unknown letters map to the first option rather than null, so callers can colour the
            // result without a null check.
            default:
                webView = wvOne;
                break;
        }
        return webView;
    }

    /**
     * Only sets the flag. Pending timer and handler callbacks still fire, but they stop before
     * moving on.
     */
    public void stop() {
        isGameRunning = false;
    }

    /**
     * Must be set before startMockTest, because the listener is called without a null check at
     * each reveal and at the end.
     */
    public void setOnNextQuestion(OnNextQuestion onNextQuestion) {
        this.onNextQuestion = onNextQuestion;
    }

    public int getMyScore() {
        return myScore;
    }

    public void setMyScore(int myScore) {
        this.myScore = myScore;
    }

    public int getOtherScore() {
        return otherScore;
    }

    /**
     * Unlike setMyScore, this refreshes the score views at once.
     */
    public void setOtherScore(int otherScore) {
        this.otherScore = otherScore;
        updateScore();
    }

    public void startMockTest() {
        // count reaches data.size() only after the last reveal, and an empty list ends the game
        // immediately.
        if (count == data.size()) {
            onNextQuestion.onFinalResult();
        } else {
            setQueData();
            startCountDown();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift counts, and only before the reveal. The player may change the pick
        // until the timer ends, and each pick clears the other highlights.
        if (event.getAction() == MotionEvent.ACTION_UP && !isAnswerShown) {
            int tagId = Integer.parseInt(v.getTag().toString());
            currentSelectedAns = idsTag[tagId];
            clearAllAnsWebView();
            v.setBackgroundColor(Color.YELLOW);
        }
        // Returning false leaves the touch to the WebView, so scrolling and zoom still work.
        return false;
    }

    public interface OnNextQuestion {
        void onNextQuestion();

        void onFinalResult();
    }
}
