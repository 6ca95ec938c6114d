/*
 * Shows the list of FAQ categories and opens HelpQuestionActivity for the tapped one, passing its
 * id as "cat_id" and its title as "Title". onCreate binds the views and toolbar, then fetches the
 * categories; pull-to-refresh repeats the fetch. Results go into the shared lists field, on which
 * the adapter is built once and later notified. Failures keep loaded categories in place and show
 * the empty or retry view only while nothing has loaded. A contact view opens an email chooser.
 */
package gk.mokerlib.paid.activity;

import android.content.Intent;
import android.net.Uri;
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
import gk.mokerlib.paid.adapter.HelpSupportAdapter;
import gk.mokerlib.paid.model.CatBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HelpSupportActivity extends BaseAdAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, HelpSupportAdapter.OnCustomClick,
        View.OnClickListener {

    /**
     * This is the list the adapter holds. It is refilled in place, so positions from adapter
     * clicks index into it directly.
     */
    private final List<CatBean> lists = new ArrayList<>();
    private HelpSupportAdapter adapter;
    private View llNoData;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Sends an empty parameter map. The response body must be a JSON array of CatBean.
     */
    private void fetchData(final boolean isRefresh) {
        Map<String, String> map = new HashMap<>(1);
        MockerPaidSdk.getInstance(this).getConfigManager().getData(0, "gk_paid", "get-faq-categories",
                map, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean isSuccess, String response) {
                        Logger.e("fetchLatestData");
                        if (isSuccess && !SupportUtil.isEmptyOrNull(response)) {
                            try {
                                List<CatBean> list = ConfigManager.getGson().fromJson(response,
                                        new TypeToken<List<CatBean>>() {
                                        }.getType());
                                // An empty array counts as a failure and leaves any earlier
                                // categories on screen.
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
                        // When categories are already shown, a network failure is ignored.
                        // Otherwise the no-data view offers a retry that runs the given callback.
                        if (lists != null && lists.size() > 0) {
                            return;
                        }
                        BaseUtil.showNoDataRetry(llNoData, callBack);
                    }
                });
    }

    /**
     * Also sets the toolbar title to "FAQ" and enables the up arrow. It must run before fetchData,
     * because the callbacks use swipeRefreshLayout and llNoData.
     */
    private void initViews() {
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = findViewById(R.id.ll_no_data);
        findViewById(R.id.tv_contact_us).setOnClickListener(this);
        getSupportActionBar().setTitle("FAQ");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The first success hides the no-data view and creates the adapter. Later successes only
     * notify it of the refilled list.
     */
    private void showData() {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            BaseUtil.showNoData(llNoData, View.GONE);
            RecyclerView recyclerView = (RecyclerView) findViewById(gk.mokerlib.paid.R.id.itemsRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new HelpSupportAdapter(lists, this);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Always stops the refresh spinner. The empty view appears only when no categories have loaded
     * yet.
     */
    private void showNoData() {
        swipeRefreshLayout.setRefreshing(false);
        if (lists.size() < 1) {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    /**
     * Only the contact view has this listener. ACTION_SENDTO with a mailto URI limits the chooser
     * to email apps and fills in the subject.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "support@mail.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help And Support");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(gk.mokerlib.paid.R.layout.paid_activity_help_support);
        initViews();
        fetchData(true);
    }

    /**
     * position indexes lists, the same list the adapter displays. The extra keys match those that
     * HelpQuestionActivity reads.
     */
    @Override
    public void onCustomClick(int position) {
        Intent intent = new Intent(this, HelpQuestionActivity.class);
        intent.putExtra("cat_id", lists.get(position).getId());
        intent.putExtra("Title", lists.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A refresh replaces the whole category list with the server's current one.
     */
    @Override
    public void onRefresh() {
        fetchData(true);
    }
}
