/*
 * Shows one or more articles in a swipeable ViewPager, with favourite, share, font size and "apply
 * online"/"read details" actions for the page in view. onCreate sets up the toolbar and views
 * before initDataSet, which reads the intent. When the intent has no category id, only the article
 * passed in the intent is shown. Otherwise a background database task fills beanArrayList and
 * returns the start position, and setData then builds the adapter. The list and the current
 * position are shared by all handlers, and each selected page marks the article read, refreshes
 * the favourite icon, adds history and saves statistics. A notification's article that is not
 * stored yet is downloaded once and the database is then read again.
 */
package gk.gkcurrentaffairs.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.config.network.ConnectivityListener;
import com.config.statistics.AppStatistics;
import com.config.statistics.model.StatisticsLevel;
import com.config.statistics.model.StatisticsModel;
import com.config.util.ConfigUtil;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.ShareHtmlContent;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.adapter.DetailPagerAdapter;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.editorial.BaseEditorialActivity;
import gk.gkcurrentaffairs.editorial.EditorialCallback;
import gk.gkcurrentaffairs.editorial.EditorialMode;
import gk.gkcurrentaffairs.history.HistoryManager;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.stats.article.ArticleStatsCreator;
import gk.gkcurrentaffairs.stats.article.ArticleStatsModel;
import gk.gkcurrentaffairs.tasks.TaskReadArticle;
import gk.gkcurrentaffairs.util.AppData;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.PDFViewerHandler;
import gk.gkcurrentaffairs.util.SupportUtil;
import gk.mokerlib.paid.util.DynamicUrlGenerate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class DescActivity extends BaseEditorialActivity implements View.OnClickListener, ViewPager.OnPageChangeListener
        , EditorialCallback.FontListener {


    /**
     * Request code checked in onRequestPermissionsResult; a grant for it starts sharing the
     * current article.
     */
    public static final int REQUEST_EXTERNAL_STORAGE_PERMISSION = 11;
    /**
     * Articles shown by the pager, filled by the database task or, in viewer mode, by the single
     * intent item. Handlers index it with position only after a bounds check.
     */
    private final ArrayList<HomeBean> beanArrayList = new ArrayList<>();
    private DetailPagerAdapter pagerAdapter;
    /**
     * Article id from the "data" extra; it is passed to the database query and is the id
     * downloaded when a notification's article is not stored.
     */
    private int clickedId;
    /**
     * Index of the page in view; first set by the database task, then by onPageSelected.
     */
    private int position;
    private String query = "", imageUrl;
    private DbHelper dbHelper;
    private boolean isNotification = false;
    private View llNoData;
    private ViewPager viewPager;
    private HashMap<Integer, CategoryBean> categoryNames;
    /**
     * isViewerMode is true when no category id was passed, so only the intent's item is shown;
     * isWebView picks zoom size over font size and is passed to the adapter, history and sharing.
     */
    private boolean isDate, isViewerMode, isWebView;
    private int catId;
    private RelativeLayout rlAds;
    private Typeface typeface;
    private TextView tvApplyOnline, tvReadDetails;
    private LinearLayout llMore;
    private ShareHtmlContent shareContent;
    private View mainView;
    private HomeBean mItem;
    private ShimmerFrameLayout placeholder;
    /**
     * True until the first database result has been handled; it lets a notification launch try one
     * download before showing an error.
     */
    private boolean isFirst = true;
    private final AppStatistics appStatistics = new AppStatistics();

    /**
     * True until a page has been selected, so onPageScrolled can report the first page once.
     */
    Boolean firstPageSelected = true;
    private MenuItem menuFav;
    /**
     * Set to false after a server download so that no later page saves offline statistics.
     */
    boolean isOfflineStatsSync = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initDataSet, since initDataSet reads mainView and viewPager.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        if (appStatistics != null) appStatistics.registerLifecycle(this, getIntent().getExtras());
        setupToolbar();
        initView();
        initDataSet();
        if (SupportUtil.isNotConnected(this)) SupportUtil.showToastInternet(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Locks the screen to portrait each time the activity comes back from being stopped.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Fills the heart icon when the current article is a favourite and shows the white outline
     * otherwise; nothing changes before the menu exists.
     */
    private void checkFav() {
        if (beanArrayList != null && beanArrayList.size() > position) {
            boolean fav = beanArrayList.get(position).isFav();
            if (menuFav != null) menuFav.setIcon(fav ? R.drawable.ic_detail_fav : R.drawable.ic_detail_fav_white);
        }
    }

    private void checkRead() {
        if (beanArrayList != null && beanArrayList.size() > position) {
            if (!beanArrayList.get(position).isRead()) {
                // Runs only for unread articles. The callback marks the bean that was read as
                // read and refreshes the pager.
                HomeBean readBean = beanArrayList.get(position);
                new TaskReadArticle(position, catId, readBean.getId(), integer -> {
                    readBean.setRead(true);
                    readBean.setTrue(true);
                    pagerAdapter.notifyDataSetChanged();
                }).execute();
            }
        }
    }

    /**
     * Downloads at once when the config is loaded. Otherwise a listener keyed by this activity's
     * hashCode waits for a connected and stable network, downloads, and removes itself; onDestroy
     * also removes it. With no connection or no network monitor nothing is downloaded.
     */
    private void downloadArticle() {
        if (!ConfigUtil.isConnected(this)) return;
        if (AppApplication.getInstance() == null || AppApplication.getInstance().getConfigManager() == null) return;

        if (AppApplication.getInstance().getConfigManager().isConfigLoaded()) {
            downloadArticleFromServer();
        } else {
            if (AppApplication.getInstance().getConfigManager().getNetworkMonitor() != null)
                AppApplication.getInstance().getConfigManager().getNetworkMonitor().setConnectivityListener(hashCode(), new ConnectivityListener() {
                    @Override
                    public void onNetworkStateChanged(boolean isConnected, boolean isStable) {
                        if (isConnected && isStable) {
                            downloadArticleFromServer();
                            AppApplication.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(DescActivity.this.hashCode());
                        }
                    }
                });
        }
    }

    /**
     * Shows the no-data view and a dialog, then downloads the clicked article. A successful
     * download reruns the database query, which now sets data whenever the list is not empty
     * because isFirst is false; a failed one closes the activity.
     */
    private void downloadArticleFromServer() {

        try {
            llNoData.setVisibility(View.VISIBLE);
            BaseUtil.showDialog(this, "Downloading ...", true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HomeBean bean = new HomeBean();
        bean.setId(clickedId);
        // Stats are saved from a bean holding only the id, and the flag is then cleared, so page
        // selections after a download save no further stats.
        saveOfflineStats(bean, false);
        isOfflineStatsSync = false;

        if (AppApplication.getInstance().getConfigManager().isConfigLoaded()) {
            SupportUtil.downloadArticle(this, "" + clickedId, new SupportUtil.onArticleResponse() {
                @Override
                public void onCustomResponse(boolean isSuccess, ServerBean bean) {
                    llNoData.setVisibility(View.GONE);
                    BaseUtil.hideDialog();

                    if (isSuccess) {
                        new DownloadDataFromDB().execute();
                    } else {
                        finish();
                    }
                }
            }, catId, false, true);
        }

    }

    private DbHelper getDbHelper() {
        if (dbHelper == null)
            dbHelper = AppApplication.getInstance().getDBObject();
        return dbHelper;
    }

    /**
     * A positive id builds a PDF download path, otherwise the name is appended to the base URL as
     * is. With id 42 and name "notes.pdf" the result is the base URL followed by
     * "download-pdf/42/notes.pdf".
     */
    private String getFileUrl(int id, String name) {
        if (id > 0)
            return AppPreferences.getBaseUrl(this) + "download-pdf/" + id + "/" + name;
        else return AppPreferences.getBaseUrl(this) + name;
    }

    /**
     * Web view pages store the zoom size and other pages the font size; updatePager then pushes
     * the stored font size into the adapter and redraws the pages.
     */
    private void handleFontSize(int size, int sizeZoom) {

        if (isWebView) AppPreferences.setZoomSize(this, sizeZoom);
        else AppPreferences.setFontSize(this, size);
        updatePager();
    }

    /**
     * The links row is hidden only when both links are empty, and each link view is shown only
     * when its own link is set.
     */
    private void handleMoreData() {

        if (beanArrayList != null && beanArrayList.size() > position) {
            HomeBean bean = beanArrayList.get(position);

            if (SupportUtil.isEmptyOrNull(bean.getApplyOnline()) && SupportUtil.isEmptyOrNull(bean.getReadDetails())) {
                llMore.setVisibility(View.GONE);
            } else llMore.setVisibility(View.VISIBLE);
            tvApplyOnline.setVisibility(SupportUtil.isEmptyOrNull(bean.getApplyOnline()) ? View.GONE : View.VISIBLE);
            tvReadDetails.setVisibility(SupportUtil.isEmptyOrNull(bean.getReadDetails()) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reads every intent extra before choosing a mode. A category id of 0 shows only the "item"
     * extra, which may leave the list empty; any other id loads the list from the database on a
     * background task.
     */
    private void initDataSet() {
        shareContent = new ShareHtmlContent(this);
        query = getIntent().getStringExtra("query");
        imageUrl = getIntent().getStringExtra("image_url");
        clickedId = getIntent().getIntExtra("data", 0);
        mItem = (HomeBean) getIntent().getSerializableExtra("item");
        catId = getIntent().getIntExtra("cat_id", 0);
        isDate = getIntent().getBooleanExtra("date_visibility", true);
        isWebView = getIntent().getBooleanExtra("web_view", false);
        isNotification = getIntent().getBooleanExtra("Category", false);

        if (!SupportUtil.isNewGKDesign(this))
            mainView.setBackgroundColor(AppPreferences.isDayMode(this) ? Color.WHITE : Color.BLACK);
        typeface = AppApplication.getInstance().getTypeface();

        // The category map comes from the intent as a serialized HashMap; a failed read is logged
        // and the shared category names from AppData are used.
        try {
            categoryNames = (HashMap<Integer, CategoryBean>) getIntent().getSerializableExtra("cat_property");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (categoryNames == null) categoryNames = AppData.getInstance().getCategoryNames();

        // Hands the pager and web view flag to the base editorial activity before any data is
        // loaded.
        super.initDataSet(viewPager, isWebView);

        if (catId == 0) {
            isViewerMode = true;
            if (mItem != null) beanArrayList.add(mItem);
            loadUi();
        } else {
            isViewerMode = false;
            new DownloadDataFromDB().execute();
        }

    }

    private void initView() {
        super.initView(this);
        llNoData = findViewById(R.id.llNoData);
        placeholder = findViewById(R.id.placeholder);
        llNoData.setVisibility(View.GONE);
        viewPager = findViewById(R.id.viewPager);
        // Keeps two pages on each side of the current one alive, so nearby pages are not rebuilt
        // while swiping.
        viewPager.setOffscreenPageLimit(2);
        mainView = findViewById(R.id.mainView);
        viewPager.addOnPageChangeListener(this);
        rlAds = findViewById(R.id.rl_ads);

        tvApplyOnline = findViewById(R.id.tvApplyOnline);
        tvReadDetails = findViewById(R.id.tvReadDetails);
        llMore = findViewById(R.id.llMore);
        tvApplyOnline.setOnClickListener(this);
        tvReadDetails.setOnClickListener(this);
        // The shimmer placeholder stays visible until setData has built the adapter.
        startLoading(placeholder);

    }

    /**
     * Records the current article in history with its title, category, sub-category, view count
     * and web view flag.
     */
    private void insertHistory() {
        if (beanArrayList != null && beanArrayList.size() > position) {
            HistoryManager.getInstance(this)
                    .insertArticleHistory(beanArrayList.get(position).getId(),
                            beanArrayList.get(position).getTitle(), catId, beanArrayList.get(position).getSubCatId(),
                            beanArrayList.get(position).getViewCount(), isWebView);
        }
    }

    /**
     * Waits 400 ms before building the pager, and the database path waits 100 ms for the same
     * step.
     */
    private void loadUi() {

        if (beanArrayList != null)
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setData();
                }
            }, 400);
    }

    /**
     * A link without "http" is treated as a PDF path of the form "id/name" and opened with
     * openPdf; any other link opens in BrowserActivity with the current article's title.
     */
    private void openBrowser(String id, String title) {
        if (!SupportUtil.isEmptyOrNull(id)) {
            if (!id.contains("http")) {
                openPdf(id, title);
                return;
            }

            Intent intent = new Intent(this, BrowserActivity.class);
            intent.putExtra("data", id);
            intent.putExtra("Category", false);
            intent.putExtra("_Click_Article", beanArrayList.get(position).getTitle());
            startActivity(intent);
        }
    }

    private void openPdf(String pdfPath, String title) {
        // Needs at least two parts with a numeric first part. "42/notes.pdf" gives id 42 and name
        // "notes.pdf". Any other form shows the error.
        try {
            String[] parts = pdfPath.split("/");
            PDFViewerHandler.openActivity(this, Integer.parseInt(parts[0]), title, parts[1], AppPreferences.getBaseUrl(this), getFileUrl(Integer.parseInt(parts[0]), parts[1]), null, "download_pdf", false);
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            showErrorMessage();
        }
    }

    /**
     * Runs only while the sync flag is set and the article id is positive. It asks AppStatistics
     * for a model built from the article and its sub-category; if that model has no levels, it
     * builds two: the activity's category, then the article. Any exception, such as a missing
     * category map, is logged and nothing is saved.
     */
    private void saveOfflineStats(HomeBean bean, boolean manageLocationState) {
        try {

            if (isOfflineStatsSync && bean != null && bean.getId() > 0 && appStatistics != null) {
                String subCatName = null;
                CategoryBean categoryBean = categoryNames.get(bean.getSubCatId());
                if (categoryBean != null) subCatName = categoryBean.getCategoryName();

                StatisticsLevel stat = new StatisticsLevel(bean.getSubCatId(), subCatName);
                stat.setLevelType("category");

                StatisticsModel statisticsModel = appStatistics.getStatisticsWithoutMaintainStateModel(appStatistics.getStatisticsLevel(bean.getId(), bean.getTitle()), "content", stat);

                if (statisticsModel == null || statisticsModel.getLevels() == null || statisticsModel.getLevels().size() == 0) { // Null or empty

                    statisticsModel = new StatisticsModel();
                    // Create Model First level
                    statisticsModel.setLevels(new ArrayList<>());
                    StatisticsLevel statisticsLevel = new StatisticsLevel(catId, null);
                    statisticsLevel.setLevelType("category");
                    statisticsModel.getLevels().add(statisticsLevel);
                    // Create Model second Level
                    statisticsLevel = new StatisticsLevel(bean.getId(), bean.getTitle());
                    statisticsLevel.setLevelType("content");
                    statisticsModel.getLevels().add(statisticsLevel);

                }

                if (statisticsModel.getLevels().size() > 0) {
                    // manageLocationState is true for page selections and false for the download
                    // path.
                    ArticleStatsCreator.saveStatsData(this, new ArticleStatsModel(bean.getId(), statisticsModel.getLevels()), manageLocationState);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the adapter from the loaded list, the editorial callbacks and the stored font size,
     * opens the stored position, then updates the menu, links row and text colours before hiding
     * the placeholder.
     */
    private void setData() {

        // The adapter can ask the pager to move to another page through this callback; a failed
        // move is only logged.
        pagerAdapter = new DetailPagerAdapter(this, beanArrayList, editor, wordListener, textSelectionCallback, imageUrl, AppPreferences.getFontSize(this), new DetailPagerAdapter.DynamicMove() {

            @Override
            public void onPositionChangedTo(int position) {
                try {
                    viewPager.setCurrentItem(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        pagerAdapter.setDateVisibility(isDate);
        pagerAdapter.setWebView(isWebView);

        // Category 553 and English mode use the application typeface.
        if (catId == 553 || SupportUtil.isEnglish(this)) pagerAdapter.setTypeface(typeface);

        // The conversion text is the CAA string when catId equals the stored "CAA_ID", the default
        // string for category 553, and null for all other categories.
        String convert = null;
        if (catId == SettingPreference.getId("CAA_ID"))
            convert = getString(R.string.to_convert_caa);
        else if (catId == 553)
            convert = getString(R.string.to_convert_default);
        pagerAdapter.setToConvert(convert);
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        checkFav();
        checkRead();
        super.updateMenuItemsAndData(EditorialMode.NORMAL);
        handleMoreData();
        setModeColorTextView(!AppPreferences.isDayMode(this) ? Color.WHITE : Color.DKGRAY);
        // The conversion overlay appears only when there is conversion text and the overlay
        // preference is still set; overlayOnClick clears that preference.
        if (!SupportUtil.isEmptyOrNull(convert) && AppPreferences.getDescOverlay(this)) {
            findViewById(R.id.viewConvert).setVisibility(View.VISIBLE);
        }
        stopLoading(placeholder);

        // Ads are set up 400 ms after the pager, through the handler of the base activity.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SupportUtil.initAds(rlAds, DescActivity.this, 0);
            }
        }, 400);

    }

    private void setModeColorTextView(int color) {
        tvReadDetails.setTextColor(color);
        tvApplyOnline.setTextColor(color);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Article");
        }
    }

    /**
     * Builds a file name from "catId-articleId", for example "5-42", and asks for a dynamic link
     * to the article. The shared text is the description followed by the link on success, or the
     * description alone when no link was made.
     */
    private void shareContent() {

        if (beanArrayList != null && beanArrayList.size() > position) {
            String fileName = ShareHtmlContent.getFileName(catId + "-" + beanArrayList.get(position).getId());
            SupportUtil.getAppDynamicUrl(this, beanArrayList.get(position).getId(), catId, isWebView, new DynamicUrlGenerate.DynamicUrlGenerateCallBack() {
                @Override
                public void onDynamicUrlGenerated(boolean isSuccess, String url) {
                    String shareContent = isSuccess ? beanArrayList.get(position).getDesc() + "\n\n" + ShareHtmlContent.getHyperLink(url)
                            : beanArrayList.get(position).getDesc();
                    DescActivity.this.shareContent.share(fileName, shareContent);
                }
            });

        }

    }

    private void showErrorMessage() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }

    /**
     * Both loading helpers do nothing when the layout has no placeholder.
     */
    private void startLoading(ShimmerFrameLayout placeholder) {

        if (placeholder != null) {
            placeholder.setVisibility(View.VISIBLE);
            placeholder.startShimmer();
        }
    }

    private void stopLoading(ShimmerFrameLayout placeholder) {

        if (placeholder != null) {
            placeholder.setVisibility(View.GONE);
            placeholder.stopShimmer();
        }
    }

    /**
     * Marks the current article read and redraws the pager.
     */
    private void updateAdapter() {

        if (beanArrayList != null && beanArrayList.size() > position) {
            HomeBean homeBean = beanArrayList.get(position);
            homeBean.setRead(true);
            homeBean.setTrue(true);
            beanArrayList.set(position, homeBean);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Flips the favourite state in memory and swaps the icon at once, then writes the new state to
     * the database on a background task. For an article that was not a favourite, the icon becomes
     * the filled heart and the column is set to 1.
     */
    private void updateFavStatus() {

        if (beanArrayList != null && beanArrayList.size() > position && getDbHelper() != null && menuFav != null) {

            boolean favStatus = beanArrayList.get(position).isFav();

            menuFav.setIcon(favStatus ? R.drawable.ic_detail_fav_white : R.drawable.ic_detail_fav);
            beanArrayList.get(position).setFav(!favStatus);
            final int articleId = beanArrayList.get(position).getId();

            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The update runs inside callDBFunction like the other database calls here.
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            getDbHelper().updateArticle(
                                    articleId,
                                    DbHelper.COLUMN_FAV, !favStatus ? 1 : 0, catId);

                            return null;
                        }
                    });
                    return null;
                }
            });

        }

    }

    private void updatePager() {
        try {
            pagerAdapter.setTextSize(AppPreferences.getFontSize(this));
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getCatId() {
        return catId;
    }

    /**
     * Returns the article in view, or null before the list is loaded or when position is out of
     * range.
     */
    @Override
    public HomeBean getListItem() {
        if (beanArrayList != null && beanArrayList.size() > position) {
            return beanArrayList.get(position);
        }
        return null;
    }

    @Override
    public int getPosition() {
        return position;
    }

    @Override
    public Boolean isViewerMode() {
        return isViewerMode;
    }

    @Override
    public void onClick(View view) {


        // Each step changes the font size by 1 and the zoom size by 10; from font 16 and zoom 100
        // the minus button gives 15 and 90, and only one of the two is stored.
        if (view.getId() == R.id.btnTextSizeMinus) {
            handleFontSize(AppPreferences.getFontSize(this) - 1, AppPreferences.getZoomSize(this) - 10);
        } else if (view.getId() == R.id.btnTextSizeAddition) {
            handleFontSize(AppPreferences.getFontSize(this) + 1, AppPreferences.getZoomSize(this) + 10);
        } else if (view.getId() == R.id.tvApplyOnline) {
            // Each link button acts only when its label has text, and passes the label as the
            // title.
            if (beanArrayList != null && beanArrayList.size() > position && !SupportUtil.isEmptyOrNull(tvApplyOnline.getText().toString()))
                openBrowser(beanArrayList.get(position).getApplyOnline(), tvApplyOnline.getText().toString());
        } else if (view.getId() == R.id.tvReadDetails) {
            if (beanArrayList != null && beanArrayList.size() > position && !SupportUtil.isEmptyOrNull(tvReadDetails.getText().toString()))
                openBrowser(beanArrayList.get(position).getReadDetails(), tvReadDetails.getText().toString());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_desc, menu);
        // Keeps the favourite item so page changes and toggles can update its icon and visibility.
        menuFav = menu.findItem(R.id.menu_fav);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDecreaseFontSize() {
        handleFontSize(AppPreferences.getFontSize(this) - 1, AppPreferences.getZoomSize(this) - 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops text-to-speech, then removes any connectivity listener left by downloadArticle.
        AppApplication.getInstance().getTextSpeech(this).stop();
        if (AppApplication.getInstance().getConfigManager() != null && AppApplication.getInstance().getConfigManager().getNetworkMonitor() != null)
            AppApplication.getInstance().getConfigManager().getNetworkMonitor().removeConnectivityListener(hashCode());
    }

    @Override
    public void onIncreaseFontSize() {
        handleFontSize(AppPreferences.getFontSize(this) + 1, AppPreferences.getZoomSize(this) + 10);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.menu_share) {
            if (beanArrayList != null && beanArrayList.size() > position) {
                // Shares the current article's link by title, id and category; the event then goes
                // on to the base activity.
                SupportUtil.shareArticleUrl(beanArrayList.get(position).getTitle(), beanArrayList.get(position).getId(), this, catId, isWebView);
            }
        } else if (item.getItemId() == R.id.menu_fav) {
            updateFavStatus();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Reports page 0 as selected on a scroll event with no offset, as long as no page has been
        // selected yet.
        if (firstPageSelected && positionOffset == 0 && positionOffsetPixels == 0) {
            onPageSelected(0);
        }
    }

    /**
     * Each selection updates position, then stats and the links row. A page whose article id is 0
     * hides the ads and favourite item and skips read marking, favourite check and history.
     */
    @Override
    public void onPageSelected(int i) {
        firstPageSelected = false;
        position = i;

        if (beanArrayList.size() > i) {
            if (beanArrayList.get(i).getId() == 0) {
                rlAds.setVisibility(View.GONE);
                if (menuFav != null)
                    menuFav.setVisible(false);
            } else {
                if (menuFav != null)
                    menuFav.setVisible(true);
                checkRead();
                checkFav();
                insertHistory();
                rlAds.setVisibility(View.VISIBLE);
            }
            sendGA(beanArrayList.get(i));
            saveOfflineStats(beanArrayList.get(i), true);
        }
        handleMoreData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the storage request code is handled here; other codes go to the base activity.
        switch (requestCode) {

            case REQUEST_EXTERNAL_STORAGE_PERMISSION:
                if (grantResults != null && grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    shareContent();
                } else {
                    Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }

    /**
     * Called from the layout for the conversion overlay: hides it and clears the preference, so
     * setData does not show it again.
     */
    public void overlayOnClick(View view) {
        view.setVisibility(View.GONE);
        AppPreferences.setDescOverlay(this, false);
    }

    private void sendGA(HomeBean homeBean) {


    }

    /**
     * Has no effect before setData has created the adapter.
     */
    @Override
    public void setEditorialMode(EditorialMode mode) {

        if (pagerAdapter != null) {
            pagerAdapter.setEditorialMode(mode);
            updatePager();
        }

    }

    /**
     * Reads the articles for the intent's query, id and category on a background task, then either
     * builds the pager or handles an empty or missing result.
     */
    private class DownloadDataFromDB {
        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // fetchDescData fills the shared list and returns the index to open;
                            // position is written here and read in onComplete.
                            position = getDbHelper().fetchDescData(beanArrayList, query, clickedId, catId, isWebView);
                            return null;
                        }
                    });
                    return null;
                }
            }, new TaskRunner.Callback<Void>() {
                @Override
                public void onComplete(Void result) {
                    // A notification's, link's or card's article that is not stored yet is
                    // downloaded first, as when nothing is stored.
                    boolean isHeld = beanArrayList.size() > position && beanArrayList.get(position).getId() == clickedId;
                    // A list without the clicked article is shown anyway, unless this is the first
                    // result of a notification launch.
                    if (beanArrayList.size() > 0 && (isHeld || !isNotification || !isFirst)) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setData();
                            }
                        }, 100);

                    } else {

                        // On the first result without the article for a notification launch, the
                        // article is downloaded without an error. Every other empty result shows
                        // the error.
                        if (!isNotification || !isFirst) {
                            showErrorMessage();
                        }
                        if (isNotification && isFirst) {
                            isFirst = false;
                            downloadArticle();
                        }
                    }
                }
            });
        }
    }
}
