/*
 * Shows one day's articles of a category as a stack of vertically swiped pages that ends in a quiz
 * page. Fragment arguments feed loadData, which reads stored rows on a background task, draws the
 * pager and then, on the first load, asks the server for contents by date. DataInsert stores that
 * reply, rereads the rows and redraws only when the page count changed. homeBeen is the page list
 * shared by both background tasks; updateViewPager copies it into the adapter. Loading starts
 * either at creation when the arguments ask for it, or on the first onRefreshFragment call.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.config.config.ConfigManager;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.CategoryHeaderActivity;
import gk.gkcurrentaffairs.activity.DescActivity;
import gk.gkcurrentaffairs.activity.PDFListActivity;
import gk.gkcurrentaffairs.adapter.CategoryHeaderAdapter;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.stackviewpager.OrientedViewPager;
import gk.gkcurrentaffairs.stackviewpager.VerticalStackTransformer;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.ProgressListener;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

public class CategoryHeaderDetailFragment extends BaseFragmentGK {

    /**
     * Pages to show: the stored rows for the day, followed by one quiz page that addQuizScreen
     * appends before every redraw. Background tasks replace its contents, so the pager never reads
     * it directly.
     */
    private ArrayList<ListBean> homeBeen = new ArrayList<>();
    private DbHelper dbHelper;
    private boolean isFirstHit = true;
    private int catId = 0;
    private OrientedViewPager mOrientedViewPager;
    private CategoryHeaderAdapter mAdapter;
    private NetworkUtil networkHandler;
    /**
     * date arrives as year, three-letter month and day (yyyyMMMdd); the helpers below turn it into
     * other forms, falling back to today when it does not parse.
     */
    private String query = "", title, date;
    private View llNoData;
    private int image;
    private boolean isWebView;
    /**
     * Set while a server request is open, so a second fetchLatestData call is dropped; it is
     * cleared when the reply completes.
     */
    private boolean isNetWorkCall = false;
    private Activity activity;
    /**
     * Copy of homeBeen handed to the adapter; click positions from the adapter index into this
     * list.
     */
    private ArrayList<ListBean> mAdapterList = new ArrayList<>();
    private View view;
    private ShimmerFrameLayout mShimmerViewContainer;
    private HashMap<Integer, CategoryBean> categoryHashMap;
    private int subCatID;
    private boolean isTypePdf;
    /**
     * True once the first load has begun, so onRefreshFragment loads at most once.
     */
    private boolean isLoaded = false;

    /**
     * An article click maps its position to an id through mAdapterList; the quiz click ignores the
     * text id and uses the day's date instead.
     */
    private CategoryHeaderAdapter.OnCustomClick mCategoryListener = new CategoryHeaderAdapter.OnCustomClick() {
        @Override
        public void onOpenArticle(int currentItem) {
            openArticleActivity(mAdapterList.get(currentItem).getId());
        }

        @Override
        public void onOpenQuiz(String textId) {
            openQuiz();
        }

        @Override
        public void onShareArticle(View imagePickerView, int articleId) {
            shareArticleLink(articleId);
        }

        @Override
        public void onQuizVisibility(int visibility) {

        }
    };

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        // The view must be set before initUi, and initUi must run before initDataFromArg, because
        // loading may start at once and draw into those views.
        view = layoutInflater.inflate(R.layout.fragment_category_header_data, container, false);
        activity = getActivity();
        initUi();
        initDataFromArg();
        return view;
    }

    /**
     * Appends the quiz page as the last page. When the list already ends with that page, it is not
     * added again, so repeated redraws show one quiz page and never a growing run of them.
     */
    private void addQuizScreen() {
        if (homeBeen != null && homeBeen.size() > 0 && homeBeen.get(homeBeen.size() - 1).getId() == CategoryHeaderAdapter.QUIZ_ID)
            return;
        ListBean listBean = new ListBean();
        listBean.setId(CategoryHeaderAdapter.QUIZ_ID);
        listBean.setText("Quiz");
        homeBeen.add(listBean);
    }

    /**
     * isLatest only feeds isCatDelete, which decides whether stored rows may be dropped when the
     * reply is inserted.
     */
    private void fetchLatestData(final boolean isLatest) {
        if (!isNetWorkCall) {
            isNetWorkCall = true;
            // The request names the category (the sub-category when one is set), the date in
            // yyyyMMdd form, and is_previous_or_next set to 1.
            Map<String, String> classMap = new HashMap<>(3);
            classMap.put("id", "" + getCatId());
            classMap.put("date", getFormattedDate(date));
            classMap.put("is_previous_or_next", "1");

            AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host", "get-contents-by-next-or-previous-date", classMap, new ConfigManager.OnNetworkCall() {
                @Override
                public void onComplete(boolean status, final String response) {
                    List<ServerBean> mList = null;
                    Logger.e("fetchLatestData");
                    // Any completed reply, good or bad, ends the first hit, so loadData will not
                    // fetch again.
                    isFirstHit = false;
                    if (status && !SupportUtil.isEmptyOrNull(response)) {
                        try {
                            mList = ConfigManager.getGson().fromJson(response, new TypeToken<List<ServerBean>>() {
                            }.getType());
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        Logger.e("fetchLatestData after convert");
                        if (mList != null && mList.size() > 0) {
                            // Storing and rereading happen off the main thread; DataInsert redraws
                            // by itself when needed.
                            new DataInsert(mList, isCatDelete(isLatest)).execute();
                        } else {
                            // A failed, empty or unparsable reply keeps the current pages and
                            // their quiz page on screen.
                            setupViewPager();
                        }
                    } else {
                        setupViewPager();
                    }
                    isNetWorkCall = false;
                }

                @Override
                public void onRetry(NetworkListener.Retry retry, Throwable throwable) {
                    // With pages already on screen a failed request stays silent. Only an empty
                    // screen shows the retry view, and its progress toggles the shimmer.
                    if (homeBeen != null && homeBeen.size() > 0) {
                        return;
                    }
                    BaseUtil.showNoDataRetry(llNoData, retry, new Response.Progress() {
                        @Override
                        public void onStartProgressBar() {
                            startShimmerAnimation();
                        }

                        @Override
                        public void onStopProgressBar() {
                            stopShimmerAnimation();
                        }
                    });
                }
            });
        }
    }

    /**
     * Writes a server reply into the database, then rereads the day's rows. The check uses
     * mList.size() + 1 because homeBeen also holds the quiz page. With 5 stored rows and 6 pages
     * nothing changed, so there is no redraw. With 7 rows the list is replaced and redrawn. An
     * empty reread keeps the old pages but still marks an update.
     */
    class DataInsert {
        private List<ServerBean> idBeen;
        private boolean isDelete;
        boolean isUpdateList = false;

        private DataInsert(List<ServerBean> idBeen, boolean isDelete) {
            this.idBeen = idBeen;
            this.isDelete = isDelete;
        }

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // The insert and the reread run inside one callDBFunction call on the
                    // background task; isUpdateList is read after it returns.
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            final String serverDate = getServerFormattedDate(date);
                            getDbHelper().insertArticle(idBeen, getCatId(), isTypePdf, isDelete);
                            ArrayList<ListBean> mList = getDbHelper().fetchHomeDataByDate(serverDate, query, getCatId(), isTypePdf, false);
                            if (mList.size() + 1 != homeBeen.size()) {
                                if (mList.size() > 0) {
                                    homeBeen.clear();
                                    homeBeen.addAll(mList);
                                }
                                isUpdateList = true;
                            }
                            return null;
                        }
                    });
                    return isUpdateList;
                }
            }, new TaskRunner.Callback<Boolean>() {
                @Override
                public void onComplete(Boolean result) {
                    // Redraws only when the list changed and has pages; setupViewPager then
                    // appends the quiz page that the replacement dropped.
                    if (result && homeBeen.size() > 0)
                        setupViewPager();
                }
            });
        }
    }


    /**
     * A nonzero sub-category id takes precedence over the category id in every query, request and
     * article intent.
     */
    private int getCatId() {
        if (subCatID != 0)
            return subCatID;
        return catId;
    }

    private DbHelper getDbHelper() {
        if (dbHelper == null) {
            dbHelper = AppApplication.getInstance().getDBObject();

        }
        return dbHelper;
    }

    /**
     * Turns a yyyy-MMM-dd string into yyyyMMdd; for example, the month token Mar gives 03. A
     * string that does not parse yields 0.
     */
    private String getFormattedCurrentDate(String dates) {
        SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = "0";
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MMM-dd", Locale.US);
            Date mDate = simpleDateFormat.parse(dates);
            date = requiredFormat.format(mDate);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Turns the yyyyMMMdd date into yyyyMMdd for the server and the quiz. A null, empty or
     * unparsable date gives today instead, so the request always carries a date.
     */
    private String getFormattedDate(String date) {
        Date mDate;
        SimpleDateFormat requiredFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (!TextUtils.isEmpty(date)) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMMdd", Locale.US);
            try {
                mDate = simpleDateFormat.parse(date);
            } catch (ParseException e) {
                mDate = Calendar.getInstance().getTime();
            }
            if (mDate != null)
                return requiredFormat.format(mDate);
        }
        return requiredFormat.format(Calendar.getInstance().getTime());
    }

    private NetworkUtil getNetworkUtil() {
        if (networkHandler == null)
            networkHandler = new NetworkUtil(activity);
        return networkHandler;
    }

    /**
     * Turns the yyyyMMMdd date into the yyyy-MM-dd form used to read stored rows; an unparsable
     * date reads today's rows.
     */
    private String getServerFormattedDate(String date) {
        SimpleDateFormat serverFormat = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat idFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date mDate;
        try {
            mDate = serverFormat.parse(date);
        } catch (ParseException e) {
            mDate = Calendar.getInstance().getTime();
        }
        return idFormat.format(mDate);
    }

    /**
     * Loads the category details the adapter uses when no title was passed. On success the shared
     * map is refilled in place. If the adapter already exists it gets the map and redraws;
     * otherwise updateViewPager hands the map over later.
     */
    private void initCategoryNames() {
        getNetworkUtil().fetchCategoryHashData(catId, image, new Response.Callback<HashMap<Integer, CategoryBean>>() {
            @Override
            public void onFailure(Exception e) {
                Logger.e(e.toString());
            }

            @Override
            public void onSuccess(HashMap<Integer, CategoryBean> categoryHashMap) {
                if (categoryHashMap != null) {
                    if (CategoryHeaderDetailFragment.this.categoryHashMap == null) {
                        CategoryHeaderDetailFragment.this.categoryHashMap = new HashMap<>();
                    }
                    CategoryHeaderDetailFragment.this.categoryHashMap.clear();
                    CategoryHeaderDetailFragment.this.categoryHashMap.putAll(categoryHashMap);
                }
                if (mAdapter != null) {
                    mAdapter.setCategoryHashMap(CategoryHeaderDetailFragment.this.categoryHashMap);
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * cat_id and data give the category and sub-category, _Click_Article selects PDF rows, and
     * date gives the day to show. query is read only for a nonzero cat_id and is never left null,
     * since it goes into the database query and the article intent. With is_load set the data
     * loads now; otherwise onRefreshFragment loads it later.
     */
    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getInt("cat_id", 0);
            subCatID = bundle.getInt("data", 0);
            isTypePdf = bundle.getBoolean("_Click_Article", false);
            image = bundle.getInt("image");
            date = bundle.getString("date");
            isWebView = bundle.getBoolean("web_view", false);
            title = bundle.getString("Title");

            if (TextUtils.isEmpty(title)) {
                initCategoryNames();
            }
            if (catId != 0)
                query = bundle.getString("query");
            if (query == null)
                query = "";
            isLoaded = bundle.getBoolean("is_load", false);
            if (isLoaded)
                loadData();
        }
    }

    /**
     * The pager stacks pages vertically and keeps three off-screen pages alive; the shimmer runs
     * until the first redraw.
     */
    private void initUi() {
        llNoData = view.findViewById(R.id.ll_no_data);
        llNoData.setVisibility(View.GONE);
        mShimmerViewContainer = view.findViewById(R.id.shimmer_view_container);
        mOrientedViewPager = view.findViewById(R.id.orientedViewPager);
        mOrientedViewPager.setOffscreenPageLimit(3);
        mOrientedViewPager.setOrientation(OrientedViewPager.Orientation.VERTICAL);
        mOrientedViewPager.setPageTransformer(true, new VerticalStackTransformer(activity));
        startShimmerAnimation();
    }

    /**
     * Stored rows may be dropped only on the latest fetch, and only when the host is
     * CategoryHeaderActivity or PDFListActivity.
     */
    private boolean isCatDelete(boolean isLatest) {
        return isLatest && (activity instanceof CategoryHeaderActivity || activity instanceof PDFListActivity);
    }

    /**
     * Reads the day's stored rows in the background and keeps the old pages when none are stored.
     * It then draws what it has, at least the quiz page, before asking the server on the first
     * hit.
     */
    private void loadData() {
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        final String serverDate = getServerFormattedDate(date);
                        ArrayList<ListBean> homeBeanDb = getDbHelper().fetchHomeDataByDate(serverDate, query, getCatId(), isTypePdf, false);
                        if (homeBeanDb.size() > 0) {
                            homeBeen.clear();
                            homeBeen.addAll(homeBeanDb);
                        }
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
                setupViewPager();
                if (isFirstHit) {
                    fetchLatestData(true);
                }
            }
        });

    }

    private void openArticleActivity(int articleIndex) {
        Intent mIntent = new Intent(activity, DescActivity.class);
        mIntent.putExtra("data", articleIndex);
        mIntent.putExtra("query", query);
        mIntent.putExtra("cat_id", getCatId());
        mIntent.putExtra("image", image);
        mIntent.putExtra("web_view", isWebView);
        // A later day's fetch may have replaced the stored rows: the reader then downloads it.
        mIntent.putExtra("Category", true);
        mIntent.putExtra("cat_property", categoryHashMap);
        activity.startActivity(mIntent);
    }

    private void openQuiz() {
        // The quiz is keyed by the day in yyyyMMdd form, and a progress dialog covers any
        // download.
        SupportUtil.openQuiz(activity, getDbHelper(), getFormattedDate(date), new ProgressListener() {
            @Override
            public void onShowProgress() {
                SupportUtil.showDialog("Downloading...", activity);
            }

            @Override
            public void onHideProgress() {
                SupportUtil.hideDialog();
            }
        });
    }

    /**
     * Every redraw goes through here, so the list ends in exactly one quiz page before it is
     * copied to the adapter.
     */
    private void setupViewPager() {
        addQuizScreen();
        updateViewPager();
    }

    /**
     * currentItem is used as a position in mAdapterList; a position past the end shares nothing.
     */
    private void shareArticleLink(int currentItem) {
        if (mAdapterList != null && mAdapterList.size() > currentItem) {
            SupportUtil.shareArticleUrl(mAdapterList.get(currentItem).getTitle(), mAdapterList.get(currentItem).getId(), activity, catId, isWebView);
        }
    }

    /**
     * Showing the shimmer hides the no-data view, so the two never show together.
     */
    private void startShimmerAnimation() {
        mShimmerViewContainer.startShimmer();
        mShimmerViewContainer.setVisibility(View.VISIBLE);
        BaseUtil.showNoData(llNoData, View.GONE);
    }

    private void stopShimmerAnimation() {
        mShimmerViewContainer.stopShimmer();
        mShimmerViewContainer.setVisibility(View.GONE);
    }

    /**
     * Skipped once the fragment is detached, since callbacks can arrive late. Each redraw builds a
     * new adapter from a fresh copy of homeBeen and the current category map; a missing title
     * shows Category.
     */
    private void updateViewPager() {
        if (homeBeen != null && isAdded()) {
            String title = !TextUtils.isEmpty(this.title) ? this.title : "Category";
            mAdapterList.clear();
            mAdapterList.addAll(homeBeen);
            mAdapter = new CategoryHeaderAdapter(activity, mAdapterList, title, date, mCategoryListener);
            mAdapter.setCategoryHashMap(categoryHashMap);
            mOrientedViewPager.setAdapter(mAdapter);
            stopShimmerAnimation();
        }
    }

    /**
     * Loads on the first refresh unless the arguments already started loading.
     */
    @Override
    public void onRefreshFragment() {
        if (!isLoaded) {
            loadData();
            isLoaded = true;
        }
    }


}
