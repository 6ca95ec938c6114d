/*
 * Shows how the user's result on one metric of a paid mock test compares with the topper and the
 * average, as a three-bar chart plus three text lines. The fragment arguments supply a PaidResult,
 * the metric type and a title. The mock id becomes paperId, and onRefreshFragment then fetches a
 * CompareBean from the "get-leaderboard-compare-v2" endpoint through ConfigManager. A parsed bean
 * goes through showData to the chart, the texts and the topper image; a failed or empty response
 * shows the no-data layout instead. For type "time", values are treated as milliseconds: the chart
 * shows whole minutes and the texts show minutes and seconds.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.config.config.ConfigManager;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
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

public class PaidResultCompareSubFragment extends BaseFragment {
    private View view;
    private Activity activity;

    String paperId;
    CompareBean compareBean;
    String key;
    String type;

    private BarChart chart;
    private ImageView ivRankUser;
    private ImageView ivRankTopper;
    private View llNoData;

    private TextView tvMe;
    private TextView tvTopper;
    private TextView tvAverage;
    RelativeLayout rlNativeAd;

    /**
     * mine and topper take the raw float values through %.2f, while average takes a ready-made
     * string so the time branch can pass " m min  s sec" text in place of a number.
     */
    private String mine = "Your %s : %.2f";
    private String topper = "Topper %s : %.2f";
    private String average = "Average %s : %s";
    private String mine_time = "%s by you : %s";
    private String topper_time = "%s by Topper : %s";

    /**
     * initViews must run before initDataFromArgs, because initDataFromArgs can start a fetch whose
     * callbacks write to llNoData and chart; showData runs here only if compareBean is already set
     * when the view is built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstance) {
        super.onCreateView(inflater, viewGroup, savedInstance);
        this.view = inflater.inflate(R.layout.paid_frag_chart_no_data, viewGroup, false);
        activity = getActivity();
        initViews();
        initDataFromArgs();
        if (compareBean != null) {
            showData();
        }
        return view;
    }

    /**
     * Fetches only while nothing has been parsed yet, so after one successful load later refreshes
     * do nothing; an empty paperId, which happens when no PaidResult was passed, also skips the
     * request.
     */
    @Override
    public void onRefreshFragment() {
        if (compareBean == null && !SupportUtil.isEmptyOrNull(paperId)) {
            fetchData();
        }
    }

    /**
     * Without valid login details no request is sent and login setup runs instead, so data appears
     * only if onRefreshFragment is called again later.
     */
    private void fetchData() {
        if (MockerPaidSdk.isValidLoginDetails()) {
            Map<String, String> payload = new HashMap<>(4);
            payload.put("application_id", activity.getPackageName());
            payload.put("paper_id", paperId);
            payload.put("type", type);
            payload.put("user_id", LoginSdk.getInstance().getUserId());
            ConfigManager configManager = MockerPaidSdk.getInstance(activity).getConfigManager();

            configManager.getData(0, "gk_paid", "get-leaderboard-compare-v2", payload, new ConfigManager.OnNetworkCall() {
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
                    // The retry prompt appears only while nothing has been drawn, so a chart that
                    // is already shown stays visible.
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
     * Assumes getArguments() is non-null: "data" holds the PaidResult, "type" is the metric sent
     * to the server, and "Title" is the label used in the texts. A mock id of 42 becomes paperId
     * "42". The fetch starts here only when the "Category" flag is true; otherwise it waits for a
     * later onRefreshFragment call.
     */
    private void initDataFromArgs() {
        PaidResult result = (PaidResult) getArguments().getSerializable("data");
        type = getArguments().getString("type");
        key = getArguments().getString("Title");
        if (result != null) {
            paperId = "" + result.getMockId();
            if (getArguments().getBoolean("Category", false)) {
                onRefreshFragment();
            }
        }
    }

    private void initViews() {
        chart = view.findViewById(R.id.bar_chart);
        // Keeps the empty chart blank until data arrives; showNoData later swaps in a visible
        // message.
        chart.setNoDataText("");
        llNoData = view.findViewById(R.id.ll_no_data);
        ivRankUser = view.findViewById(R.id.iv_rank_user);
        ivRankTopper = view.findViewById(R.id.iv_rank_topper);
        tvMe = view.findViewById(R.id.tv_you);
        tvTopper = view.findViewById(R.id.tv_topper);
        tvAverage = view.findViewById(R.id.tv_average);
        rlNativeAd = view.findViewById(R.id.rl_native_ad_1);

        // An empty user image falls back to the view_profile drawable, and any exception is caught
        // so that building the view still completes.
        try {
            if (!TextUtils.isEmpty(LoginSdk.getInstance().getUserImage())) {
                SupportUtil.loadUserImage(activity, LoginSdk.getInstance().getUserImage(), ivRankUser);
            } else {
                SupportUtil.loadUserImage(activity, "", ivRankUser, R.drawable.view_profile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the no-data layout before drawing; the ad call is posted 1500 ms later on a Handler
     * bound to the current thread's Looper.
     */
    private void showData() {
        BaseUtil.showNoData(llNoData, View.GONE);
        SupportUtil.loadUserImage(getContext(), compareBean.getTopperImage(), ivRankTopper, R.drawable.view_profile);
        createChart();
        setTextData();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNativeAds();
            }
        }, 1500);
    }

    /**
     * Case-insensitive, so "Time" and "TIME" also pick the time branches; type must already be
     * set.
     */
    private boolean isTime() {
        return type.equalsIgnoreCase("time");
    }

    private void showNoData() {
        BaseUtil.showNoData(llNoData, View.VISIBLE);
        if (chart != null) {
            chart.setNoDataText("No chart data available.");
        }
    }

    /**
     * The bars sit at x = 0, 1, 2 for user, topper and average, in that order. avgVal arrives as a
     * string and goes through Float.parseFloat. In time mode each millisecond value is cut to
     * whole minutes, so 150000 becomes 2.
     */
    private void createChart() {
        chart.setVisibility(View.VISIBLE);
        chart.clear();
        chart.setTouchEnabled(false);

        List<BarEntry> yValues = new ArrayList<>();
        if (isTime()) {
            yValues.add(new BarEntry(0, getFormatTimeInMinutes(compareBean.getUserVal())));
            yValues.add(new BarEntry(1, getFormatTimeInMinutes(compareBean.getMaxVal())));
            yValues.add(new BarEntry(2, getFormatTimeInMinutes(Float.parseFloat(compareBean.getAvgVal()))));
        } else {
            yValues.add(new BarEntry(0, compareBean.getUserVal()));
            yValues.add(new BarEntry(1, compareBean.getMaxVal()));
            yValues.add(new BarEntry(2, Float.parseFloat(compareBean.getAvgVal())));
        }

        chart.getLegend().setEnabled(false);

        // The data set label is the upper-cased type, but the legend is turned off above, so it is
        // not drawn.
        BarDataSet set = new BarDataSet(yValues, type.toUpperCase());
        set.setValueTextSize(12f);
        set.setValueTextColor(ContextCompat.getColor(activity, R.color.themeTextColor));
        // The three colours are applied to the bars by index, in the same user, topper, average
        // order.
        set.setColors(SupportUtil.getColor(R.color.mcq_paid_color_app, activity), SupportUtil.getColor(R.color.mcq_paid_color_green, activity), SupportUtil.getColor(R.color.mcq_paid_color_orange, activity));

        BarData data = new BarData(set);

        chart.setData(data);
        chart.setFitBars(false);
        chart.invalidate();

        Description description = new Description();
        description.setText(type.toUpperCase());
        description.setText("");
        chart.setDescription(description);
        // The formatter maps indices 0–2 to empty strings, and setDrawLabels(false) below turns
        // off x labels in any case.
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
        // A granularity of 1 keeps the axis steps on whole indices, which match the bar positions.
        xAxis.setGranularity(1f);
        xAxis.setValueFormatter(formatter);
        xAxis.setDrawLabels(false);

        YAxis yAxisRight = chart.getAxisRight();
        YAxis yAxisLeft = chart.getAxisLeft();
        yAxisRight.setEnabled(false);
        yAxisLeft.setDrawLabels(false);
        // Starting the left axis at zero keeps the bar heights proportional to their values.
        yAxisLeft.setAxisMinimum(0f);
        yAxisLeft.setTextColor(SupportUtil.getColor(R.color.themeTextColor, activity));

        chart.animateY(1000);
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
     * The cast to int applies before the divisions, so 125000 becomes 125000/1000/60 = 2 minutes
     * and 125 % 60 = 5 seconds, giving " 2 min  5 sec" with %2d padding.
     */
    private String getFormatTime(float value) {
        return String.format("%2d min %2d sec", ((int) value / 1000 / 60), ((int) value / 1000) % 60);
    }

    private void loadNativeAds() {
    }

    // milliseconds to whole minutes
    private int getFormatTimeInMinutes(float value) {
        // Integer division truncates, so 179999 ms gives 2, not 3.
        return (int) value / (60 * 1000);
    }
}
