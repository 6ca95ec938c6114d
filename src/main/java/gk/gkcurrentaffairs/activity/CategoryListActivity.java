/*
 * Shows the subcategories of the category described by the intent's CategoryProperty, as a grid or
 * a single-column list. On create it reads the intent, builds the views and loads cached rows from
 * the local database off the main thread through CategoryDataFromDB. When that load finishes and
 * the device is connected, it requests "get-subcategories-tree" from the server once. The response
 * is inserted into the database and reloaded through the same class, and isFirstHit stops any
 * further requests. The image base URL is kept in preferences under a key built from the host and
 * category id, and a tapped item is passed to SupportUtil.openSubCategory together with the server
 * list.
 */
package gk.gkcurrentaffairs.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.config.statistics.BaseStatsAdsActivity;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.CategoryListAdapter;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.ServerCatListBean;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.Constants;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListActivity extends BaseStatsAdsActivity implements CategoryListAdapter.OnCustomClick {

    private String host;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Backs the adapter and is handed to it by reference, so it is cleared and refilled in place
     * and never replaced.
     */
    private ArrayList<CategoryBean> categoryBeen = new ArrayList<>();
    /**
     * Set to true as soon as a server request starts; after that, database reloads only display
     * their results and never start another fetch.
     */
    private boolean isFirstHit = false;
    private ArrayList<CategoryBean> beans;
    private DbHelper dbHelper;
    /**
     * Defaults fit the grid and other types (descending order, two columns); only
     * CATEGORY_TYPE_CATEGORY_LIST switches to " ASC" with one column. The value is passed as the
     * order argument of fetchCategoryDataWithRank.
     */
    private String orderBy = " DESC";
    private int column = 2;
    private TextView tvNoData;
    private ProgressBar progressBar;
    private CategoryProperty categoryProperty;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Last parsed server response, null until a fetch succeeds; it is sorted together with
     * categoryBeen and passed on item clicks.
     */
    List<ServerCatListBean> list;
    private Activity activity;
    private long actStartTime;
    private boolean isFetch = false;
    private View llNoData;
    private String imageUrl;
    private boolean isServerTranslator;
    /**
     * Request code for the exam page opened after request 1000 returns.
     */
    int INTENT_MY_EXAM = 2245;
    private int type;
    private boolean isGrid;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == INTENT_MY_EXAM) {
            if (resultCode == RESULT_OK) {
                SupportUtil.loadPaidModule(this);
            }
        } else if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                SupportUtil.openExamPage(this, INTENT_MY_EXAM);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_list);
        // Start point for the elapsed-time log written when the database task begins.
        actStartTime = System.currentTimeMillis();
        this.activity = this;
        // Also builds the views and starts the first load, or finishes the activity when the
        // property is missing.
        initDataFromIntent();
        SupportUtil.initAds((RelativeLayout) findViewById(R.id.ad), this);
    }

    private CategoryBean getCategoryBeanAd() {
        CategoryBean mcqSuperBean = new CategoryBean();
        mcqSuperBean.setModelId(1);
        return mcqSuperBean;
    }

    private void initData() {
        new CategoryDataFromDB(null).execute();
    }

    private void initDataFromIntent() {
        Intent intent = getIntent();
        categoryProperty = (CategoryProperty) intent.getSerializableExtra("cat_property");
        // The extra is overridden by categoryProperty.getHost() whenever the property is present,
        // and an empty host falls back to "gk_main_host".
        host = intent.getStringExtra("host");
        if (categoryProperty != null) {
            type = categoryProperty.getType();
            host = categoryProperty.getHost();
            // Only CATEGORY_TYPE_CATEGORY_GRID uses the grid item layouts; any other type gets the
            // list layouts.
            isGrid = categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_GRID;
            if (categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_LIST) {
                orderBy = " ASC";
                column = 1;
            }
            if (SupportUtil.isEmptyOrNull(host)) {
                host = "gk_main_host";
            }
            // Must run after host is final, because the preference key contains the host, and
            // before initData, because the database load passes imageUrl.
            setImageUrl();
            addStatistics(getStatisticsLevel(categoryProperty.getId(), categoryProperty.getTitle()));
            initViews();
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(categoryProperty.getTitle());
            AppApplication.getInstance().getAppAnalytics().setContentEvent(categoryProperty.getTitle());
            initData();
        } else {
            SupportUtil.showToastCentre(this, "Error, please try later.");
            finish();
        }
    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_detail);
        mLayoutManager = new GridLayoutManager(this, column);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = findViewById(R.id.swipe);
        // Pull-to-refresh is disabled; the layout serves only as a spinner shown through
        // showDownloadRefresh.
        swipeRefreshLayout.setEnabled(false);
        llNoData = findViewById(R.id.llNoData);
        // On the first call categoryBeen is empty, so the adapter starts with no rows.
        setUpList();
    }

    private void setUpList() {
        // Sorts in place before the adapter is created or notified, so the adapter always sees
        // ranking order.
        sortListByRanking();
        if (mAdapter == null) {
            // The adapter is created once; the item layout and the second layout are both chosen
            // by isGrid.
            mAdapter = new CategoryListAdapter(CategoryListActivity.this, categoryBeen, this, isGrid ? R.layout.item_category_grid : R.layout.item_category, isGrid ? R.layout.item_category_image : R.layout.layout_category_list_ad);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCustomItemClick(int position) {
        // Guards against a position that is stale after the list was cleared and refilled.
        if (categoryBeen != null && categoryBeen.size() > position) {
            CategoryBean categoryBean = categoryBeen.get(position);
            // For these two category ids a clone with setSubCat(false) is passed, so the shared
            // categoryProperty itself is not changed.
            if (categoryProperty.getCatId() == 766 || categoryProperty.getCatId() == 737) {
                CategoryProperty categoryP = categoryProperty.getClone();
                categoryP.setSubCat(false);
                SupportUtil.openSubCategory(this, list, categoryBean, categoryP, imageUrl, position);
            } else {
                SupportUtil.openSubCategory(this, list, categoryBean, categoryProperty, imageUrl, position);
            }
        }
    }

    private void apiFailure() {
        // Cached rows stay visible when a fetch fails; "No Data" appears only when nothing is
        // shown.
        if (!isDataNotEmpty()) {
            showNoData();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showNoData() {
        hideView(progressBar);
        setText(tvNoData, "No Data");
    }

    private void setImageUrl() {
        imageUrl = AppPreferences.getString(activity, getImageUrlKey());
    }

    private void fetchCategoryData() {
        // Set before the request, so the reload triggered by its response does not start another
        // fetch.
        isFirstHit = true;
        Map<String, String> params = new HashMap<>(1);
        params.put("id", "" + categoryProperty.getId());
        AppApplication.getInstance().getConfigManager().getData(0, host, "get-subcategories-tree", params, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean OK, String responseData) {
                isFetch = true;
                // The spinner is stopped on every completion, whether it succeeds or fails.
                swipeRefreshLayout.setRefreshing(false);
                if (OK && !SupportUtil.isEmptyOrNull(responseData)) {
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(responseData);
                        // optString returns "" for a missing key, so a missing or empty "data"
                        // array is treated as a failure.
                        if (!SupportUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                            // The new image path is stored before parsing, so the reload that
                            // follows uses it.
                            updateImageUrl(jsonObject.optString("image_path"));
                            try {
                                list = ConfigManager.getGson().fromJson(jsonObject.optString("data"), new TypeToken<List<ServerCatListBean>>() {
                                }.getType());
                                if (list != null && list.size() > 0) {
                                    // Server rows are written to the database and read back, so
                                    // the displayed order comes from fetchCategoryDataWithRank.
                                    new CategoryDataFromDB(list).execute();
                                } else {
                                    apiFailure();
                                }
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                apiFailure();
                            }
                        } else {
                            apiFailure();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        apiFailure();
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                        apiFailure();
                    }
                } else {
                    apiFailure();
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                // The retry view is offered only when there are no rows to keep showing.
                if (categoryBeen == null || categoryBeen.size() <= 0) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        });
    }

    /**
     * With a non-null list, inserts those rows and then reads the category back; with null, it
     * only reads. The result goes into the outer beans field, and the UI is updated in the
     * callback.
     */
    class CategoryDataFromDB {

        private long startTime;
        private List<ServerCatListBean> list;

        public CategoryDataFromDB(List<ServerCatListBean> list) {
            this.list = list;
        }

        public void execute() {


            startTime = System.currentTimeMillis();
            Logger.e("TimeTaken - onPreExecute", "" + (startTime - actStartTime));
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {


                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            if (list != null) {
                                getDbHelper().insertCategoryData(list);
                            }
                            // Reads the category's ranked rows, filling in the default drawable
                            // and the current imageUrl.
                            beans = getDbHelper().fetchCategoryDataWithRank(categoryProperty.getId(), null, R.drawable.ic_category_default, imageUrl, orderBy);
                            return null;
                        }
                    });


                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // Rows are replaced only when the reload returned some, so an empty reload
                    // keeps what is already shown.
                    if (beans != null && beans.size() > 0 && categoryBeen != null) {
                        if (!categoryBeen.isEmpty()) {
                            // The clear is announced to the adapter before addAll; showData later
                            // notifies again with the new rows.
                            categoryBeen.clear();
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        categoryBeen.addAll(beans);
                    }
                    if (isDataNotEmpty()) {
                        showData();
                        Logger.e("TimeTaken - onPostExecute", "" + (System.currentTimeMillis() - startTime));
                        // Trace: a cache load returns 5 rows, which are shown; isFirstHit is false
                        // and the device is connected, so the spinner starts and the fetch begins.
                        // The fetch's reload then shows the rows, and because isFirstHit is now
                        // true nothing more is fetched.
                        if (!isFirstHit) {
                            if (SupportUtil.isConnected(activity)) {
                                showDownloadRefresh();
                                fetchCategoryData();
                            }
                        }
                    } else {
                        // Empty even after a server fetch, so no further request is made.
                        if (isFirstHit) {
                            hideView(progressBar);
                            setText(tvNoData, "No Data");
                        } else {
                            // Empty cache on the first load: fetch when connected, otherwise
                            // report "No Internet".
                            if (SupportUtil.isConnected(activity)) {
                                fetchCategoryData();
                            } else {
                                hideView(progressBar);
                                setText(tvNoData, "No Internet");
                            }
                        }
                    }
                }
            });
        }
    }

    private boolean isDataNotEmpty() {
        return categoryBeen != null && categoryBeen.size() > 0;
    }

    private void setText(TextView textView, String text) {
        if (textView != null && !SupportUtil.isEmptyOrNull(text)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    private void showData() {
        hideView(llNoData);
        setUpList();
    }

    private void showDownloadRefresh() {
        // Posted to the view's queue so the refreshing state is applied on the main thread after
        // layout.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    /**
     * Obtained lazily from the application on first use and then reused.
     */
    private DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = AppApplication.getInstance().getDBObject();
        }
        return dbHelper;
    }

    /**
     * Only a non-empty path replaces the current URL and is saved for the next launch.
     */
    private void updateImageUrl(String imageUrl) {
        if (!SupportUtil.isEmptyOrNull(imageUrl)) {
            this.imageUrl = imageUrl;
            AppPreferences.setString(activity, getImageUrlKey(), imageUrl);
        }
    }

    /**
     * Example: host "gk_main_host" and id 12 give "gk_main_host_get-subcategories-tree_12".
     */
    private String getImageUrlKey() {
        return host + "_get-subcategories-tree_" + categoryProperty.getId();
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * The grid sorts categoryBeen by ranking descending (rankings 1.0 and 3.0 give 3.0 first), and
     * the list sorts ascending. The server list is sorted the other way: ascending for the grid
     * and descending for the list. Nothing is sorted while categoryBeen is empty.
     */
    private void sortListByRanking() {
        if (categoryBeen != null && categoryBeen.size() > 0) {
            Collections.sort(categoryBeen, new Comparator<CategoryBean>() {
                @Override
                public int compare(CategoryBean first, CategoryBean second) {
                    return isGrid ? Double.compare(second.getRanking(), first.getRanking()) :
                            Double.compare(first.getRanking(), second.getRanking());
                }
            });

            if (list != null && list.size() > 0) {
                Collections.sort(list, (o1, o2) -> isGrid ? Double.compare(o1.getRanking(), o2.getRanking()) :
                        Double.compare(o2.getRanking(), o1.getRanking()));
            }
        }
    }
}
