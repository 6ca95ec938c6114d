/*
 * Shows every stored article for one category and day as a single HTML page in a WebView and lets
 * the user share that page as a PDF. onCreateView reads the arguments, which also starts an async
 * fetch of category names, builds the UI, then calls loadData. loadData reads articles from the
 * database on a background task, turns them into HTML in webViewContent and renders it. After the
 * first render it asks the server for that date's contents, and DataInsert stores the reply,
 * rebuilds the list and HTML and renders again. mList, webViewContent and categoryHashMap are
 * written on background tasks and read in UI callbacks, and a render counter decides when a PDF
 * share starts without a menu click.
 */
package gk.gkcurrentaffairs.fragment;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.util.ShareHtmlContent;
import com.pelvivik.util.AppPermission;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.bean.ServerBean;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.Logger;
import gk.gkcurrentaffairs.util.MultiArticleManager;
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

@SuppressWarnings("ConstantConditions")
public class MultipleArticleViewerFragment extends Fragment {
    /**
     * Separator placed between consecutive article bodies; the 20px height with matching color and
     * background paints a solid grey band instead of a thin line.
     */
    private final static String breakTag = "<hr style='height:20px;" +
            "border-width:0;" +
            "color:#D9E0E2;" +
            "background-color:#D9E0E2'>";
    /**
     * When true, getWebViewContent ends a non-empty page with a download link naming the app,
     * followed by three line breaks.
     */
    private final static boolean isAddFooterDownloadLinkInPdf = true;

    /**
     * HTML for the current mList, rebuilt on background tasks by loadData and DataInsert and read
     * by loadWebView in their callbacks; null until the first build finishes.
     */
    private StringBuilder webViewContent;
    private WebView webView;
    private ShareHtmlContent shareHtmlContent;
    private Activity activity;
    private View view;
    /**
     * getCatId uses subCatID when it is nonzero and falls back to this value otherwise.
     */
    private int catId = 0;
    private int subCatID;
    private String title;
    /**
     * Expected in the "yyyyMMMdd" pattern; each date helper below parses it with that pattern and
     * converts it to the form it needs.
     */
    private String mDate;
    /**
     * Only filled from the arguments when catId is nonzero; kept as an empty string otherwise so
     * the database query never gets null.
     */
    private String query = "";
    private boolean isTypePdf;
    private boolean isWebView;
    private View llNoData;

    private DbHelper dbHelper;

    /**
     * Final list whose contents are replaced in place with clear then addAll; written from
     * background tasks and checked on the UI thread.
     */
    private final ArrayList<ListBean> mList = new ArrayList<>();

    /**
     * Stays true until the first server reply arrives; it triggers fetchLatestData from loadData
     * and keeps showNoData silent while that reply is pending.
     */
    private boolean isFirstHit = true;

    /**
     * Swaps the PDF menu item's icon for a progress bar while sharing runs; does nothing until
     * onCreateOptionsMenu has set pdfMenuItem. Stopping also resets the WebView zoom through
     * shareHtmlContent.
     */
    public void showProgress(boolean flag) {
        if (pdfMenuItem != null) {
            if (flag) {
                pdfMenuItem.setActionView(R.layout.layout_progress_bar);
                pdfMenuItem.expandActionView();
            } else {
                pdfMenuItem.collapseActionView();
                pdfMenuItem.setActionView(null);
                shareHtmlContent.resetZoom(webView);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so onCreateOptionsMenu is called, which is where pdfMenuItem gets assigned.
        setHasOptionsMenu(true);
    }

    private MenuItem pdfMenuItem;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.multi_article_menu, menu);

        pdfMenuItem = menu.findItem(R.id.menu_pdf);

        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                if (activity != null)
                    activity.onBackPressed();
                break;
            case R.id.menu_pdf:
                // Sharing from the menu is only offered once at least one article is loaded.
                if (mList != null && mList.size() > 0) {
                    shareViewToPdfWithPermission(true);
                }
        }

        // Both handled cases still return the superclass result rather than reporting the event as
        // consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Cleared by the first share request of any kind; from then on automatic requests are ignored
     * while menu clicks still go through.
     */
    private boolean isUniqueRequest = true;

    private void shareViewToPdfWithPermission(final boolean isFromMenuClick) {
        // Example: the first automatic call passes and clears the flag; a second automatic call
        // returns here; a menu click with the flag cleared still continues.
        if (!isUniqueRequest && !isFromMenuClick) return;

        isUniqueRequest = false;

        final AppPermission.PermissionListener permissionListener = new AppPermission.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                Log.d("MultiArticle", "shareViewToPdf()");
                shareViewToPdf();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(activity, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }

        };
        // Storage write permission is checked first; shareViewToPdf runs only on grant, and a
        // denial shows a toast listing the denied permissions.
        AppPermission.with(activity)
                .setPermissionListener(permissionListener)
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE).check();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be read before initUi because the share text built there uses mDate and
        // title; loadData comes last since rendering needs the WebView.
        view = inflater.inflate(R.layout.fragment_multiple_article_view, container, false);

        activity = getActivity();

        initDataFromArg();

        initUi();

        loadData();
        return view;

    }

    private DbHelper getDbHelper() {
        if (dbHelper == null) {
            // Database helper taken lazily from the application object and reused afterwards.
            dbHelper = AppApplication.getInstance().getDBObject();
        }
        return dbHelper;
    }

    private void loadData() {
        // The outer callable runs on TaskRunner's background thread and hands the actual query to
        // callDBFunction; the callback afterwards renders the result.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                getDbHelper().callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        // The database query takes the date as "yyyy-MM-dd", so mDate is converted
                        // first.
                        String date = getServerFormattedDate(mDate);
                        String query = MultipleArticleViewerFragment.this.query;
                        ArrayList<ListBean> list = getDbHelper().fetchHomeDataByDate(date, query, getCatId(), isTypePdf);
                        Log.d("MultiArticle", "loadData() : list.size() = " + list.size());
                        // Cleared even when the query returns nothing, so a day without stored
                        // articles yields empty HTML and the no-data path in loadWebView.
                        mList.clear();
                        if (list.size() > 0) {
                            mList.addAll(list);
                        }
                        webViewContent = getWebViewContent(mList);
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void nothing) {
                loadWebView();
                // Only the first load asks the server; the reply sets isFirstHit false, so the
                // re-render DataInsert triggers does not refetch.
                if (isFirstHit) {
                    Log.d("MultiArticle", "fetchLatestData()");
                    fetchLatestData(true);
                }
            }
        });
    }

    /**
     * Category names keyed by id, used to label each article with its subcategory; the fetch is
     * async, so an HTML build that runs before it returns has no labels.
     */
    private void initCategoryNames() {
        getNetworkHandler().fetchCategoryHashData(catId, 0,
                new Response.Callback<HashMap<Integer, CategoryBean>>() {
                    @Override
                    public void onFailure(Exception exception) {
                        Logger.e(exception.toString());
                    }

                    @Override
                    public void onSuccess(HashMap<Integer, CategoryBean> retrievedList) {
                        if (retrievedList != null) {
                            // Locked on the map itself because getWebViewContent reads it from a
                            // background task.
                            synchronized (categoryHashMap) {
                                categoryHashMap.clear();
                                categoryHashMap.putAll(retrievedList);
                            }
                        }

                    }
                });
    }

    /**
     * Example: catId 5 with subCatID 0 gives 5; with subCatID 12 it gives 12.
     */
    private int getCatId() {
        if (subCatID == 0) return catId;
        else return subCatID;
    }

    /**
     * Converts mDate to compact "yyyyMMdd" for the server request; an empty value or a parse
     * failure falls back to today's date.
     */
    private String getFormattedDate(String formattedDate) {
        SimpleDateFormat dfInput = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        if (!TextUtils.isEmpty(formattedDate)) {
            Date date;

            try {
                date = dfInput.parse(formattedDate);
            } catch (ParseException e) {
                date = Calendar.getInstance().getTime();
            }

            if (date != null) {
                return dateFormat.format(date);
            }
        }
        return dateFormat
                .format(Calendar.getInstance().getTime());

    }

    /**
     * Returns its argument unchanged; the result becomes DataInsert's isDelete flag.
     */
    private boolean isCatDelete(boolean isCurrentCat) {
        return isCurrentCat;
    }

    private void fetchLatestData(final boolean isCurrentCat) {
        // isNetWorkCall stops a second request from starting while one is pending; it is cleared
        // once the reply has been handed to DataInsert.
        if (isNetWorkCall) return;

        isNetWorkCall = true;


        Map<String, String> parameterMap = new HashMap<>(3);

        // The request sends the resolved category id, the compact date and the fixed value "1" for
        // is_previous_or_next.
        parameterMap.put("id", getCatId() + "");

        parameterMap.put("date", getFormattedDate(mDate));

        parameterMap.put("is_previous_or_next", "1");

        AppApplication.getInstance().getConfigManager().getData(0, "gk_main_host",
                "get-contents-by-next-or-previous-date",
                parameterMap, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean success, String result) {
                        Log.d("MultiArticle", "fetchLatestData:onComplete()");
                        List<ServerBean> idBeen = null;

                        // Cleared before parsing so that even a failed or unparsable reply stops
                        // refetching and lets showNoData report an empty list.
                        isFirstHit = false;

                        if (success && !SupportUtil.isEmptyOrNull(result)) {
                            try {
                                Gson gson = ConfigManager.getGson();

                                idBeen = gson.fromJson(result,
                                        new TypeToken<List<ServerBean>>() {
                                        }.getType());

                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }
                        }
                        // Runs even when idBeen is null; DataInsert then skips the database but
                        // still renders, which reaches showNoData if nothing is loaded.
                        new DataInsert(idBeen, isCatDelete(isCurrentCat)).execute();

                        isNetWorkCall = false;


                    }

                    @Override
                    public void onRetry(NetworkListener.Retry listener, Throwable throwable) {
                        // The retry prompt appears only when nothing is displayed; with stored
                        // articles on screen the retry is not offered.
                        if (mList == null || mList.size() <= 0) {
                            BaseUtil.showNoDataRetry(llNoData, listener);
                        }

                    }
                });
    }

    /**
     * Builds a title heading, a date subheading, then each article with a non-null description,
     * optionally preceded by a category badge. An empty list returns an empty builder, which
     * loadWebView treats as no data.
     */
    private StringBuilder getWebViewContent(ArrayList<ListBean> list) {
        StringBuilder sb = new StringBuilder();
        if (list.size() > 0) {
            sb.append("<h3 style='").append("text-align: center; ").append("width:100%; ").
                    append("margin-top: 0px; ").append("margin-bottom: 0px;").append("'>").append(title).append("</h3>");

            sb.append("<h4 style='").append("color:#5C77A5; ").append("text-align: center; ").
                    append("width:100%; ").append("margin-top: 0px; ").append("margin-bottom: 0px;").append("'>").
                    append(getFormattedCurrentDate(mDate)).append("</h4>");

            for (int i = 0; i < list.size(); i++) {
                String str = list.get(i).getDesc();

                if (str != null) {
                    CategoryBean category;
                    synchronized (categoryHashMap) {
                        // The badge is looked up by the article's subcategory id; an id missing
                        // from the map simply gets no badge.
                        category = categoryHashMap.get(list.get(i).getSubCatId());
                    }

                    if (category != null) {
                        sb.append("<br>");
                        sb.append("<p style='").append("color:#281D00; ").append("font-size: 14px; ")
                                .append("background-color:#FFBA15; ")
                                .append("display:inline; ")
                                .append("padding:3px; ")
                                .append("padding-left:5px; ")
                                .append("padding-right:5px;")
                                .append("'>").append(category.getCategoryName()).append("</p>");
                    }

                    sb.append(str);


                    // Example: descriptions [a, null, b] produce a, separator, b, with no
                    // separator after b because nothing with a description follows it.
                    if (hasDescAfter(list, i))
                        sb.append(breakTag);
                }
            }

            if (isAddFooterDownloadLinkInPdf) {
                // The link is built from the activity's package name, so activity must already be
                // set when HTML is built.
                sb.append("<a href='").append("http://telegram.me/example_channel/store/apps/details?id=").append(activity.getPackageName()).
                        append("' target='_blank'>").append("<b>Click here to download ").
                        append(activity.getString(R.string.general_update_title)).append(" App</b>").append("</a>");
                sb.append("<br>");

                sb.append("<br>");
                sb.append("<br>");
            }


        }
        return sb;
    }

    /**
     * Scans forward from index + 1 and stops at the first later article with a non-null
     * description.
     */
    private boolean hasDescAfter(ArrayList<ListBean> list, int index) {
        for (int j = index + 1; j < list.size(); j++) {
            if (list.get(j).getDesc() != null) return true;
        }
        return false;
    }

    /**
     * Set while a server request is outstanding; checked at the start of fetchLatestData.
     */
    private boolean isNetWorkCall = false;

    /**
     * Final so it can serve as the lock for its own reads and writes across threads.
     */
    private final HashMap<Integer, CategoryBean> categoryHashMap = new HashMap<>();

    private NetworkUtil getNetworkHandler() {
        if (networkHandler == null) {
            // Created lazily from activity, so it must not be called before onCreateView sets
            // activity.
            networkHandler = new NetworkUtil(activity);
        }
        return networkHandler;
    }

    private NetworkUtil networkHandler = null;

    /**
     * Converts mDate to "yyyy-MM-dd" for the database; a parse failure uses the current date.
     */
    private String getServerFormattedDate(String formattedDate) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat outputFormatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date;
        try {

            date = inputFormatter.parse(formattedDate);
        } catch (ParseException e) {
            date = Calendar.getInstance().getTime();
        }
        return outputFormatter.format(date);


    }

    /**
     * Turns mDate into the "dd MMM yy" display form; on a parse failure the input string is
     * returned unchanged.
     */
    private String getFormattedCurrentDate(String formattedDate) {
        SimpleDateFormat inputFormatter = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        SimpleDateFormat outputFormatter = new SimpleDateFormat("dd MMM yy", Locale.US);
        Date date;
        try {
            date = inputFormatter.parse(formattedDate);
            return outputFormatter.format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;

    }

    private void initUi() {
        llNoData = view.findViewById(R.id.llNoData);


        webView = view.findViewById(R.id.webView);

        // The progress callbacks drive the menu spinner through showProgress. The extra share text
        // is computed once here, so a title default set later in shareViewToPdf does not reach it.
        shareHtmlContent = new ShareHtmlContent(activity, new Response.Progress() {
            @Override
            public void onStartProgressBar() {
                showProgress(true);

            }

            @Override
            public void onStopProgressBar() {
                showProgress(false);
            }
        }).setDeletePreviousFile(true).setExtraText(getTitle() + " pdf\n");

    }

    private String getTitle() {
        return getFormattedCurrentDate(mDate) + " " + title;
    }

    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            catId = bundle.getInt("cat_id", 0);

            subCatID = bundle.getInt("data", 0);

            isTypePdf = bundle.getBoolean("_Click_Article", false);

            mDate = bundle.getString("date");

            title = bundle.getString("Title");

            // query is only taken when a category id was supplied; otherwise it stays empty.
            if (catId != 0)
                query = bundle.getString("query");

            if (query == null) query = "";

            isWebView = bundle.getBoolean("web_view", false);

            // The category name fetch starts as soon as catId is known, so labels can be ready for
            // later HTML builds.
            initCategoryNames();
        }
    }

    /**
     * Counts every loadWebView call, including those that find no content. Example: the loadData
     * callback makes it 1 and the DataInsert callback makes it 2.
     */
    private int loadingWebViewCount = 0;

    private void loadWebView() {
        Log.d("MultiArticle", "loadWebView()");

        loadingWebViewCount += 1;

        // Renders only when HTML exists and shareHtmlContent is ready; otherwise falls through to
        // showNoData.
        if (webViewContent != null && webViewContent.length() > 0 && shareHtmlContent != null)
            shareHtmlContent.loadWebView(webView, webViewContent.toString(), isWebView, new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    super.shouldOverrideUrlLoading(view, url);
                    // The string-based overload returns false, letting the WebView load the URL
                    // itself.
                    return false;
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    super.shouldOverrideUrlLoading(view, request);
                    // The request-based overload hands the URL to filterUrl, which always claims
                    // the navigation.
                    return filterUrl(view, request.getUrl().toString());
                }

                private boolean filterUrl(WebView view, String url) {
                    // Valid URLs open in the in-app browser with the page title; anything else is
                    // loaded into this same WebView.
                    if (BaseUtil.isValidUrl(url)) {
                        BaseUtil.openLinkInAppBrowser(activity, title, url);
                        return true;
                    } else {
                        view.loadUrl(url);
                        return true;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    Log.d("MultiArticle", "webView.getProgress() == " + webView.getProgress());

                    // onPageFinished can run before the content is fully drawn, so the share and
                    // no-data handling wait for progress 100.
                    if (webView.getProgress() == 100) {
                        Log.d("MultiArticle", "loadingWebViewCount == " + loadingWebViewCount);
                        // Second load carries the fresh server data, so share it automatically
                        if (loadingWebViewCount == 2) {
                            Log.d("MultiArticle", "shareViewToPdfWithPermission()");
                            shareViewToPdfWithPermission(false);
                        }
                        // Hides the no-data or retry view once a page has fully loaded.
                        SupportUtil.showNoData(llNoData, View.GONE);
                    }

                }
            });
        else
            showNoData();
    }

    private void showNoData() {
        // The no-data view appears only after the server has replied and the list is still empty.
        if (!isFirstHit && (mList == null || mList.size() < 1))
            SupportUtil.showNoData(llNoData, View.VISIBLE);
    }

    private long getSelectedDateTimeInMillis() {
        SimpleDateFormat dfInput = new SimpleDateFormat("yyyyMMMdd", Locale.US);
        try {
            // Millis of the selected day handed to MultiArticleManager; a parse failure uses the
            // current time.
            return dfInput.parse(mDate).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return System.currentTimeMillis();
        }
    }

    private void shareViewToPdf() {

        // A default title is set here so the PDF file name is never built from null.
        if (title == null)
            title = getString(R.string.general_update_title);

        if (shareHtmlContent != null && webView != null) {
            Log.d("MultiArticle", "shareHtmlContent.share()");
            shareHtmlContent.share(ShareHtmlContent.getFileName(getTitle()), webView);
        }

        // Records the category and selected day even when the share call above was skipped.
        MultiArticleManager.saveData(activity, catId, getSelectedDateTimeInMillis());

    }

    /**
     * Stores the server reply in the database, re-queries the day's articles, rebuilds the HTML
     * and renders again.
     */
    private class DataInsert {
        private final List<ServerBean> idBeen;
        private final boolean isDelete;

        public void execute() {
            TaskRunner.getInstance().executeAsync(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    getDbHelper().callDBFunction(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // With a null or empty reply nothing is written and webViewContent
                            // keeps its previous value.
                            if (idBeen != null && idBeen.size() > 0) {
                                String strDate = getServerFormattedDate(mDate);
                                // isDelete is passed straight through to the database helper along
                                // with the resolved category and PDF flag.
                                getDbHelper().insertArticle(idBeen, getCatId(), isTypePdf, isDelete);
                                String query = MultipleArticleViewerFragment.this.query;
                                ArrayList<ListBean> list = getDbHelper().fetchHomeDataByDate(strDate, query, getCatId(), isTypePdf);

                                Log.d("MultiArticle", "DataInsert() : list.size() = " + list.size());
                                // Unlike loadData, an empty re-query keeps the earlier list, so
                                // content already on screen survives.
                                if (list.size() > 0) {
                                    mList.clear();
                                    mList.addAll(list);
                                }
                                webViewContent = getWebViewContent(mList);
                            }
                            return null;
                        }
                    });
                    return true;
                }
            }, new TaskRunner.Callback<Boolean>() {
                @Override
                public void onComplete(Boolean nothing) {
                    // Always renders again, which advances loadingWebViewCount even when the reply
                    // was empty.
                    loadWebView();
                }
            });

        }

        private DataInsert(List<ServerBean> idBeen, boolean isDelete) {
            super();
            this.idBeen = idBeen;
            this.isDelete = isDelete;
        }

    }

}
