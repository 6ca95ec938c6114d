/*
 * Draws a seven-column month grid of the current year, marks the days the test handler reports for
 * that month, lists those tests' titles, and opens the day's quiz when a day is tapped. showMonth
 * rebuilds the cells, clears the marks and asks the handler asynchronously, and its callback fills
 * eventDays only if the same month is still shown. DayAdapter reads cells, eventDays and month to
 * style each cell, and openDay builds a date from year and month. The arrows move month only
 * within January to December, so year never changes.
 */
package gk.gkcurrentaffairs.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.model.MCQCalenderDay;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.util.ProgressListener;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The calendar (category type 12): a month of the current year, the days on which a test was
 * taken marked (MCQTestHandler.getCalenderTestList) and those tests' titles below. A day opens
 * the daily quiz of that date.
 */
public class CalenderActivity extends AppCompatActivity {

    private static final String[] WEEK_DAYS = {"S", "M", "T", "W", "T", "F", "S"};

    /**
     * year is fixed when the activity is created. month starts at the current month and is changed
     * only by the arrows.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private int month = Calendar.getInstance().get(Calendar.MONTH);
    /**
     * Day numbers of the shown month that the handler reported. They are cleared on every
     * showMonth, so marks from another month never linger.
     */
    private final HashSet<Integer> eventDays = new HashSet<>();
    /**
     * The cells of the month: the week day names, blanks before the 1st, then the days.
     */
    private final List<String> cells = new ArrayList<>();
    private DayAdapter adapter;
    private TextView tvMonth;
    private TextView tvTests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calender);
        CategoryProperty property = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(property != null && !TextUtils.isEmpty(property.getTitle()) ? property.getTitle() : "Calendar");
        }
        tvMonth = findViewById(R.id.tvMonth);
        tvTests = findViewById(R.id.tvTests);
        RecyclerView rvCalendar = findViewById(R.id.rvCalendar);
        // Seven columns make each row a week starting on Sunday, in the order of WEEK_DAYS.
        rvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        adapter = new DayAdapter();
        rvCalendar.setAdapter(adapter);
        findViewById(R.id.tvPrevious).setOnClickListener(v -> {
            // Navigation stops at January here and at December below, and never crosses into
            // another year.
            if (month > Calendar.JANUARY) {
                month--;
                showMonth();
            }
        });
        findViewById(R.id.tvNext).setOnClickListener(v -> {
            if (month < Calendar.DECEMBER) {
                month++;
                showMonth();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilding on every resume refreshes the marks after returning from a quiz.
        showMonth();
    }

    private void showMonth() {
        tvMonth.setText(new DateFormatSymbols(Locale.US).getMonths()[month] + " " + year);
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        cells.clear();
        for (String day : WEEK_DAYS) cells.add(day);
        // Adds one blank for each weekday before the 1st. For example, if the 1st is a Wednesday,
        // DAY_OF_WEEK is 4 and i runs 1, 2, 3, so three blanks push the 1 into the Wednesday
        // column.
        for (int i = Calendar.SUNDAY; i < calendar.get(Calendar.DAY_OF_WEEK); i++) cells.add("");
        // getActualMaximum gives the real length of the month, for example 29 for February in a
        // leap year.
        for (int day = 1; day <= calendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) cells.add(String.valueOf(day));
        eventDays.clear();
        // The grid is redrawn at once without marks, and the handler's answer adds them later.
        adapter.notifyDataSetChanged();
        tvTests.setText("");

        // Remembers which month was requested. A reply that arrives after the user has moved to
        // another month is dropped by the check in the callback; otherwise it would mark that
        // month with the wrong days.
        final int shownMonth = month;
        AppApplication.getInstance().getMcqTestHandler().getCalenderTestList(month, (days, titles) -> {
            if (shownMonth != month) return;
            for (MCQCalenderDay day : days) eventDays.add(day.getDay());
            adapter.notifyDataSetChanged();
            // A null title list clears the text. Otherwise the titles are shown one per line.
            tvTests.setText(titles == null ? "" : TextUtils.join("\n", titles));
        });
    }

    /**
     * The daily quiz of the day ("yyyyMMdd").
     */
    private void openDay(int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        // Calendar months are zero-based, so month index 2 with day 5 formats as year followed by
        // 0305.
        String date = new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
        SupportUtil.openQuiz(this, AppApplication.getInstance().getDBObject(), date, new ProgressListener() {
            @Override
            public void onShowProgress() {
                SupportUtil.showDialog("Downloading...", CalenderActivity.this);
            }

            @Override
            public void onHideProgress() {
                SupportUtil.hideDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DayAdapter extends RecyclerView.Adapter<DayAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String text = cells.get(position);
            holder.tvDay.setText(text);
            // Views are recycled, so background, colour, typeface and click listener are reset
            // first. Without this, a blank or header cell could keep a previous day's mark or
            // click.
            holder.tvDay.setBackground(null);
            holder.tvDay.setTextColor(ContextCompat.getColor(CalenderActivity.this, R.color.themeTextColor));
            // The first seven positions are the weekday headers and are drawn bold.
            holder.tvDay.setTypeface(null, position < WEEK_DAYS.length ? Typeface.BOLD : Typeface.NORMAL);
            holder.itemView.setOnClickListener(null);
            // Headers and blanks return here without a mark or a click, so parseInt below only
            // sees day numbers, never "" or a letter.
            if (position < WEEK_DAYS.length || text.isEmpty()) return;

            final int day = Integer.parseInt(text);
            Calendar today = Calendar.getInstance();
            // The event mark takes precedence over the today mark. Today is marked only when the
            // shown month is the current one, since year is always the current year.
            if (eventDays.contains(day)) {
                holder.tvDay.setBackgroundResource(R.drawable.bg_tools_calendar_event);
                holder.tvDay.setTextColor(ContextCompat.getColor(CalenderActivity.this, R.color.tools_calendar_event_text));
            } else if (today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) == day) {
                holder.tvDay.setBackgroundResource(R.drawable.bg_tools_calendar_today);
            }
            // The captured day, with the month shown at click time, is what openDay turns into the
            // quiz date.
            holder.itemView.setOnClickListener(v -> openDay(day));
        }

        @Override
        public int getItemCount() {
            return cells.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvDay;

            ViewHolder(View itemView) {
                super(itemView);
                tvDay = itemView.findViewById(R.id.tvDay);
            }
        }
    }
}
