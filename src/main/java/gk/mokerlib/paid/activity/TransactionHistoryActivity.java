/*
 * Shows the signed-in user's order history as a paged, pull-to-refresh list loaded from the
 * "get-user-order-history" call of the config manager. fetchData(true) loads the first page and
 * replaces the list, while onLoadMore calls fetchData(false) to append the page after the last
 * loaded id. showData and showNoData end every response, resetting the refresh spinner, the
 * load-more view and the paging flags. Tapping feedback on a row opens PaymentFeedbackActivity for
 * that order.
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
import com.config.util.ConfigUtil;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.adapter.TransactionHistoryAdapter;
import gk.mokerlib.paid.model.TransactionHistoryBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * user can see the transaction details and also send report to support
 */

public class TransactionHistoryActivity extends BaseAdAppCompatActivity implements TransactionHistoryAdapter.OnCustomClick, TransactionHistoryAdapter.OnLoadMore, SwipeRefreshLayout.OnRefreshListener {
    private View llNoData;
    private TransactionHistoryAdapter adapter;
    /**
     * Marks a request in flight so onLoadMore does not start a second one.
     */
    private boolean isNetWorkCall;
    private View viewLoadMore;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * The adapter holds this same list instance, so changes made here show up after
     * notifyDataSetChanged.
     */
    private final List<TransactionHistoryBean> lists = new ArrayList<>();
    /**
     * Cleared by showNoData when a page is empty or fails, which ends paging until a later
     * successful response sets it again.
     */
    private boolean canLoadMore = true;


    /**
     * Does nothing unless the login details are valid. isLatestData selects the first page and
     * replaces the list; otherwise the next page is appended.
     */
    private void fetchData(final boolean isLatestData) {
        if (!MockerPaidSdk.isValidLoginDetails()) {
            return;
        }
        final Map<String, String> param = new HashMap<>(3);
        param.put("user_id", LoginSdk.getInstance().getUserId());
        // Paging key: 0 asks for the first page, and otherwise the id of the last loaded row is
        // sent, so with a last id of 57 the request carries "57".
        param.put("id", (isLatestData ? 0 : lists.get(lists.size() - 1).getId()) + "");
        param.put("application_id", getPackageName());
        isNetWorkCall = true;
        MockerPaidSdk.getInstance(this)
                .getConfigManager().getData(0, "gk_paid", "get-user-order-history", param, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean success, String message) {
                isNetWorkCall = true;
                if (success && !SupportUtil.isEmptyOrNull(message)) {
                    try {
                        final Type type = new TypeToken<List<TransactionHistoryBean>>() {
                        }.getType();
                        final List<TransactionHistoryBean> page = ConfigManager.getGson().fromJson(message, type);
                        if (page != null && page.size() > 0) {
                            // The old rows are cleared only once a fresh page has arrived, so the
                            // screen keeps its rows until the replacement is ready.
                            if (isLatestData)
                                lists.clear();
                            lists.addAll(page);
                            showData();
                        } else
                            showNoData();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        showNoData();
                    }
                } else
                    showNoData();
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable t) {
                // The retry view appears only when nothing is shown yet; a failed later page
                // leaves the existing rows in place.
                if (lists == null || lists.size() <= 0)
                    BaseUtil.showNoDataRetry(llNoData, retry);
            }
        });
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        viewLoadMore = findViewById(R.id.ll_load_more);
        llNoData = findViewById(R.id.ll_no_data);
        getSupportActionBar().setTitle("Order History");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void openFeedback(final int adapterPosition) {
        final Intent intent = new Intent(this, PaymentFeedbackActivity.class);
        // The payment status becomes the feedback screen's title and the order id goes as
        // "cat_id", with type "1".
        intent.putExtra("Title", lists.get(adapterPosition).getPaymentStatus());
        intent.putExtra("cat_id", lists.get(adapterPosition).getOrderId());
        intent.putExtra("type", "1");
        startActivity(intent);
    }

    private void showData() {
        swipeRefreshLayout.setRefreshing(false);
        canLoadMore = true;
        isNetWorkCall = false;
        // the page has come: the next one may be asked for
        viewLoadMore.setVisibility(View.GONE);
        // The adapter is built only on the first page that arrives, which also hides the no-data
        // view; after that a notify is enough.
        if (adapter == null) {
            llNoData.setVisibility(View.GONE);
            final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.itemsRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new TransactionHistoryAdapter(lists, this, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void showNoData() {
        swipeRefreshLayout.setRefreshing(false);
        isNetWorkCall = false;
        canLoadMore = false;
        viewLoadMore.setVisibility(View.GONE);
        // The no-data view appears only when the list is empty, so reaching the end of paging
        // keeps the loaded rows.
        if (lists.size() < 1)
            BaseUtil.showNoData(llNoData, View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_layout_article_list);
        initViews();
        fetchData(true);
    }

    @Override
    public void onCustomClick(int position, boolean isFeedbackClick) {
        if (isFeedbackClick)
            openFeedback(position);
    }

    @Override
    public void onLoadMore() {
        if (ConfigUtil.isConnected(this)) {
            // Showing the load-more view before fetching also blocks repeat triggers, because this
            // check needs the view hidden, and only showData or showNoData hide it again.
            if (!isNetWorkCall && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
                viewLoadMore.setVisibility(View.VISIBLE);
                fetchData(false);
            }
        } else
            viewLoadMore.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh loads the first page again, replacing the list.
        fetchData(true);
    }
}
