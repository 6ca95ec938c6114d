/*
 * Binds a mixed list of MCQTestEntity rows to a RecyclerView and picks each holder from the item
 * type the entity reports. Header and summary rows share TextHolder, chart and performance rows
 * share ChartHolder, and any other type becomes a TestHolder. onBindViewHolder then dispatches on
 * the holder class to fill a title, a line chart capped at the average, or the summary figures.
 * TestHolder keeps its bound entity so that a click can pass it to the listener as a retake,
 * solution or plain item click.
 */
package com.landelio.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.landelio.R;
import com.landelio.bean.MCQTestEntity;
import com.landelio.listeners.MCQCallback;
import com.landelio.util.PerformanceHelper;
import com.landelio.util.linechart.LineChartView;

import java.util.List;

/**
 * The performance report rows, by item type (PerformanceHelper.ItemType): a test result with
 * retake and solution, a header, a chart of a test's attempts, the summary, and the chart of all
 * tests against their average.
 */
public class MCQPerformanceTestListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Activity activity;
    /**
     * Kept by reference; getItemCount treats null as zero rows, so the get calls in the other
     * methods are never reached with a null list.
     */
    private final List<MCQTestEntity> list;
    private final MCQCallback.OnItemClickListener<MCQTestEntity> listener;

    public MCQPerformanceTestListAdapter(Activity activity, List<MCQTestEntity> list, MCQCallback.OnItemClickListener<MCQTestEntity> listener) {
        this.activity = activity;
        this.list = list;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The entity's item type is used directly as the view type. Any value that is not one of
        // the PerformanceHelper.ItemType constants handled below is drawn as a test row.
        return list.get(position).getItemType();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        switch (viewType) {
            case PerformanceHelper.ItemType.ITEM_TYPE_HEADER:
                return new TextHolder(inflater.inflate(R.layout.mcq_item_performance_header, parent, false));
            case PerformanceHelper.ItemType.ITEM_TYPE_CHART:
            case PerformanceHelper.ItemType.ITEM_TYPE_PERFORMANCE:
                return new ChartHolder(inflater.inflate(R.layout.mcq_item_performance_chart, parent, false));
            case PerformanceHelper.ItemType.ITEM_TYPE_SUMMARY:
                return new TextHolder(inflater.inflate(R.layout.mcq_item_performance_summary, parent, false));
            default:
                return new TestHolder(inflater.inflate(R.layout.mcq_item_performance, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MCQTestEntity entity = list.get(position);
        // Dispatch goes by holder class, not by view type. Each class is separate from the others,
        // so the order of these checks does not change the outcome.
        if (holder instanceof TestHolder) {
            ((TestHolder) holder).bind(entity);
        } else if (holder instanceof ChartHolder) {
            ChartHolder chartHolder = (ChartHolder) holder;
            chartHolder.tvTitle.setText(entity.getTitle());
            // A recycled ChartHolder still holds the previous row's chart, so the chart is cleared
            // before new data is set.
            chartHolder.chart.clearChart();
            // The bottom caption is formatted from the average percentage and the number of
            // points. A null list counts as 0 points, so a list of 4 attempts yields the average
            // and 4.
            chartHolder.chart.setChartData(entity.getList(), activity.getString(R.string.mcq_performance_title_reform_effect_bottom,
                    entity.getPercentageAverage(), entity.getList() != null ? entity.getList().size() : 0));
            // The average percentage is also drawn as the chart's upper limit line.
            chartHolder.chart.setUpperLimit(entity.getPercentageAverage());
        } else if (holder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) holder;
            textHolder.tvTitle.setText(entity.getTitle());
            // tvValue is null when the inflated layout has no item_tv_score view; in that case
            // only the title is set, and the summary values are filled only where that view
            // exists.
            if (textHolder.tvValue != null) {
                textHolder.tvValue.setText(activity.getString(R.string.mcq_performance_summary_value, entity.getPercentageHighest(),
                        entity.getPercentageLowest(), entity.getPercentageAverage(), entity.getCrossedPercentageCount(), entity.getNumberOfTestCount()));
            }
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    private class TestHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView tvTitle, tvCategory, tvScore, tvDate, tvTime;
        private final View tvRetake, tvSolution;
        /**
         * Set by bind and read in onClick, so a click always reports the entity most recently
         * bound into this holder.
         */
        private MCQTestEntity entity;

        TestHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            tvCategory = itemView.findViewById(R.id.item_tv_category);
            tvScore = itemView.findViewById(R.id.item_tv_score);
            tvDate = itemView.findViewById(R.id.item_tv_date);
            tvTime = itemView.findViewById(R.id.item_tv_time_taken);
            tvRetake = itemView.findViewById(R.id.adapter_tv_reattempt);
            tvSolution = itemView.findViewById(R.id.adapter_tv_solution);
            itemView.setOnClickListener(this);
            tvRetake.setOnClickListener(this);
            tvSolution.setOnClickListener(this);
        }

        void bind(MCQTestEntity entity) {
            this.entity = entity;
            // The test name falls back to the title. The other texts fall back to an empty string
            // so that a recycled row never keeps the text of an earlier entity.
            tvTitle.setText(entity.getTestName() != null ? entity.getTestName() : entity.getTitle());
            tvCategory.setText(entity.getTestCategoryName() != null ? entity.getTestCategoryName() : "");
            tvScore.setText(activity.getString(R.string.mcq_marks_percent, entity.getMarksPercent(), entity.getCorrectQuestCount(), entity.getTotalQuestCount()));
            tvDate.setText(entity.getCreatedAt() != null ? entity.getCreatedAt() : "");
            tvTime.setText(entity.getTimeTakenFormatted() != null ? entity.getTimeTakenFormatted() : "");
            // Retake and solution show only for downloaded tests, so retake and solution clicks
            // can only come from downloaded rows.
            int visibility = entity.isDownloaded() ? View.VISIBLE : View.GONE;
            tvRetake.setVisibility(visibility);
            tvSolution.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            // Clicks on a holder that has not been bound yet, or when no listener was given, are
            // ignored.
            if (listener == null || entity == null) return;
            // Views are compared by identity with this holder's own children. Any other view,
            // including itemView, counts as an item click.
            if (v == tvRetake) {
                listener.onRetakeClicked(v, entity);
            } else if (v == tvSolution) {
                listener.onSolutionClicked(v, entity);
            } else {
                listener.onItemClicked(v, entity);
            }
        }
    }

    private static class ChartHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final LineChartView chart;

        ChartHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            // The chart wraps the whole item view instead of being found by id.
            chart = new LineChartView(itemView);
        }
    }

    private static class TextHolder extends RecyclerView.ViewHolder {
        private final TextView tvTitle, tvValue;

        TextHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.item_tv_title);
            // In layouts without item_tv_score this stays null, which onBindViewHolder checks
            // before writing summary values.
            tvValue = itemView.findViewById(R.id.item_tv_score);
        }
    }
}
