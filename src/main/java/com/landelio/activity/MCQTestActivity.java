/*
 * Serves as the view of MCQTestPresenter. onCreate passes the intent, the "test_property" key and
 * the question holder layout to the presenter. The presenter then calls initUI and the other View
 * methods to set the toolbar, view visibility, timer text, counts, bookmark icon and question
 * grid. User input flows back: buttons call presenter methods, and a grid click writes
 * presenter.count directly before setData. onStart and onStop are forwarded, and back or home
 * either closes a solution or opens the pause dialog during a test.
 */
package com.landelio.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.AdsAppCompactActivity;
import com.landelio.R;
import com.landelio.adapter.MCQCountAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQTest;
import com.landelio.presenter.MCQTestPresenter;
import com.landelio.util.MCQUtil;

import java.util.ArrayList;

/**
 * Takes a test (or shows its solution): one question at a time with its options, a timer, the
 * question grid, bookmark, bug report, pause and submit. The logic is in MCQTestPresenter; this
 * screen only shows what it is told.
 */
public class MCQTestActivity extends AdsAppCompactActivity implements MCQTest.View, View.OnClickListener, MCQCountAdapter.OnItemClick {

    /**
     * Views are looked up in initUI, so the presenter must call initUI before any other View
     * method that touches them.
     */
    private MCQTestPresenter presenter;
    private TextView tvTime, tvQueCount, tvNegativeMarks, tvPositiveMarks, tvCorrect, tvWrong, tvSkipped, tvSubmit;
    private ImageView ivBookmark, ivPause;
    private View llCount, tvClear;
    private RecyclerView rvSidebar;
    private MCQCountAdapter countAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mcq_activity_test);
        presenter = ViewModelProviders.of(this).get(MCQTestPresenter.class);
        presenter.init(this, getIntent(), "test_property", findViewById(R.id.ll_mcq_que_holder));
    }

    @Override
    public void initUI() {
        tvTime = findViewById(R.id.tv_time);
        tvQueCount = findViewById(R.id.tv_que_count);
        tvNegativeMarks = findViewById(R.id.tv_negative_marks);
        tvPositiveMarks = findViewById(R.id.tv_positive_marks);
        tvCorrect = findViewById(R.id.tv_correct_count);
        tvWrong = findViewById(R.id.tv_wrong_count);
        tvSkipped = findViewById(R.id.tv_skipped_count);
        tvSubmit = findViewById(R.id.tv_submit);
        llCount = findViewById(R.id.ll_count);
        tvClear = findViewById(R.id.tv_clear);
        ivBookmark = findViewById(R.id.iv_bookmark);
        ivPause = findViewById(R.id.iv_pause);
        rvSidebar = findViewById(R.id.rv_sidebar);
        // Five cells per row: a 23-question test fills five rows, the last one holding three
        // cells.
        rvSidebar.setLayoutManager(new GridLayoutManager(this, 5));

        findViewById(R.id.ll_pre).setOnClickListener(this);
        findViewById(R.id.ll_next).setOnClickListener(this);
        findViewById(R.id.iv_bug_report).setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        tvClear.setOnClickListener(this);
        ivBookmark.setOnClickListener(this);
        ivPause.setOnClickListener(this);
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_attempt");
    }

    @Override
    public void setupToolbar(String title) {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        MCQUtil.setupToolBar(getSupportActionBar(), title);
    }

    @Override
    public void handleViewVisible(boolean isSolution, boolean isPlay, boolean isEnablePause) {
        // In solution mode the timer and the clear button are hidden and submit reads "close". The
        // pause icon shows only during a test where the presenter enables pause.
        tvTime.setVisibility(isSolution ? View.GONE : View.VISIBLE);
        tvClear.setVisibility(isSolution ? View.GONE : View.VISIBLE);
        ivPause.setVisibility(!isSolution && isEnablePause ? View.VISIBLE : View.GONE);
        tvSubmit.setText(isSolution ? R.string.mcq_close : R.string.mcq_submit);
    }

    @Override
    public void updateBookmarkIcon(boolean isBookmark) {
        ivBookmark.setImageResource(isBookmark ? R.drawable.ic_bookmark_fill_dark : R.drawable.ic_bookmark_not_fill_dark);
    }

    @Override
    public void setSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int position, int numberOfQue, ArrayList<Integer> dataAns, boolean isSeeAnswer) {
        // The grid is built clickable, with this activity as its click target; position is the
        // 1-based current question that the adapter bolds.
        countAdapter = new MCQCountAdapter(this, position, numberOfQue, this, dataAns, isSeeAnswer, true);
        rvSidebar.setAdapter(countAdapter);
        // Question 3 of 20 shows as "3/20".
        tvQueCount.setText(position + "/" + numberOfQue);
    }

    @Override
    public void refreshSidebarAdapter(ArrayList<MCQBaseMockTestBean> list, int position, int numberOfQue, ArrayList<Integer> dataAns, boolean isSeeAnswer) {
        // A refresh that arrives before any adapter exists falls through to creating one, so the
        // presenter may call refresh first.
        if (countAdapter == null) {
            setSidebarAdapter(list, position, numberOfQue, dataAns, isSeeAnswer);
        } else {
            countAdapter.update(position, numberOfQue, dataAns, isSeeAnswer);
            tvQueCount.setText(position + "/" + numberOfQue);
        }
        // The presenter is asked to update totals after every refresh, whether the adapter was
        // just created or only updated.
        presenter.updateTotalCount();
    }

    @Override
    public void setDataOneTime(String negativeMarks, String positiveMarks) {
        tvNegativeMarks.setText(negativeMarks);
        tvPositiveMarks.setText(positiveMarks);
    }

    @Override
    public void isSeeAnswer(boolean isSeeAnswer, boolean isSolution) {
        // The correct, wrong and skipped counts show only when answers are revealed during a test;
        // they stay hidden in solution mode.
        llCount.setVisibility(isSeeAnswer && !isSolution ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateTime(String time) {
        tvTime.setText(time);
    }

    @Override
    public void updateCountViews(String correct, String wrong, String skipped) {
        tvCorrect.setText(correct);
        tvWrong.setText(wrong);
        tvSkipped.setText(skipped);
    }

    /**
     * A cell of the question grid moves to that question.
     */
    @Override
    public void onItemClick(int position) {
        // Ignores a null data list and any index outside it; the adapter's 0-based index is
        // written to count unchanged before setData redraws the question.
        if (presenter.data != null && position >= 0 && position < presenter.data.size()) {
            presenter.count = position;
            presenter.setData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_next) {
            presenter.onNextClicked();
        } else if (id == R.id.ll_pre) {
            presenter.onPreviousClicked();
        } else if (id == R.id.tv_submit) {
            presenter.onSubmitClicked();
        } else if (id == R.id.tv_clear) {
            // Clearing is followed by setData so the question view redraws with no option
            // selected.
            presenter.clearAnswerSelection();
            presenter.setData();
        } else if (id == R.id.iv_bookmark) {
            presenter.updateQuestionBookmarkStatus();
        } else if (id == R.id.iv_pause) {
            presenter.openDialog(MCQTestPresenter.TestState.PAUSE);
        } else if (id == R.id.iv_bug_report) {
            presenter.openBugReportActivity();
        }
    }

    @Override
    public void OnBackPressedCustom() {
        // During a test, back opens the pause dialog instead of leaving, so an attempt is not
        // dropped by a stray back press.
        if (presenter.isSolution) {
            finish();
        } else {
            presenter.openDialog(MCQTestPresenter.TestState.PAUSE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            OnBackPressedCustom();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwarded after the activity's own start, so the presenter runs its start handling each
        // time the screen becomes visible.
        presenter.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Forwarded after the activity's own stop, so the presenter runs its stop handling each
        // time the screen is hidden.
        presenter.onStop();
    }
}
