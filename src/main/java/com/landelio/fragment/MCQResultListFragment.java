/*
 * Lists the saved test results for the presenter's category. loadData asks MCQDbUtil for the
 * results, and onResultLoaded receives them and refreshes the adapter or shows the no-data view.
 * initUI loads at once only when the property's isLoadUI is set; otherwise the first
 * onRefreshFragment loads. After the first load, every onResume reloads. An item click with type 2
 * opens the solution view, type 1 opens the result screen, and any other type starts the test
 * again. The data field of each result holds JSON that is parsed with Gson into MCQResultDataBean.
 */
package com.landelio.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.util.ConfigUtil;
import com.google.gson.Gson;
import com.helper.util.BaseUtil;
import com.landelio.MCQSdk;
import com.landelio.R;
import com.landelio.adapter.MCQResultAdapter;
import com.landelio.bean.MCQResultBean;
import com.landelio.bean.MCQResultDataBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.stats.TaskSaveStatistics;
import com.landelio.util.Logger;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbUtil;

import java.util.ArrayList;

public class MCQResultListFragment extends MCQBaseFragment implements MCQResultAdapter.OnCustomClick, MCQDbUtil.ResultCallback {
    private MCQDbUtil dbUtil;
    /**
     * The adapter is built on this list instance and loadData passes it to getResultList;
     * onResultLoaded reassigns the field to the list the callback delivers.
     */
    private ArrayList<MCQResultBean> resultBeen = new ArrayList<>();
    private MCQResultAdapter mAdapter;

    private Activity activity;

    private View view, llNoData;

    private boolean isLoaded = false;

    /**
     * For example, category 3 and mock test 12 give "cat_id=3 AND mock_test_id=12".
     */
    private String getQuery(int pos) {
        return "cat_id=" + presenter.getCategoryProperty().getCatId() +
                " AND mock_test_id=" +
                resultBeen.get(pos).getMockTestId();
    }

    private void initObjects() {
        if (dbUtil == null) {
            dbUtil = MCQDbUtil.getInstance(activity);
        }
    }

    private void initView(View view) {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        // Exceptions thrown during child layout are logged instead of propagating.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    Logger.d(Logger.getClassPath(getClass(), "initViews"), e.toString());
                }
            }
        });
        MCQTemplate.get().addItemDecoration(recyclerView);
        SwipeRefreshLayout swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh is turned off; reloads come only from the lifecycle and refresh
        // callbacks.
        swipeRefreshLayout.setEnabled(false);
        llNoData = view.findViewById(R.id.ll_no_data);
        mAdapter = new MCQResultAdapter(activity, resultBeen, this, presenter.getCategoryProperty().getTitle());
        recyclerView.setAdapter(mAdapter);
    }

    private void loadData() {
        // Without a property, loading does nothing; initObjects makes sure dbUtil exists before
        // the query runs.
        if (presenter.getCategoryProperty() == null) {
            return;
        }
        initObjects();
        dbUtil.getResultList(resultBeen, presenter.getCategoryProperty().getQuery(), this);
    }

    private void onCustomItemClick(int pos, boolean isSolution) {
        // A position past the end of the list is ignored.
        if (resultBeen.size() > pos) {
            MCQResultBean bean = resultBeen.get(pos);
            // The result screen gets its counts from the stored bean, and setUpdate(true) is set
            // on it.
            if (isSolution) {
                MCQTestProperty testProperty = new MCQTestProperty();

                testProperty.setCategoryProperty(presenter.getCategoryProperty());
                testProperty.setCorrectAns(bean.getCorrectAns()).setNumberOfQue(bean.getNumberQue())
                        .setWrongAns(bean.getWrongAns()).setTestTitle(bean.getTitle())
                        .setTestId(bean.getId()).setTimeTaken(bean.getTimeTaken()).setUpdate(true);

                // Without JSON data, the result screen opens with the counts only.
                if (!MCQUtil.isEmptyOrNull(bean.getData())) {
                    MCQResultDataBean resultDataBean = new Gson().fromJson(bean.getData(), MCQResultDataBean.class);
                    testProperty.setResultDataBean(resultDataBean);
                    testProperty.setMockBean(resultDataBean.getMockHomeBean());
                }

                MCQSdk.getInstance().openResultActivity(activity, testProperty);

            } else {
                // Starting again needs parsed data with a mock bean: the mock is marked as
                // attempted, statistics are saved, and the test opens with time -1.
                if (!MCQUtil.isEmptyOrNull(bean.getData())) {
                    MCQResultDataBean resultDataBean = new Gson().fromJson(bean.getData(), MCQResultDataBean.class);
                    if (resultDataBean != null && resultDataBean.getMockHomeBean() != null) {
                        MCQTestProperty property = new MCQTestProperty().setMockBean
                                (resultDataBean.getMockHomeBean()).setSolution(false).
                                setTestId(bean.getMockTestId()).setTime(-1).setTestTitle(bean.getTitle())
                                .setCategoryProperty(MCQUtil.getCatProperty(presenter
                                        .getCategoryProperty(), presenter.getCategoryProperty()
                                        .getCatId(), presenter.getCategoryProperty().getQuery()));
                        // The database update and the statistics use the test id from the parsed
                        // data, while the test property uses the bean's mock test id.
                        dbUtil.upDateMockDb("is_attempted", resultDataBean.getMockTestId(), presenter.getCategoryProperty().getCatId());
                        new TaskSaveStatistics(activity, resultDataBean.getMockTestId(),
                                presenter.getCategoryProperty().getCatId(), presenter.getCategoryProperty().getSubCatId()).execute();
                        MCQSdk.getInstance().openMockTest(getActivity(), property);
                    } else {
                        MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
                    }
                } else {
                    MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
                }
            }
        }
    }

    /**
     * Opens the test in solution mode with the query stored in the result data rather than the
     * property's own query.
     */
    private void openMCQSolution(int pos) {
        if (resultBeen.size() > pos && !MCQUtil.isEmptyOrNull(resultBeen.get(pos).getData())) {
            MCQResultDataBean resultDataBean = new Gson().fromJson(resultBeen.get(pos).getData(), MCQResultDataBean.class);
            if (resultDataBean != null && resultDataBean.getMockHomeBean() != null) {
                MCQTestProperty property = new MCQTestProperty().
                        setTestId(resultDataBean.getMockTestId()).setTestTitle(resultDataBean.getTestTitle())
                        .setSolution(true).setTime(resultDataBean.getTime())
                        .setResultDataBean(resultDataBean).setMockBean(resultDataBean.getMockHomeBean())
                        .setCategoryProperty(MCQUtil.getCatProperty(presenter
                                .getCategoryProperty(), presenter.getCategoryProperty()
                                .getCatId(), resultDataBean.getQuery()));
                MCQSdk.getInstance().openMockTest(activity, property);
            } else {
                MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
            }
        } else {
            MCQUtil.showToastCentre(activity, "Sorry, This feature is not available on this.");
        }

    }

    @Override
    public void initUI() {
        // initView reads the presenter's category title, so the property must be non-null when
        // this runs.
        dbUtil = MCQDbUtil.getInstance(activity);
        initView(view);
        // isLoaded records whether the load already happened, so onRefreshFragment does not repeat
        // it.
        isLoaded = presenter.getCategoryProperty().isLoadUI();
        if (isLoaded) {
            loadData();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        activity = getActivity();
        view = inflater.inflate(MCQTemplate.get().getFragmentLayoutResult(), container, false);
        return view;
    }

    @Override
    public void onCustomItemClick(int pos, int type) {
        // When offline, only a toast is shown and the click is still handled.
        if (!ConfigUtil.isConnected(activity)) {
            MCQUtil.showToastInternet(activity);
        }

        if (type == 2) {
            openMCQSolution(pos);

        } else {
            onCustomItemClick(pos, type == 1);
        }
    }

    @Override
    public void onRefreshFragment() {
        // Loads only once, on the first refresh, when initUI did not already load.
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }

    @Override
    public void onResultLoaded(ArrayList<MCQResultBean> resultBeen) {
        this.resultBeen = resultBeen;
        // The result is ignored once the fragment is detached; a null or empty list shows the
        // no-data view.
        if (isAdded()) {
            if (this.resultBeen != null && mAdapter != null && this.resultBeen.size() > 0) {
                BaseUtil.showNoData(llNoData, View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                BaseUtil.showNoData(llNoData, View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once loaded, the list is queried again on each resume so it reflects results saved in
        // the meantime.
        if (isLoaded) {
            loadData();
        }
    }
}
