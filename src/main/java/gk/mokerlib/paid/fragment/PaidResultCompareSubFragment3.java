/*
 * Compares the user's result on a paid mock test with the topper and the average, as a three-bar
 * chart and three text lines, for a metric chosen from a fixed type table. initDataFromArgs reads
 * the PaidResult and calls updateUI(0), which sets type to "score" and key to "Score" before
 * onRefreshFragment fetches from the "get-leaderboard-compare" endpoint. A parsed CompareBean goes
 * through showData to createChart and setTextData; failures show the no-data layout. In time mode
 * the chart shows whole seconds and the texts show minutes and seconds.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.config.config.ConfigManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.google.gson.JsonSyntaxException;
import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.CompareBean;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.BarDataSet;

public class PaidResultCompareSubFragment3 extends BaseFragment {
    private View view;
    private Activity activity;

    String paperId;
    CompareBean compareBean;
    String key;
    String type;

    /**
     * These are parallel arrays: index i gives the metric sent to the server in TYPE and its label
     * in TYPE_TITLE, so both must keep the same length and order. For example, index 5 gives
     * "time" and "Time Taken", which switches on the time formatting.
     */
    private final String[] TYPE = new String[]{"score", "accuracy", "correct", "attempt", "incorrect", "time"};
    private final String[] TYPE_TITLE = new String[]{"Score", "Accuracy", "Correct Answer", "Attempted Question", "Incorrect Answer", "Time Taken"};


    private View llNoData;
    private PaidResult paidResult;

    private TextView tvMe;
    private TextView tvTopper;
    private TextView tvAverage;
    RelativeLayout rlNativeAd;

    /**
     * Each template ends with a period. average takes a ready-made string so the time branch can
     * pass minute and second text.
     */
    private String mine = "Your %s - %.2f.";
    private String topper = "Topper %s - %.2f.";
    private String average = "Average %s - %s.";
    private String mine_time = "%s by you - %s.";
    private String topper_time = "%s by Topper - %s.";

    /**
     * Unlike a flag-driven start, the fetch begins inside initDataFromArgs whenever a PaidResult
     * is present, which is why initViews has to bind llNoData first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        super.onCreateView(inflater, viewGroup, savedInstance);
        this.view = inflater.inflate(R.layout.paid_frag_chart_no_data, viewGroup, false);
        activity = getActivity();
        initViews();
        setRecyclerView();
        initDataFromArgs();
        if (compareBean != null) {
            showData();
        }
        return view;
    }

    /**
     * Requests only while nothing has been parsed and paperId is set, so a loaded fragment is
     * never refetched here.
     */
    @Override
    public void onRefreshFragment() {
        if (compareBean == null && !SupportUtil.isEmptyOrNull(paperId)) {
            fetchData();
        }
    }

    /**
     * Without valid login details no request is sent and login setup runs instead.
     */
    private void fetchData() {
        if (MockerPaidSdk.isValidLoginDetails()) {
            Map<String, String> payload = new HashMap<>(4);
            payload.put("application_id", activity.getPackageName());
            payload.put("paper_id", paperId);
            payload.put("type", type);
            payload.put("user_id", LoginSdk.getInstance().getUserId());
            ConfigManager configManager = MockerPaidSdk.getInstance(activity).getConfigManager();

            configManager.getData(0, "gk_paid", "get-leaderboard-compare", payload, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean isSuccess, String response) {
                    // A failed call, an empty body, a null parse result and malformed JSON all end
                    // in showNoData.
                    if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            compareBean = ConfigManager.getGson().fromJson(response, CompareBean.class);
                            if (compareBean != null) {
                                showData();
                            } else {
                                showNoData();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            showNoData();
                        }
                    } else {
                        showNoData();
                    }
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                    // The retry prompt appears only while no data has been drawn.
                    if (compareBean == null) {
                        BaseUtil.showNoDataRetry(llNoData, retry);
                    }
                }
            });
        } else {
            if (!MockerPaidSdk.isValidLoginDetails()) {
                MockerPaidSdk.getInstance(activity).initOperations();
            }
        }
    }

    /**
     * Reads only "data" from the arguments; type and key come from updateUI. Without a PaidResult,
     * type stays null and nothing is fetched.
     */
    private void initDataFromArgs() {
        paidResult = (PaidResult) getArguments().getSerializable("data");
        if (paidResult != null) {

            paperId = "" + paidResult.getMockId();
            updateUI(0);
        }
    }

    /**
     * The ic_mock_refresh drawable is decoded once, and that same Bitmap object is added three
     * times, so imageList holds three references to one image.
     */
    private void initViews() {
        llNoData = view.findViewById(R.id.ll_no_data);
        tvMe = view.findViewById(R.id.tv_you);
        tvTopper = view.findViewById(R.id.tv_topper);
        tvAverage = view.findViewById(R.id.tv_average);
        rlNativeAd = view.findViewById(R.id.rl_native_ad_1);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_mock_refresh);
        imageList.add(bitmap);
        imageList.add(bitmap);
        imageList.add(bitmap);
    }

    /**
     * Hides the no-data layout, draws the chart, fills the texts, then calls the ad method
     * straight away.
     */
    private void showData() {
        BaseUtil.showNoData(llNoData, View.GONE);
        createChart();
        setTextData();
        loadNativeAds();
    }

    private boolean isTime() {
        return type.equalsIgnoreCase("time");
    }

    private void showNoData() {
        BaseUtil.showNoData(llNoData, View.VISIBLE);
    }

    /**
     * The chart is looked up by id on each call rather than kept in a field. Bars sit at x = 0, 1,
     * 2 for user, topper and average. In time mode the milliseconds become whole seconds, so 90500
     * becomes 90.
     */
    private void createChart() {
        BarChart chart = view.findViewById(R.id.bar_chart);
        chart.setVisibility(View.VISIBLE);
        chart.clear();

        List<BarEntry> yValues = new ArrayList<>();
        if (isTime()) {
            yValues.add(new BarEntry(0, getFormatTimeInSeconds(compareBean.getUserVal())));
            yValues.add(new BarEntry(1, getFormatTimeInSeconds(compareBean.getMaxVal())));
            yValues.add(new BarEntry(2, getFormatTimeInSeconds(Float.parseFloat(compareBean.getAvgVal()))));
        } else {
            yValues.add(new BarEntry(0, compareBean.getUserVal()));
            yValues.add(new BarEntry(1, compareBean.getMaxVal()));
            yValues.add(new BarEntry(2, Float.parseFloat(compareBean.getAvgVal())));
        }

        chart.getLegend().setEnabled(false);

        BarDataSet set = new BarDataSet(yValues, type.toUpperCase());
        set.setValueTextSize(12f);
        // Value labels above the bars are drawn in white; the three colours below are applied to
        // the bars by index.
        set.setValueTextColor(Color.WHITE);
        set.setColors(SupportUtil.getColor(R.color.paid_mcq_green_mcq_paid, activity), SupportUtil.getColor(R.color.colorPrimary, activity), SupportUtil.getColor(R.color.paid_mcq_graph_yellow, activity));

        BarData data = new BarData(set);

        chart.setData(data);
        chart.setFitBars(false);
        chart.invalidate();

        Description description = new Description();
        description.setText(type.toUpperCase());
        description.setText("");
        chart.setDescription(description);
        // Every index maps to an empty label, and x label drawing is turned off below in any case.
        final String[] quarter = {"", "", ""};
        //the labels that should be drawn on the XAxis
        IAxisValueFormatter formatter = new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                return quarter[(int) value];
            }
        };

        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(false);
        xAxis.setTextSize(12f);
        xAxis.setXOffset(50f);
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        xAxis.setDrawLabels(false);
        // Only the left axis stays on, with hidden labels and a minimum of zero, so the bars grow
        // from a common baseline.
        com.github.mikephil.charting.components.YAxis yAxisRight = chart.getAxisRight();
        AxisBase yAxisLeft = chart.getAxisLeft();
        yAxisRight.setEnabled(false);
        yAxisLeft.setDrawLabels(false);
        yAxisLeft.setAxisMinimum(0f);
    }

    /**
     * In the non-time branch, user and topper use the default locale for %.2f, while the average
     * is formatted beforehand with Locale.ENGLISH.
     */
    private void setTextData() {
        if (isTime()) {
            tvMe.setText(String.format(mine_time, key, getFormatTime(compareBean.getUserVal())));
            tvTopper.setText(String.format(topper_time, key, getFormatTime(compareBean.getMaxVal())));
            tvAverage.setText(String.format(average, key, getFormatTime(Float.parseFloat(compareBean.getAvgVal()))));
        } else {
            tvMe.setText(String.format(mine, key, compareBean.getUserVal()));
            tvTopper.setText(String.format(topper, key, compareBean.getMaxVal()));
            tvAverage.setText(String.format(average, key, String.format(Locale.ENGLISH, "%.2f", Float.parseFloat(compareBean.getAvgVal()))));
        }
    }

    /**
     * The cast to int happens before the divisions, so 90500 becomes 1 minute and 90 % 60 = 30
     * seconds, giving " 1 min 30 sec".
     */
    private String getFormatTime(float value) {
        return String.format("%2d min %2d sec", ((int) value / 1000 / 60), ((int) value / 1000) % 60);
    }

    private void loadNativeAds() {
    }

    // milliseconds to whole seconds
    private int getFormatTimeInSeconds(float value) {
        // Integer division truncates, so 1999 ms gives 1.
        return (int) value / (1000);
    }

    private void setRecyclerView() {
    }

    /**
     * position must be 0–5 to index both arrays. Because onRefreshFragment fetches only while
     * compareBean is null, a call after a successful load changes type and key but starts no new
     * request.
     */
    private void updateUI(int position) {
        if (paidResult != null) {
            type = TYPE[position];
            key = TYPE_TITLE[position];
            onRefreshFragment();
        }
    }

    /**
     * Puts a two-entry data set, built from the topper value and the parsed average, on the chart
     * found by id, using the same three-colour cycle; compareBean must be non-null.
     */
    private void showRankChart() {
        BarChart chart = view.findViewById(R.id.bar_chart);
        chart.setVisibility(View.VISIBLE);
        ArrayList<BarEntry> rankSet = new ArrayList<BarEntry>();

        rankSet.add(new BarEntry(compareBean.getMaxVal(), 1));
        rankSet.add(new BarEntry(Float.parseFloat(compareBean.getAvgVal()), 2));

        BarDataSet rank = new BarDataSet(rankSet, "");
        rank.setColors(SupportUtil.getColor(R.color.paid_mcq_green_mcq_paid, activity), SupportUtil.getColor(R.color.colorPrimary, activity), SupportUtil.getColor(R.color.paid_mcq_graph_yellow, activity));

        ArrayList<String> xAxis = new ArrayList<>();
        xAxis.add("Me");
        xAxis.add("Topper");
        xAxis.add("Average");

        BarData chartData = new BarData(rank);
        chart.setData(chartData);
    }

    /**
     * The field initializer runs at construction, so the list already exists when initViews adds
     * to it.
     */
    ArrayList<Bitmap> imageList = new ArrayList<>();
}
