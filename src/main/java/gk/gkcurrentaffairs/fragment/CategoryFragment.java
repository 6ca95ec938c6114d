/*
 * Shows one category's articles or PDFs as a paged list that is read from the local database and
 * refreshed from the server. Each load reads rows from DbHelper on a TaskRunner worker into a
 * private list, then swaps them into homeBeen in the callback, and HomeAdapter shares that list.
 * Server pages come first from a queue of stored ids that still lack content (fetchArticleForId),
 * then from content older than the last listed id (fetchLatestData). Both feed DataInsert, which
 * writes the rows and reloads the list. isNetWorkCall keeps at most one of these two server calls
 * in flight, and isMoreIds moves paging from the id queue to the older-content query for good.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.config.config.ConfigManager;
import com.config.statistics.AppStatistics;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.CategoryActivity;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.activity.PDFListActivity;
import gk.gkcurrentaffairs.adapter.HomeAdapter;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.AppResponse;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.PDFViewerHandler;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.gkcurrentaffairs.util.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class CategoryFragment extends BaseFragmentGK implements HomeAdapter.OnLoadMore,
        HomeAdapter.OnClick, HomeAdapter.OnNextLoad, SwipeRefreshLayout.OnRefreshListener, SupportUtil.OnCustomResponse {
    /**
     * Single list instance shared with HomeAdapter; loads replace its contents with clear and
     * addAll rather than reassigning it, so the adapter keeps seeing the current rows.
     */
    private final ArrayList<ListBean> homeBeen = new ArrayList<>();
    private final AppStatistics appStatistics = new AppStatistics();
    String TAG = "alex";
    String urllast;
    int positionLast;
    /**
     * Category names pushed in by the host through onCategoryLoaded; when set before
     * initCategoryNames runs, the network lookup is skipped.
     */
    public HashMap<Integer, CategoryBean> mCategoryData;
    private HomeAdapter mAdapter;
    private String query = "";
    private View llNoData, pbLoader;
    private View view;
    private RecyclerView mRecyclerView;
    private Activity activity;
    private DbHelper dbHelper;
    private int catId, image;
    private String title;
    /**
     * canLoadMore turns off paging once the older-content query comes back empty. isNotFavTab is
     * false when the query filters on the favourite column. isFirstHit stays true until the first
     * fetchLatestData response. isMoreIds selects paging by the stored id queue and is cleared
     * once that queue is used up.
     */
    private boolean canLoadMore = true, isNotFavTab = true, isWebView,
            isTypePdf, isFirstHit = true, isMoreIds = true;
    /**
     * Set from the is_load argument or on the first onRefreshFragment; while true, each onResume
     * reloads from the database.
     */
    private boolean isLoaded = false;
    private View viewLoadMore;
    /**
     * Ids returned by fetchLatestEmptyIds; written on the database worker and read on the main
     * thread when the next page is requested.
     */
    private String[] ids;
    private TextView tvNoData;
    private boolean isNotification;
    private int subCatID;
    private Handler handler = new Handler();
    /**
     * Records whether the latest fetchLatestData response had rows, so DataInsert can tell an
     * empty reread after a non-empty reply apart from a plain empty result.
     */
    private boolean isDataFetchSuccessfullyFromServer;
    /**
     * True while fetchLatestData or fetchArticleForId waits for its reply; both check it first and
     * clear it in onComplete, so a second request is dropped rather than queued.
     */
    private boolean isNetWorkCall = false;
    private SwipeRefreshLayout swipeRefreshLayout;
    private NetworkUtil networkHandler;
    /**
     * Kept as one instance once created, because updateAdapter refills it in place and the same
     * map goes to the adapter and to DescActivity.
     */
    private HashMap<Integer, CategoryBean> categoryHashMap;
    private CategoryProperty categoryProperty = null;
    /**
     * Value returned by fetchHomeData on each reload; fetchLatestData sends it as max_content_id
     * when paging backward.
     */
    private int lastIdOfList = 0;


    /**
     * Adapter refreshes are posted to the handler so that notifyDataSetChanged runs on the looper
     * of the thread that created the handler, not on whichever thread calls this listener.
     */
    private final AppResponse.ListModifyListener mListModifyListener = new AppResponse.ListModifyListener() {
        @Override
        public void onNotifyDataSetChangedInMainThread() {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    };

    /**
     * Recreates the handler lazily if the field was cleared, so callers always get one to post to.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new Handler();
        }
        return handler;
    }

    /**
     * Posts fetchIds(false) with zero delay, so the id refresh starts on a later turn of the
     * handler's loop; with false it only refreshes ids and the adapter's max id, then hides the
     * load-more row instead of fetching.
     */
    public void callIdFunc() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new fetchIds(false).execute();
            }
        }, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_category, container, false);
        activity = getActivity();
        appStatistics.registerLifecycle(getLifecycle(), activity, getArguments());
        // Order matters: arguments are read before setupList so that isNotFavTab, catId, image and
        // categoryProperty are set when the adapter is built, and views are bound before setupList
        // attaches the adapter to mRecyclerView.
        initDataFromArg();
        initViews();
        setupList();
        initCategoryNames();
        return view;

    }

    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getInt("cat_id");
            title = bundle.getString("Title");
            subCatID = bundle.getInt("data", 0);
            isWebView = bundle.getBoolean("web_view", false);
            isTypePdf = bundle.getBoolean("_Click_Article", false);
            isNotification = bundle.getBoolean("type", false);
            image = bundle.getInt("image");
            // query is taken from the arguments only when a category id is given; otherwise it
            // keeps its empty default.
            if (catId != 0) {
                query = bundle.getString("query");
            }
            if (query == null) {
                query = "";
            }
            // A query that mentions the favourite column marks this as the favourites tab, which
            // gets no paging listeners and no server refresh.
            isNotFavTab = !query.contains(DbHelper.COLUMN_FAV);
            // Only an object whose class is exactly CategoryProperty is accepted; a subclass or
            // any other type leaves categoryProperty null.
            if (bundle.getSerializable("cat_property") != null && bundle.getSerializable("cat_property").getClass() == CategoryProperty.class) {
                categoryProperty = (CategoryProperty) bundle.getSerializable("cat_property");
            }
            isLoaded = bundle.getBoolean("is_load", false);
            // loadData only starts an asynchronous database read here; the list updates run later
            // in its callback.
            if (isLoaded) {
                loadData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isLoaded) {
            loadData();
        }
    }

    private void loadData() {
        // Records a statistics level built from the category id and title each time data is
        // loaded.
        if (appStatistics != null) {
            appStatistics.addStatistics(appStatistics.getStatisticsLevel(catId, title));
        }
        new DataFromDB().execute();
    }

    private void initViews() {
        if (view != null) {
            mRecyclerView = view.findViewById(R.id.recyclerView);
            // Rows are stacked vertically and not reversed.
            mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
            swipeRefreshLayout.setOnRefreshListener(this);
            llNoData = view.findViewById(R.id.ll_no_data);
            viewLoadMore = view.findViewById(R.id.ll_load_more);
            tvNoData = view.findViewById(R.id.tv_no_content);
            // Placeholder text that shows until a load either fills the list or shows the no-data
            // state.
            tvNoData.setText("Processing, Please wait...");
            pbLoader = view.findViewById(R.id.pb_loader);
        }
    }

    @Override
    public void onRefreshFragment() {
        // The first call loads from the database and marks the fragment loaded. Later calls only
        // retry the category-name lookup, and only when it never filled categoryHashMap while rows
        // are already shown.
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        } else {
            if (categoryHashMap == null && homeBeen != null && homeBeen.size() > 0) {
                initCategoryNames();
            }
        }
    }

    @Override
    public void onRefresh() {
        // A swipe asks the server for the newest content only on a regular category tab;
        // favourites and notification lists do not contact the server here.
        if (isNotFavTab && !isNotification) {
            fetchLatestData(true);
        }
    }

    private void showNoData() {
        // The no-data view is held back until the first server response, so an empty cache on
        // first open does not flash an empty state.
        if (!isFirstHit && (homeBeen == null || homeBeen.size() < 1)) {
            showNoDataViews();
        }
    }

    private void setupList() {
        // The fragment always handles clicks, but the adapter gets it as load-more and next-load
        // listener only outside the favourites tab; for favourites both are null.
        mAdapter = new HomeAdapter(activity, true, catId, homeBeen, this,
                isNotFavTab ? this : null,
                isNotFavTab ? this : null, activity);
        mAdapter.setImageRes(image);
        if (categoryProperty != null) {
            mAdapter.setImageUrl(categoryProperty.getImageUrl());
        }
        mAdapter.setTypePdf(isTypePdf);
        mAdapter.setCategoryProperty(categoryProperty);
        // categoryHashMap may still be null at this point; updateAdapter passes the map again once
        // the names arrive.
        mAdapter.setCategoryHashMap(categoryHashMap);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onLoadMore() {
        // Paging starts only when a connection is reported; otherwise the scroll callback is
        // ignored.
        if (SupportUtil.isConnected(activity)) {
            loadMoreData();
        }
    }

    private void loadMoreData() {
        // When offline, the load-more row is hidden and nothing is requested.
        if (SupportUtil.isNotConnected(activity)) {
            hideView(viewLoadMore);
            return;
        }
        // The load-more row being GONE is a second guard. It is shown before a page is requested
        // and hidden by onCustomResponse or the failure paths, so repeated scroll callbacks start
        // at most one page.
        if (!isNetWorkCall && viewLoadMore != null && viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            showView(viewLoadMore);
            manageMoreData();
        }
    }

    private void manageMoreData() {
        if (!isNetWorkCall) {
            // Pages come first from the queue of stored ids. Once that queue is empty, isMoreIds
            // is cleared and paging switches to content older than lastIdOfList. While a call is
            // running, the load-more row is hidden instead.
            if (ids != null && ids.length > 0 && isMoreIds) {
                fetchArticleForId(ids);
                return;
            }
            isMoreIds = false;
            fetchLatestData(false);
        } else {
            hideView(viewLoadMore);
        }
    }

    private void updateFavStatus(final int position) {
        // The in-memory flag is flipped and shown first, then a worker writes the new value.
        // Example: an item with isFav true becomes false, the toast says Removed and the column is
        // written as 0; a non-favourite gets 1 and Saved.
        if (homeBeen != null && homeBeen.size() > position) {
            final boolean status = homeBeen.get(position).isFav();
            homeBeen.get(position).setFav(!status);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            SupportUtil.showToastCentre(activity, (status ? " Removed " : " Saved "));
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            getDbHelper().updateArticle(homeBeen.get(position).getId(),
                                    DbHelper.COLUMN_FAV, status ? 0 : 1, catId);

                            return null;
                        }
                    });
                    return null;
                }
            });
        }
    }

    /**
     * Fetches content of the category older than the given max content id from the server.
     */
    private void fetchLatestData(boolean isCheckRecent) {
        // A recent check sends 999999999 as the bound so the newest content comes back; paging
        // sends lastIdOfList instead. Example: with lastIdOfList 4521, the request asks for
        // content older than id 4521.
        long maxContentId = isCheckRecent ? 999999999L : lastIdOfList;
        if (!isNetWorkCall) {
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(true);
            }
            isNetWorkCall = true;
            Map<String, String> map = new HashMap<>(2);
            // getCatId sends subCatID when the arguments gave a non-zero one, else catId.
            map.put("id", "" + getCatId());
            map.put("max_content_id", maxContentId + "");
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host",
                    "get-previous-content-by-cat-id", map,
                    new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String data) {
                            Logger.e("fetchLatestData");
                            // Any completed response ends the first hit, which lets showNoData and
                            // handleData show the empty state from then on.
                            isFirstHit = false;
                            List<ServerBean> idBeen = null;
                            // A failed call or empty body shows the empty state if nothing is
                            // listed and hides the load-more row.
                            if (!isSuccess || SupportUtil.isEmptyOrNull(data)) {
                                showNoData();
                                hideView(viewLoadMore);
                            } else {
                                try {
                                    idBeen = ConfigManager.getGson().fromJson(data, new TypeToken<List<ServerBean>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                Logger.e("fetchLatestData after convert");
                                if (idBeen != null && idBeen.size() > 0) {
                                    isDataFetchSuccessfullyFromServer = true;
                                    // isDelete is true only for a recent check inside
                                    // CategoryActivity or PDFListActivity. In CategoryActivity the
                                    // host is then also asked for its latest ids with the same
                                    // upper bound.
                                    new DataInsert(idBeen, isCatDelete(isCheckRecent)).execute();
                                    if (isCatDelete(isCheckRecent) && activity instanceof CategoryActivity) {
                                        ((CategoryActivity) activity).fetchLatestIds(999999999L);
                                    }
                                    // Rows arrived, so the load-more row is hidden and, in the
                                    // older-content phase, paging stays enabled.
                                    onCustomResponse(true);
                                } else {
                                    isDataFetchSuccessfullyFromServer = false;
                                    // An empty page while paging disables further paging once
                                    // isMoreIds is false; an empty recent check only shows the
                                    // empty state.
                                    if (!isCheckRecent) {
                                        onCustomResponse(false);
                                    } else {
                                        showNoData();
                                    }
                                }
                            }
                            // Cleared after every completed response, success or failure, so the
                            // next refresh or page can start.
                            isNetWorkCall = false;
                            if (swipeRefreshLayout != null) {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }

                        @Override
                        public void onRetry(NetworkListener.Retry retry, Throwable t) {
                            // The retry prompt replaces the list only when nothing is shown;
                            // otherwise the cached rows stay visible.
                            if (homeBeen == null || homeBeen.size() <= 0) {
                                BaseUtil.showNoDataRetry(llNoData, retry);
                            }
                        }
                    });
        }

    }

    private boolean isCatDelete(boolean isCheckRecent) {
        // Only a recent check can ask for stored rows to be replaced, and only with one of the two
        // listed host activities; every other case keeps them.
        if (!isCheckRecent)
            return false;
        if (activity instanceof CategoryActivity)
            return true;
        else if (activity instanceof PDFListActivity)
            return true;
        else
            return false;
    }


    /**
     * Fetches the content for the given ids from the server.
     */
    public void fetchArticleForId(String[] idArray) {
        // Guarded by isNetWorkCall like fetchLatestData. The ids go as one bracketed string built
        // by toString, and the results are inserted without deleting stored rows.
        if (!isNetWorkCall) {
            isNetWorkCall = true;
            Map<String, String> map = new HashMap<>(1);
            map.put("id_array", toString(idArray));
            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host",
                    "get-content-by-product-ids-array", map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String data) {
                            List<ServerBean> idBeen = null;
                            if (!isSuccess || SupportUtil.isEmptyOrNull(data)) {
                                // A failure or empty reply hides the load-more row; canLoadMore
                                // changes only if isMoreIds is already false.
                                onCustomResponse(false);
                            } else {
                                try {
                                    idBeen = ConfigManager.getGson().fromJson(data, new TypeToken<List<ServerBean>>() {
                                    }.getType());
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (idBeen != null && idBeen.size() > 0) {
                                    new DataInsert(idBeen, false).execute();
                                    onCustomResponse(true);
                                } else {
                                    onCustomResponse(false);
                                }
                            }
                            isNetWorkCall = false;
                        }
                    });
        }
    }

    /**
     * Joins the entries in Arrays.toString style but with bare commas: {"12","15"} gives
     * "[12,15]", an empty array gives "[]" and null gives "null".
     */
    public String toString(Object[] a) {
        if (a == null)
            return "null";
        int iMax = a.length - 1;
        if (iMax == -1)
            return "[]";

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no exit test; it returns right after appending the element at iMax, so
        // commas fall only between entries.
        for (int i = 0; ; i++) {
            b.append(String.valueOf(a[i]));
            if (i == iMax)
                return b.append(']').toString();
            b.append(",");
        }
    }

    @Override
    public void onNextLoad() {
        manageMoreData();
    }

    @Override
    public void onCustomResponse(boolean canMore) {
        // The result decides canLoadMore only in the older-content phase; while the id queue is in
        // use, more pages stay allowed.
        hideView(viewLoadMore);
        if (!isMoreIds) {
            canLoadMore = canMore;
        }
    }

    @Override
    public void onCustomItemClick(final int position, int action) {

        // Any other action toggles the item's favourite state.
        if (action == HomeAdapter.ACTION_OPEN) {
            // Articles open in DescActivity with the query, category data and display flags. PDFs
            // first look up their stored path on a worker.
            if (!isTypePdf) {
                Intent intent = new Intent(activity, DescActivity.class);
                intent.putExtra("data", homeBeen.get(position).getId());
                intent.putExtra("query", query);
                intent.putExtra("cat_id", catId);
                intent.putExtra("image", image);
                intent.putExtra("cat_property", categoryHashMap);
                if (categoryProperty != null) {
                    intent.putExtra("date_visibility", categoryProperty.isDate());
                    intent.putExtra("image_url", categoryProperty.getImageUrl());
                }
                intent.putExtra("web_view", isWebView);
                activity.startActivity(intent);
            } else {

                // The position and, later, the path are kept so that onActivityResult can reopen
                // the same PDF.
                positionLast = position;
                TaskRunner.getInstance().executeAsync(new Callable<String>() {

                    @Override
                    public String call() throws Exception {
                        final String[] url = new String[1];
                        getDbHelper().callDBFunction(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                url[0] = getDbHelper().getUrlForPDF(homeBeen.get(position).getId());
                                return null;
                            }
                        });
                        return url[0];
                    }
                }, new TaskRunner.Callback<String>() {
                    @Override
                    public void onComplete(String url) {
                        // A null or empty path means no file is stored for this row, so the user
                        // is told to pick another.
                        if (!SupportUtil.isEmptyOrNull(url)) {
                            urllast = url;
                            openPdf(position, urllast, true);
                        } else {
                            SupportUtil.showToastCentre(activity, "Error, Please click on other PDF.");
                        }
                    }
                });

            }
        } else {
            updateFavStatus(position);
        }
    }


    private void openPdf(final int position, String path, boolean isReLaunch) {

        // The stored path is split on slashes into an id and a file name. Example: "12/notes.pdf"
        // gives id 12 and name notes.pdf, and getFileUrl builds base URL +
        // download-pdf/12/notes.pdf.
        final String[] splitArray = path.split("/");
        String title = "PDF";
        String category = null;
        // A position outside the list falls back to the title PDF and no category.
        if (position >= 0 && homeBeen.size() > position) {
            title = homeBeen.get(position).getTitle();
            category = homeBeen.get(position).getCategory();
        }
        PDFViewerHandler.openActivity(activity, Integer.parseInt(splitArray[0]), title, splitArray[1], AppPreferences.getBaseUrl(activity), getFileUrl(Integer.parseInt(splitArray[0]), splitArray[1]), category, "download_pdf", isReLaunch);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the launched screen returns OK with request code 1991, the last PDF is opened again
        // if its row still exists.
        if (requestCode == 1991 && resultCode == Activity.RESULT_OK) {
            if (homeBeen != null && homeBeen.size() > positionLast) {
                openPdf(positionLast, urllast, true);
            }
        }
    }

    /**
     * Runs on the database worker. It refreshes the id queue and gives the adapter the first id,
     * or 0 when the queue is empty. It is skipped once paging has left the id phase, so ids then
     * keeps its last value.
     */
    private void getMoreIds() {
        if (isMoreIds) {
            ids = getDbHelper().fetchLatestEmptyIds(query, catId);
            if (mAdapter != null && activity != null) {
                if (ids != null && ids.length > 0) {
                    mAdapter.setMaxId(Integer.parseInt(ids[0]));
                } else {
                    mAdapter.setMaxId(0);
                }
            }
        }
    }

    private DbHelper getDbHelper() {
        // Fetched once from the application and reused for every database call.
        if (dbHelper == null) {
            dbHelper = AppApplication.getInstance().getDBObject();
        }
        return dbHelper;
    }

    public void refreshFragment() {
        // Rereads the database; on a first hit of a regular tab this also leads to a recent server
        // check.
        new DataFromDB().execute();
    }

    private void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    private void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    class DataFromDB {
        /**
         * Rows are read into this private list on the worker and copied into homeBeen only in the
         * completion callback.
         */
        private final ArrayList<ListBean> rows = new ArrayList<>();

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            lastIdOfList = getDbHelper().fetchHomeData(rows, query, catId,
                                    isTypePdf, null);
                            // The id queue is refreshed here only when no recent server check will
                            // follow. On the first load of a regular tab, DataInsert refreshes it
                            // after the server replies.
                            if (!isNotFavTab || !isFirstHit || isNotification) {
                                getMoreIds();
                            }
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void o) {
                    homeBeen.clear();
                    homeBeen.addAll(rows);
                    mListModifyListener.onNotifyDataSetChangedInMainThread();
                    handleData();
                    // The first database load of a regular tab triggers one recent server check;
                    // its response clears isFirstHit, so later reloads skip this.
                    if (isNotFavTab && isFirstHit && !isNotification) {
                        fetchLatestData(true);
                    }

                }
            });
        }
    }

    private void handleData() {
        // With rows, the empty state is hidden and a post to the view drops recycled views before
        // notifying, so rebinding uses the current rows. Without rows, the empty state shows
        // unless the first check of a regular tab is still pending or a server call is running.
        if (homeBeen != null && homeBeen.size() > 0 && llNoData != null && mRecyclerView != null && mAdapter != null) {
            llNoData.setVisibility(View.GONE);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mRecyclerView.getRecycledViewPool().clear();
                    mAdapter.notifyDataSetChanged();
                }
            });
        } else {
            if ((!(isFirstHit && isNotFavTab)) && !isNetWorkCall) {
                showNoDataViews();
            }
        }
    }

    /**
     * Writes the server rows for catId, replacing stored rows when isDelete is set. It then
     * rereads the list, lastIdOfList and the id queue inside the same database call.
     */
    class DataInsert {

        private List<ServerBean> idBeen;
        private boolean isDelete;
        private final ArrayList<ListBean> rows = new ArrayList<>();

        DataInsert(List<ServerBean> idBeen, boolean isDelete) {
            this.idBeen = idBeen;
            this.isDelete = isDelete;
        }

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            getDbHelper().insertArticle(idBeen, catId, isTypePdf, isDelete);
                            lastIdOfList = getDbHelper().fetchHomeData(rows, query, catId,
                                    isTypePdf, null);
                            getMoreIds();
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void o) {
                    homeBeen.clear();
                    homeBeen.addAll(rows);
                    mListModifyListener.onNotifyDataSetChangedInMainThread();
                    // If the server returned rows but the reread list is still empty, another page
                    // is requested at once instead of showing the empty state.
                    if (isDataFetchSuccessfullyFromServer && (homeBeen != null && homeBeen.size() <= 0)) {
                        onLoadMore();
                    } else {
                        handleData();
                    }

                }
            });
        }
    }

    /**
     * Does the same id refresh as getMoreIds; its callback then either goes on paging when
     * isNetWorkUpdate is true or only hides the load-more row.
     */
    class fetchIds {
        private boolean isNetWorkUpdate;

        public fetchIds(boolean isNetWorkUpdate) {
            this.isNetWorkUpdate = isNetWorkUpdate;
        }

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    if (isMoreIds) {
                        getDbHelper().callDBFunction(new Callable<Void>() {
                            @Override
                            public Void call() throws Exception {
                                ids = getDbHelper().fetchLatestEmptyIds(query, catId);
                                if (mAdapter != null) {
                                    if (ids != null && ids.length > 0) {
                                        mAdapter.setMaxId(Integer.parseInt(ids[0]));
                                    } else {
                                        mAdapter.setMaxId(0);
                                    }
                                }
                                return null;
                            }
                        });
                    }
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void o) {
                    if (isNetWorkUpdate) {
                        // Same choice as manageMoreData: use the id queue while it has entries,
                        // otherwise leave the id phase for good and page by lastIdOfList.
                        if (ids != null && ids.length > 0 && isMoreIds) {
                            fetchArticleForId(ids);
                        } else {
                            isMoreIds = false;
                            fetchLatestData(false);
                        }

                    } else {
                        hideView(viewLoadMore);
                    }
                }
            });
        }
    }


    private void showNoDataViews() {
        // The empty state is shown only while the fragment still holds its activity.
        if (activity != null) {
            BaseUtil.showNoData(llNoData, View.VISIBLE);
        }
    }

    private int getCatId() {
        return subCatID == 0 ? catId : subCatID;
    }

    private void initCategoryNames() {
        // Names the host already pushed are used directly; otherwise they are fetched for catId
        // and image, and a failure is only logged.
        if (mCategoryData != null) {
            updateAdapter(mCategoryData);
        } else {
            getNetworkUtil().fetchCategoryHashData(catId, image,
                    new Response.Callback<HashMap<Integer, CategoryBean>>() {
                        @Override
                        public void onFailure(Exception e) {
                            Logger.e(e.toString());
                        }

                        @Override
                        public void onSuccess(HashMap<Integer, CategoryBean> categoryBeanSparseArray) {
                            updateAdapter(categoryBeanSparseArray);
                        }
                    });
        }


    }


    private NetworkUtil getNetworkUtil() {
        if (networkHandler == null) {
            networkHandler = new NetworkUtil(activity);
        }
        return networkHandler;
    }

    /**
     * Only stores the map; it takes effect on the next initCategoryNames, in onCreateView or from
     * onRefreshFragment.
     */
    public void onCategoryLoaded(HashMap<Integer, CategoryBean> data) {
        mCategoryData = data;
    }

    private void updateAdapter(HashMap<Integer, CategoryBean> data) {
        if (data != null) {
            // The map is cleared and the adapter notified before it is refilled, then it is handed
            // over again with the recycled pool cleared, so rows bound with old names are rebuilt.
            // A null argument leaves the map unchanged but still refreshes the adapter.
            if (categoryHashMap == null) {
                categoryHashMap = new HashMap<>();
            }
            categoryHashMap.clear();
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            categoryHashMap.putAll(data);
        }
        if (mAdapter != null) {
            mAdapter.setCategoryHashMap(categoryHashMap);
            mRecyclerView.getRecycledViewPool().clear();
            mAdapter.notifyDataSetChanged();
        }
    }

    private String getFileUrl(int id, String pdf) {
        // A positive id puts the file under the download-pdf path; zero or a negative id treats
        // pdf as a path relative to the base URL.
        if (id > 0)
            return AppPreferences.getBaseUrl(activity) + "download-pdf/" + id + "/" + pdf;
        else
            return AppPreferences.getBaseUrl(activity) + pdf;
    }
}
