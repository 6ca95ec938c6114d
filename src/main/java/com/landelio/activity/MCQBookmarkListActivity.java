/*
 * Shows bookmarked questions in a RecyclerView and lets the user open or remove them. onCreate
 * sets the layout, toolbar, database helper and ads, and onResume reloads bookmarks with
 * TaskBookmarkFetch every time the screen returns. One list field is shared by the adapter, the
 * reload and the delete callback, and it is refilled in place rather than replaced. Removal runs
 * TaskBookmarkUpdate and drops the row only when that task calls back. Leaving through back or the
 * home arrow sets RESULT_OK.
 */
package com.landelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.PageAdsAppCompactActivity;
import com.helper.callback.Response;
import com.helper.util.BaseUtil;
import com.landelio.R;
import com.landelio.MCQSdk;
import com.landelio.adapter.MCQBookmarkListAdapter;
import com.landelio.bean.MCQBaseMockTestBean;
import com.landelio.listeners.MCQCallback;
import com.landelio.listeners.MCQResponseCallback;
import com.landelio.tasks.TaskBookmarkFetch;
import com.landelio.tasks.TaskBookmarkUpdate;
import com.landelio.util.MCQTemplate;
import com.landelio.util.MCQUtil;
import com.landelio.util.database.MCQDbHelper;

import java.util.ArrayList;

public class MCQBookmarkListActivity extends PageAdsAppCompactActivity {
    private MCQBookmarkListAdapter adapter;
    private MCQDbHelper dbHelper;
    /**
     * The same list object is given to the adapter and to the viewer intent; loadData and
     * deleteQuestion change it in place, so the field is never reassigned.
     */
    private ArrayList<MCQBaseMockTestBean> list = new ArrayList<>();

    private void deleteQuestion(int position) {
        // A position at or past the end is ignored, so a click arriving after the list shrank
        // starts no task.
        if (list.size() > position) {
            final MCQBaseMockTestBean base = list.get(position);
            TaskBookmarkUpdate task = new TaskBookmarkUpdate(dbHelper, base, base.getMockTestId(), base.getCatId(), base.getSubCatId(),
                    new MCQResponseCallback<Boolean>() {
                        @Override
                        public void onCallback(Boolean response) {
                            // The index is looked up again because the task finishes later and a
                            // reload or another removal may have moved the item. The row is
                            // removed whatever Boolean the task returns.
                            int index = list.indexOf(base);
                            // -1 means the item is already gone, for example after a reload
                            // cleared the list, so nothing is removed or notified.
                            if (index < 0) {
                                return;
                            }
                            list.remove(index);
                            adapter.notifyItemRemoved(index);
                            // Rebinds the rows after the removed one so their adapter positions,
                            // used for later clicks, are current.
                            adapter.notifyItemRangeChanged(index, list.size());
                            if (list.size() == 0) {
                                showNoData();
                            }
                        }

                        @Override
                        public void onResponseCallback(Boolean data, String message) {
                            // The message is ignored; this path behaves exactly like onCallback.
                            onCallback(data);
                        }
                    });
            task.execute();
        }
    }

    private void initObjects() {
        dbHelper = MCQSdk.getInstance().getDBObject(this);
    }

    private void loadData() {
        TaskBookmarkFetch task = new TaskBookmarkFetch(dbHelper, new MCQCallback<ArrayList<MCQBaseMockTestBean>>() {
            @Override
            public void onCallback(ArrayList<MCQBaseMockTestBean> list) {
                if (!(list == null || list.size() <= 0)) {
                    // The list is refilled and redrawn only when the fetched count differs from
                    // the shown count; a fetch with the same count but different items leaves the
                    // screen as it is.
                    if (MCQBookmarkListActivity.this.list.size() != list.size()) {
                        MCQBookmarkListActivity.this.list.clear();
                        MCQBookmarkListActivity.this.list.addAll(list);
                        showData();
                    }
                } else {
                    // A null or empty fetch clears the list, and showData then reveals the no-data
                    // view.
                    MCQBookmarkListActivity.this.list.clear();
                    showData();
                }
            }
        });
        task.execute();
    }

    private void openQuestion(int position) {
        Intent intent = new Intent(this, MCQBookmarkViewActivity.class);
        // The whole list goes into the intent as a Serializable extra together with the tapped
        // position, so the viewer can page through all bookmarks.
        intent.putExtra("data", list);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(MCQTemplate.get().getActionBarColor(this));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Bookmark Questions");
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    private void showData() {
        // The first call creates the layout manager and adapter; later calls hide the no-data view
        // and only notify the existing adapter.
        if (adapter == null) {
            BaseUtil.showNoData(findViewById(R.id.ll_no_data), View.GONE);
            RecyclerView view = findViewById(R.id.itemsRecyclerView);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
            view.setLayoutManager(layoutManager);
            adapter = new MCQBookmarkListAdapter(list, this, new Response.OnListClickListener<MCQBaseMockTestBean>() {
                @Override
                public void onDeleteClicked(View v, int adapterPosition, MCQBaseMockTestBean bean) {
                    deleteQuestion(adapterPosition);
                }

                // Item taps are handled through onUpdateListItem, which opens the viewer; this
                // callback does nothing.
                @Override
                public void onItemClicked(View v, MCQBaseMockTestBean bean) {

                }

                @Override
                public void onUpdateListItem(View v, int adapterPosition, MCQBaseMockTestBean bean) {
                    openQuestion(adapterPosition);
                }
            });
            view.setAdapter(adapter);
        } else {
            BaseUtil.showNoData(findViewById(R.id.ll_no_data), View.GONE);
            adapter.notifyDataSetChanged();
        }
        // Runs after either branch, so an empty list always ends with the no-data view shown.
        if (list.size() == 0) {
            showNoData();
        }
    }

    private void showNoData() {
        BaseUtil.showNoData(findViewById(R.id.ll_no_data), View.VISIBLE);
    }

    @Override
    public void OnBackPressedCustom() {
        // The result is set before the superclass handles back so that it is in place when the
        // activity finishes.
        setResult(RESULT_OK);
        super.OnBackPressedCustom();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MCQTemplate.get().getActivityLayoutBookmark());
        setupToolbar();
        initObjects();
        MCQUtil.initAds(findViewById(R.id.ll_ad), this, "mcq_bookmark");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar home arrow goes through the same custom back path, so it also returns
            // RESULT_OK.
            OnBackPressedCustom();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the viewer screen after it returns.
        loadData();
    }
}
