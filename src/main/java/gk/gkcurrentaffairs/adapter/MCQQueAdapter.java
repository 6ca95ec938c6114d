package gk.gkcurrentaffairs.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.MockTestBean;

import java.util.ArrayList;

/**
 * The pages of a test, one question each with options A to E (an empty option is hidden). A tap
 * on an option answers the question once: the pick goes into dataSelect ("A".."E") and its code
 * into dataAns (1 correct, 2 wrong), the pick shows green or red and the right option green. In
 * solution mode the earlier picks are shown and nothing can be picked.
 */
public class MCQQueAdapter extends PagerAdapter {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E"};
    private static final int[] ROW_IDS = {R.id.ll_option_a, R.id.ll_option_b, R.id.ll_option_c, R.id.ll_option_d, R.id.ll_option_e};
    private static final int[] WEB_VIEW_IDS = {R.id.wv_ans_one, R.id.wv_ans_two, R.id.wv_ans_three, R.id.wv_ans_four, R.id.wv_ans_five};

    private final ArrayList<MockTestBean> data;
    private final Activity activity;
    private final OnCustomOnTouch onCustomOnTouch;
    private ArrayList<String> dataSelect;
    private ArrayList<Integer> dataAns;
    private ViewPager viewPager;
    private boolean isSolution;

    public interface OnCustomOnTouch {
        /**
         * isEnabled is false when the question was answered already.
         */
        void onCustomOnTouch(View view, boolean isEnabled, ArrayList<Integer> dataAns);
    }

    public MCQQueAdapter(ArrayList<MockTestBean> data, Activity activity, OnCustomOnTouch onCustomOnTouch) {
        this.data = data;
        this.activity = activity;
        this.onCustomOnTouch = onCustomOnTouch;
    }

    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    /**
     * The pager whose pages this adapter fills; an answered page is looked up in it to be shown
     * again.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setSolution(boolean solution) {
        isSolution = solution;
    }

    /**
     * Shows html in the web view; isBold for a question.
     */
    public void setDataWebView(WebView webView, String html, boolean isBold) {
        String body = html == null ? "" : html;
        webView.loadDataWithBaseURL(null, "<html><body style=\"margin:0;color:#212121;"
                + (isBold ? "font-weight:bold;" : "") + "\">" + body + "</body></html>", "text/html", "UTF-8", null);
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View page = LayoutInflater.from(activity).inflate(R.layout.item_mcq_question, container, false);
        page.setTag(position);
        MockTestBean bean = data.get(position);
        setDataWebView((WebView) page.findViewById(R.id.wv_que), bean.getOptionQuestion(), true);
        String[] options = {bean.getOptionA(), bean.getOptionB(), bean.getOptionC(), bean.getOptionD(), bean.getOptionE()};
        for (int i = 0; i < LETTERS.length; i++) {
            View row = page.findViewById(ROW_IDS[i]);
            if (TextUtils.isEmpty(options[i])) {
                row.setVisibility(View.GONE);
                continue;
            }
            setDataWebView((WebView) page.findViewById(WEB_VIEW_IDS[i]), options[i], false);
            if (!isSolution) {
                final int option = i;
                row.setOnClickListener(v -> onOptionPicked(v, position, option));
                forwardTouches(page.findViewById(WEB_VIEW_IDS[i]), row);
            }
        }
        showAnswer(page, position);
        container.addView(page);
        return page;
    }

    /**
     * A web view takes the touches over its option, so a tap on it counts as a tap on the row.
     */
    @SuppressLint("ClickableViewAccessibility")
    private static void forwardTouches(View webView, View row) {
        webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                row.performClick();
            }
            return false;
        });
    }

    private void onOptionPicked(View view, int position, int option) {
        if (dataAns.get(position) != 0) {
            onCustomOnTouch.onCustomOnTouch(view, false, dataAns);
            return;
        }
        String letter = LETTERS[option];
        dataSelect.set(position, letter);
        dataAns.set(position, letter.equalsIgnoreCase(getRightAnswer(position)) ? 1 : 2);
        View page = viewPager != null ? viewPager.findViewWithTag(position) : null;
        if (page != null) {
            showAnswer(page, position);
        }
        onCustomOnTouch.onCustomOnTouch(view, true, dataAns);
    }

    private String getRightAnswer(int position) {
        String answer = data.get(position).getOptionAns();
        return answer == null ? "" : answer.trim();
    }

    /**
     * Colours the rows of a page: nothing before an answer; after it the pick red when wrong and
     * the right option green.
     */
    private void showAnswer(View page, int position) {
        String picked = dataSelect != null && dataSelect.size() > position ? dataSelect.get(position) : "";
        boolean answered = !TextUtils.isEmpty(picked);
        String right = getRightAnswer(position);
        for (int i = 0; i < LETTERS.length; i++) {
            int background = R.drawable.bg_mcq_rounded_corner_grey;
            if (answered && LETTERS[i].equalsIgnoreCase(right)) {
                background = R.drawable.bg_mcq_correct;
            } else if (answered && LETTERS[i].equalsIgnoreCase(picked)) {
                background = R.drawable.bg_mcq_wrong;
            }
            page.findViewById(ROW_IDS[i]).setBackgroundResource(background);
        }
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
