/*
 * Lists the FAQ questions of one help category and expands one answer at a time. onCreate binds
 * the views, then reads "cat_id" and "Title" from the intent and fetches the category's questions.
 * Pull-to-refresh repeats the same fetch. Results go into the shared lists field; the adapter is
 * built on it once and only notified after later fetches. Failures keep any loaded list on screen
 * and show the empty or retry view only while nothing has loaded. Tapping a row toggles the
 * adapter's single selected position.
 */
package gk.mokerlib.paid.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.config.util.Logger;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.HelpQuestionAdapter;
import gk.mokerlib.paid.model.HelpQuestionBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpQuestionActivity extends BaseAdAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener
        , HelpQuestionAdapter.OnCustomClick {

    private int categoryId;
    private String title;
    /**
     * This is the list the adapter holds. It is refilled in place rather than replaced, so the
     * adapter's reference stays valid.
     */
    private final List<HelpQuestionBean> lists = new ArrayList<>();
    private HelpQuestionAdapter adapter;
    private View llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sends the category id as "id". The response body itself must be a JSON array of
     * HelpQuestionBean.
     */
    private void fetchData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>(1);
        map.put("id", categoryId + "");
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-faq-by-category-id",
                map, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String response) {
                        Logger.e("fetchLatestData");
                        if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                            try {
                                List<HelpQuestionBean> list = ConfigManager.getGson().fromJson(response,
                                        new TypeToken<List<HelpQuestionBean>>() {
                                        }.getType());
                                // An empty array is treated like a failure, so items loaded
                                // earlier stay on screen.
                                if (list != null && list.size() > 0) {
                                    // the response holds the whole list, so a refresh replaces it
                                    lists.clear();
                                    lists.addAll(list);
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
                    public void onRetry(NetworkListener.Retry callBack, Throwable t) {
                        // When items are already shown, a network failure is ignored. Otherwise
                        // the no-data view gets a retry action that runs the given callback.
                        if (lists != null && lists.size() > 0) {
                            return;
                        }
                        BaseUtil.showNoDataRetry(llNoData, callBack);
                    }
                });
    }

    /**
     * Called after initViews, so the views used by the fetch callbacks are bound before any
     * request starts. A missing "cat_id" sends "0" as the id.
     */
    private void initDataFromArgs() {
        Intent intent = getIntent();
        if (intent != null) {
            categoryId = intent.getIntExtra("cat_id", 0);
            title = intent.getStringExtra("Title");
            getSupportActionBar().setTitle(title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            fetchData(true);
        } else {
            finish();
        }
    }

    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = findViewById(R.id.ll_no_data);
    }

    /**
     * The first success hides the no-data view and creates the adapter over lists. Later successes
     * only notify it, since lists was refilled in place.
     */
    private void showData() {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            BaseUtil.showNoData(llNoData, View.GONE);
            RecyclerView recyclerView = (RecyclerView) findViewById(gk.mokerlib.paid.R.id.itemsRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new HelpQuestionAdapter(lists, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always stops the refresh spinner. The empty view appears only when nothing has loaded, so a
     * failed refresh leaves the old list visible.
     */
    private void showNoData() {
        swipeRefreshLayout.setRefreshing(false);
        if (lists.size() < 1) {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(gk.mokerlib.paid.R.layout.paid_layout_article_list);
        initViews();
        initDataFromArgs();
    }

    /**
     * Tapping the open row closes it, and tapping any other row opens that one instead. For
     * example, with row 2 open, tapping 2 closes all rows; tapping 5 then opens 5.
     */
    @Override
    public void onCustomClick(int position) {
        if (adapter.isSelection() && adapter.getSelectedPos() == position) {
            adapter.setIsSelection(false);
        } else {
            adapter.setIsSelection(true);
            adapter.setSelectedPos(position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A refresh refetches the whole list for the same category id.
     */
    @Override
    public void onRefresh() {
        fetchData(true);
    }
}
