/*
 * Shows help-and-support categories loaded from the pay API in a pull-to-refresh list, with an
 * empty-state message, a contact-by-email button and a tap action that opens the questions for one
 * category. onCreate wires the views and starts fetchData, whose callback ends in showData or
 * showNoData. The field lists is the same object the adapter displays, so the callback changes it
 * in place and showData only has to tell the adapter to redraw. Every path through fetchData stops
 * the refresh spinner.
 */
package gk.gkcurrentaffairs.payment.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.adapter.HelpSupportAdapter;
import gk.gkcurrentaffairs.payment.model.CatBean;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class HelpSupportActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, HelpSupportAdapter.OnCustomClick {

    private HelpSupportAdapter adapter;
    private View vNoData;
    private View tvNoData;
    private List<CatBean> lists = new ArrayList<>();
    private View pbLoading;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ApiPayInterface apiPayInterface;

    /**
     * When isLatestData is true the old items are cleared before the new ones are added; when
     * false the response is appended. Both callers here pass true, so a refresh replaces the list.
     * When offline no request is made: a toast is shown and the empty-state logic runs.
     */
    private void fetchData(final boolean isLatestData) {
        if (!SupportUtil.isNotConnected(this)) {
            // asynchronous request; results arrive in the callback
            apiPayInterface.getHelpSupportCat().enqueue(new Callback<List<CatBean>>() {
                @Override
                public void onResponse(Call<List<CatBean>> call, Response<List<CatBean>> response) {
                    // A null or empty body counts as no data, the same as a network failure.
                    if (response != null && response.body() != null && response.body().size() > 0) {
                        if (isLatestData) {
                            lists.clear();
                        }
                        lists.addAll(response.body());
                        showData();
                    } else {
                        showNoData();
                    }
                }

                @Override
                public void onFailure(Call<List<CatBean>> call, Throwable t) {
                    showNoData();
                }
            });
        } else {
            SupportUtil.showToastInternet(this);
            showNoData();
        }
    }

    private void initViews() {
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        vNoData = findViewById(R.id.ll_no_data);
        tvNoData = findViewById(R.id.tv_no_data);
        View tvContactUs = findViewById(R.id.tv_contact_us);
        tvContactUs.setOnClickListener(this);
        pbLoading = findViewById(R.id.player_progressbar);
        getSupportActionBar().setTitle("Help And Support");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The adapter is built on the first successful load and given lists itself, so later loads
     * only need notifyDataSetChanged.
     */
    private void showData() {
        swipeRefreshLayout.setRefreshing(false);
        if (adapter == null) {
            vNoData.setVisibility(View.GONE);
            RecyclerView view = findViewById(R.id.itemsRecyclerView);
            view.setLayoutManager(new LinearLayoutManager(this));
            adapter = new HelpSupportAdapter(lists, this);
            view.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The empty message appears only when nothing was loaded before, so a failed refresh leaves
     * the earlier items on screen.
     */
    private void showNoData() {
        swipeRefreshLayout.setRefreshing(false);
        if (lists.size() < 1) {
            pbLoading.setVisibility(View.GONE);
            tvNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // ACTION_SENDTO with a mailto URI limits the chooser to apps that can send email; the
        // subject is prefilled.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@support.example", null));
        intent.putExtra(Intent.EXTRA_SUBJECT, "Help And Support");
        startActivity(Intent.createChooser(intent, "Send email..."));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_support);
        initViews();
        fetchData(true);
    }

    @Override
    public void onCustomClick(int position) {
        Intent intent = new Intent(this, HelpQuestionActivity.class);
        intent.putExtra("cat_id", lists.get(position).getId());
        intent.putExtra("Title", lists.get(position).getTitle());
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The action-bar up arrow closes this screen, then the event still goes to the superclass.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        fetchData(true);
    }
}
