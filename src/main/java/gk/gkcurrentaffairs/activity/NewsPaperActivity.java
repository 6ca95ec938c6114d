/*
 * Lists the last 30 days as date strings, marks those already shared, and opens a day's digest
 * fragment over the list. onCreate builds the strings through SupportUtil.getDates and loads the
 * shared dates. loadSharedDates runs again on every back stack change, so returning from a digest
 * refreshes the marks. DateAdapter asks isShared for each row, which matches the parsed date's
 * milliseconds against the stored list, and a tap puts MultipleArticleViewerFragment on the back
 * stack.
 */
package gk.gkcurrentaffairs.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.fragment.MultipleArticleViewerFragment;
import gk.gkcurrentaffairs.util.MultiArticleManager;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The newspaper (category type 14): the days of the last month, newest first. A day opens its
 * digest, all the category's articles of that date on one page (MultipleArticleViewerFragment),
 * which is shared as a PDF; the days already shared are marked.
 */
public class NewsPaperActivity extends AppCompatActivity {

    /**
     * How many days back the list goes, today included.
     */
    private static final int DAYS = 30;
    /**
     * The same pattern builds the row strings and parses them in isShared, so the two always
     * agree. Locale.US keeps the month abbreviations independent of the device language.
     */
    private static final String DATE_FORMAT = "yyyy-MMM-dd";

    private final ArrayList<String> dates = new ArrayList<>();
    /**
     * Millisecond times from MultiArticleManager for this category. A row counts as shared only if
     * a stored value equals that row's midnight in the default time zone.
     */
    private final List<Long> sharedDates = new ArrayList<>();
    private CategoryProperty property;
    private DateAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper);
        property = (CategoryProperty) getIntent().getSerializableExtra("cat_property");
        // Without the extra, a new CategoryProperty is used, so the later calls on property never
        // meet null.
        if (property == null) property = new CategoryProperty();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(property.getTitle()) ? "News Paper" : property.getTitle());
        }
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new DateAdapter();
        recyclerView.setAdapter(adapter);

        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        Calendar calendar = Calendar.getInstance();
        // last is today's string. Stepping back DAYS - 1 = 29 days gives the start, so a range
        // that counts both ends spans 30 days.
        String last = format.format(calendar.getTime());
        calendar.add(Calendar.DATE, -(DAYS - 1));
        dates.addAll(SupportUtil.getDates(format.format(calendar.getTime()), last));
        // The no-data view is shown only when getDates returns no dates.
        SupportUtil.showNoData(findViewById(R.id.llNoData), dates.isEmpty() ? View.VISIBLE : View.GONE);

        // Back from a digest shows the list again, with the day it shared marked.
        getSupportFragmentManager().addOnBackStackChangedListener(this::loadSharedDates);
        // Initial load; the listener above covers later returns from a digest.
        loadSharedDates();
    }

    private void loadSharedDates() {
        sharedDates.clear();
        // A null result from getData leaves the shared list empty, so no row is marked.
        List<Long> list = MultiArticleManager.getData(this, property.getId());
        if (list != null) sharedDates.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * The day's digest: the fragment takes the date as "yyyyMMMdd".
     */
    private void openDate(String date) {
        Bundle bundle = new Bundle();
        bundle.putInt("cat_id", property.getId());
        // Removing the dashes turns "yyyy-MMM-dd" into "yyyyMMMdd", the form the fragment takes.
        bundle.putString("date", date.replace("-", ""));
        bundle.putString("Title", property.getTitle());
        bundle.putString("query", property.getQuery());
        bundle.putBoolean("web_view", property.isWebView());
        MultipleArticleViewerFragment fragment = new MultipleArticleViewerFragment();
        fragment.setArguments(bundle);
        // replace with addToBackStack lets back pop the digest and return to the list, which fires
        // the listener and reloads the marks.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragmentContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    private boolean isShared(String date) {
        try {
            // parse yields midnight of that day in the default zone. A string that fails to parse
            // counts as not shared.
            return sharedDates.contains(new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime());
        } catch (ParseException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home button goes through onBackPressed, so inside a digest it pops back to the
            // list instead of closing the screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            String date = dates.get(position);
            holder.tvTitle.setText(date);
            // The "shared" text is set once per holder, and only its visibility changes per row.
            holder.tvDate.setVisibility(isShared(date) ? View.VISIBLE : View.GONE);
        }

        @Override
        public int getItemCount() {
            return dates.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvDate = itemView.findViewById(R.id.tvDate);
                tvDate.setText(R.string.tools_shared);
                itemView.setOnClickListener(v -> {
                    // The position is read at click time. NO_POSITION, given while the adapter is
                    // updating, is ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) openDate(dates.get(position));
                });
            }
        }
    }
}
