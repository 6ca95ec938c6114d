/*
 * Shows the subcategories of one category, first from the local database and then once more after
 * a single server refresh. The CategoryProperty argument decides the host, the sort direction, the
 * column count and the row layouts. A CategoryDataFromDB pass reads rows on a background task and
 * fills the shared categoryBeen list in place, which the adapter displays. If cached rows exist
 * and the device is online, fetchCategoryData calls "get-subcategories-tree". It parses the reply
 * into list, and a second pass inserts those rows before reading them again. The isFirstHit flag
 * makes sure the server is asked only once, and setUpList sorts the items and inserts an ad
 * placeholder each time it runs.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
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

/**
 * Implements OnCustomClick so the adapter can report taps on rows by their position in
 * categoryBeen.
 */
public class CategoryListAdvanceFragment extends Fragment implements CategoryListAdapter.OnCustomClick {
    private Activity activity;
    private View view, llNoData;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private String host;
    private DbHelper dbHelper;
    private String imageUrl;
    /**
     * The adapter keeps this same list instance, so the code clears it and refills it in place and
     * never assigns a new list.
     */
    private ArrayList<CategoryBean> categoryBeen = new ArrayList<>();
    private boolean isGrid;
    private long actStartTime;
    private TextView tvNoData;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Becomes true once the server request starts; after that, DB passes only display results and
     * do not start another request.
     */
    private boolean isFirstHit = false;
    private boolean isServerTranslator;
    private CategoryProperty categoryProperty;
    private int type;
    /**
     * Passed straight into the database query; LIST categories switch it to " ASC".
     */
    private String orderBy = " DESC";
    private int column = 2;
    private boolean isFetch = false;

    /**
     * Holds the parsed server rows; it is sorted and padded like categoryBeen and is passed to
     * openSubCategory on click.
     */
    List<ServerCatListBean> list;
    int INTENT_MY_EXAM = 2245;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Two chained results: request 1000 succeeding opens the exam page with INTENT_MY_EXAM,
        // and that page succeeding loads the paid module.
        if (requestCode == INTENT_MY_EXAM && resultCode == Activity.RESULT_OK) {
            SupportUtil.loadPaidModule(activity);
        } else if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            SupportUtil.openExamPage(activity, INTENT_MY_EXAM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_recycer_view_for_category_list_advance, container, false);
        activity = getActivity();
        // Start time for the "TimeTaken" logs in CategoryDataFromDB.
        actStartTime = System.currentTimeMillis();
        // Must run after inflation, because initViews looks up children of view.
        initDataFromIntent();
        initAd();
        return view;
    }

    private void initAd() {
        RelativeLayout fl = view.findViewById(R.id.adContainer);
        SupportUtil.initAds(fl, activity);
    }

    // init data from intent and bundle
    private void initDataFromIntent() {
        Bundle bundle = getArguments();
        categoryProperty = (CategoryProperty) bundle.getSerializable("cat_property");
        host = bundle.getString("host");
        if (categoryProperty != null) {

            type = categoryProperty.getType();
            // When a property exists, its host replaces the one from the bundle; gk_main_host is
            // the fallback if that is empty.
            host = categoryProperty.getHost();
            // Switches to grid rows and to descending ranking order in sortListByRanking.
            isGrid = categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_GRID;
            // Reads rows in ascending order and shows them in a single column.
            if (categoryProperty.getType() == Constants.CATEGORY_TYPE_CATEGORY_LIST) {
                orderBy = " ASC";
                column = 1;
            }

            if (SupportUtil.isEmptyOrNull(host)) {
                host = "gk_main_host";
            }
            // Runs after host is final, since the preference key is built from host and the
            // category id.
            setImageUrl();

            // Views must exist before initData, because the DB callback uses progressBar, tvNoData
            // and swipeRefreshLayout.
            initViews();
            ((AppCompatActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            ((AppCompatActivity) activity).getSupportActionBar().setTitle(categoryProperty.getTitle());
            AppApplication.getInstance().getAppAnalytics().setContentEvent(categoryProperty.getTitle());
            initData();

        } else {
            SupportUtil.showToastCentre(activity, "Error, please try later.");
            // Without a property nothing can be loaded, so the activity is closed.
            activity.finish();
        }
    }


    private void initData() {
        // A null list means read only: nothing is inserted before the fetch.
        new CategoryDataFromDB(null).execute();
    }

    class CategoryDataFromDB {
        private long startTime;
        private List<ServerCatListBean> list;
        /**
         * Written on the background thread and read in onComplete, so it is volatile to make the
         * write visible.
         */
        private volatile ArrayList<CategoryBean> fetched;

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
                                // Server rows are inserted before the fetch in the same DB call,
                                // so the re-read already includes them.
                                getDbHelper().insertCategoryData(list);
                            }

                            // Request for fetching data from DB
                            fetched = getDbHelper().fetchCategoryDataWithRank(categoryProperty.getId(), null, R.drawable.ic_category_default, imageUrl, orderBy);
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // The shown list is replaced only when the query returned rows; an empty read
                    // keeps what is already displayed.
                    if (fetched != null && fetched.size() > 0) {
                        CategoryListAdvanceFragment.this.categoryBeen.clear();
                        CategoryListAdvanceFragment.this.categoryBeen.addAll(fetched);
                    }
                    if (isDataNotEmpty()) {
                        //data has been fetched
                        showData();
                        Logger.e("TimeTaken - onPostExecute", "" + (System.currentTimeMillis() - startTime));
                        // data already there, refresh it from the server once
                        if (!isFirstHit && SupportUtil.isConnected(activity)) {
                            showDownloadRefresh();
                            fetchCategoryData();
                        }
                    } else {
                        // Empty even after the server round, so "No Data" is shown instead of
                        // another request.
                        if (isFirstHit) {
                            // no data is there
                            hideView(progressBar);
                            setText(tvNoData, "No Data");
                        } else {
                            if (SupportUtil.isConnected(activity)) {
                                fetchCategoryData();
                            } else {
                                // no data is there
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

    private void showDownloadRefresh() {
        // Posted to the view's queue so setRefreshing runs on the UI thread after the current
        // work.
        swipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(true);
            }
        });
    }

    private void setImageUrl() {
        imageUrl = AppPreferences.getString(activity, getImageUrlKey());
    }

    private void updateImageUrl(String imageUrl) {
        // An empty image_path from the server keeps the cached base URL.
        if (!SupportUtil.isEmptyOrNull(imageUrl)) {
            this.imageUrl = imageUrl;
            AppPreferences.setString(activity, getImageUrlKey(), imageUrl);
        }
    }

    private void initViews() {
        progressBar = view.findViewById(R.id.progress_bar);
        tvNoData = view.findViewById(R.id.text_view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns by default, one for LIST categories.
        mLayoutManager = new GridLayoutManager(activity, column);
        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        // Pull-to-refresh is turned off; the layout only serves as a loading indicator while the
        // server refresh runs.
        swipeRefreshLayout.setEnabled(false);
        llNoData = view.findViewById(R.id.ll_no_data);
        setUpList();
    }

    private void showData() {
        hideView(llNoData);
        setUpList();
    }

    private void showNoData() {
        hideView(progressBar);
        setText(tvNoData, "No Data");
    }

    /**
     * The adapter is created once over categoryBeen; later calls only notify it. isGrid picks both
     * the row layout and the sub-row layout.
     */
    private void setUpList() {
        sortListByRanking();
        if (mAdapter == null) {
            mAdapter = new CategoryListAdapter(activity, categoryBeen, this, isGrid ? R.layout.grid_row_for_category_advance_layout : R.layout.row_for_category_list_advance_layout, isGrid ? R.layout.row_for_sub_category_list_layout : R.layout.row_for_category_recent_view);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Grid sorts by descending ranking, other types by ascending. For example, rankings 1, 5, 3
     * become 5, 3, 1 in a grid and 1, 3, 5 in a list.
     */
    private void sortListByRanking() {
        if (categoryBeen != null && categoryBeen.size() > 0) {
            Collections.sort(categoryBeen, new Comparator<CategoryBean>() {
                @Override
                public int compare(CategoryBean t1, CategoryBean t2) {
                    return Double.compare(isGrid ? t2.getRanking() : t1.getRanking(), isGrid ? t1.getRanking() : t2.getRanking());
                }
            });

            if (list != null && list.size() > 0) {
                Collections.sort(list, (serverCatListBean, t1) -> {
                 return Double.compare(isGrid ? t1.getRanking() : serverCatListBean.getRanking(),
                        isGrid ? serverCatListBean.getRanking() : t1.getRanking());
                });
            }


            // The ad slot goes at index min(3, size): with 2 items it is appended at the end, and
            // with 10 items it becomes the fourth entry.
            int adIndex = categoryBeen.size() > 3 ? 3 : categoryBeen.size();
            categoryBeen.add(adIndex, getCategoryBeanAd());

            // An empty ServerCatListBean is placed in list by the same index rule.
            if (list != null) {
                int adIndex_ = list.size() > 3 ? 3 : list.size();
                list.add(adIndex_, new ServerCatListBean());
            }
        }
    }

    /**
     * A bean with model id 1 marks the ad slot inserted by sortListByRanking.
     */
    private CategoryBean getCategoryBeanAd() {
        CategoryBean categoryBean = new CategoryBean();
        categoryBean.setModelId(1);
        return categoryBean;
    }

    private DbHelper getDbHelper() {
        // Fetched from the application on first use and reused afterwards.
        if (dbHelper == null) {
            dbHelper = AppApplication.getInstance().getDBObject();
        }
        return dbHelper;
    }

    private void fetchCategoryData() {
        // Set before the request, so any DB pass that follows will not fetch again, and an empty
        // result then shows "No Data".
        isFirstHit = true;

        Map<String, String> params = new HashMap<>(1);
        params.put("id", "" + categoryProperty.getId());

        AppApplication.getInstance().getConfigManager().getData(0, host, "get-subcategories-tree", params, new ConfigManager.OnNetworkCall() {
            @Override
            public void onComplete(boolean isSuccessful, String result) {
                isFetch = true;
                // The spinner stops on every outcome, before the result is checked.
                swipeRefreshLayout.setRefreshing(false);
                if (isSuccessful && !SupportUtil.isEmptyOrNull(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A missing or empty "data" field counts as a failure.
                        if (!SupportUtil.isEmptyOrNull(jsonObject.optString("data"))) {
                            updateImageUrl(jsonObject.optString("image_path"));

                            try {
                                // Replaces the list field; a malformed array falls to apiFailure
                                // through JsonSyntaxException.
                                list = ConfigManager.getGson().fromJson(jsonObject.optString("data"), new TypeToken<List<ServerCatListBean>>() {
                                }.getType());

                                if (list != null && list.size() > 0) {

                                    // A second DB pass stores these rows and reloads the screen
                                    // from the database.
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
            public void onRetry(NetworkListener.Retry retry, Throwable error) {
                // If items are already shown, the retry prompt is suppressed and the cached rows
                // stay visible.
                if (categoryBeen != null && categoryBeen.size() > 0) {
                    return;
                }

                BaseUtil.showNoDataRetry(llNoData, retry);
            }
        });
    }

    private void apiFailure() {
        // Failures change the screen only when nothing is displayed.
        if (!isDataNotEmpty()) {
            showNoData();
        }
    }

    // util methods
    private String getImageUrlKey() {
        // For example, host "gk_main_host" with id 12 gives
        // "gk_main_host_get-subcategories-tree_12".
        return host + "_get-subcategories-tree_" + categoryProperty.getId();
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    private void setText(TextView textView, String message) {
        // A null view or an empty message leaves the current text and visibility as they are.
        if (textView != null && !SupportUtil.isEmptyOrNull(message)) {
            textView.setVisibility(View.VISIBLE);
            textView.setText(message);
        }
    }

    // onClick listener here
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            activity.onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onCustomItemClick(int position) {
        // The position counts the ad slot too, so the check runs against categoryBeen as
        // displayed.
        if (categoryBeen != null && categoryBeen.size() > position) {

            CategoryBean categoryBean = categoryBeen.get(position);

            // The server list and the image base URL are passed along so the subcategory screen
            // can use them.
            SupportUtil.openSubCategory(activity, list, categoryBean, categoryProperty, imageUrl, position);

        }
    }
}
