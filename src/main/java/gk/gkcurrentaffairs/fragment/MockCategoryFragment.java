/*
 * Shows the list of mock tests for one category and keeps it in step with both the local database
 * and the server. Each resume reloads rows from the database through DataFromDB. The first reload
 * also asks the server for titles, which are written to the database and then read back again.
 * Scrolling pages on with the id of the last row. Tapping a row opens the test, downloading and
 * storing its questions first if needed; the other click path shows a rank dialog that is filled
 * in when the leaderboard reply for the same test arrives.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.login.LoginSdk;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.MCQActivity;
import gk.gkcurrentaffairs.adapter.MockHomeAdapter;
import gk.gkcurrentaffairs.bean.MockBean;
import gk.gkcurrentaffairs.bean.MockHomeBean;
import gk.gkcurrentaffairs.bean.MockTestBean;
import gk.gkcurrentaffairs.bean.TestRankBean;
import com.config.config.ConfigManager;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class MockCategoryFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, MockHomeAdapter.OnClick, MockHomeAdapter.OnLoadMore {
    private SwipeRefreshLayout swipeRefreshLayout;
    private View view;
    private View llNoData, viewLoadMore;
    /**
     * Backing list shared with the adapter. It is only replaced, cleared or refilled on the main
     * thread, in DataFromDB.onPostExecute, so positions can shift while a network call is pending.
     */
    private ArrayList<MockHomeBean> homeBeen = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private MockHomeAdapter mAdapter;
    private DbHelper dbHelper;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * canLoadMore turns false after a page that is empty or fails to parse, and nothing turns it
     * back on. isNotAttemptedTab comes from the query argument. isFirstHit stays true until the
     * first server reply is handled.
     */
    private boolean canLoadMore = true,isNotAttemptedTab=true,isFirstHit=true;
    private String query = "";
    /**
     * image is a resource id handed to the adapter. catId defaults to 0, and when subCatID is
     * non-zero it replaces catId in server requests (see getCatId).
     */
    private int image,subCatID,catId = 0;
    /**
     * isServerOne is false only when catId is 6; it picks the host for the list and download calls
     * and is passed negated to the adapter.
     */
    private boolean isTimer,isServerOne;
    private Activity activity;
    private Dialog dialog;
    private ProgressDialog progressDialog;
    /**
     * testRankBean holds the latest rank reply until updateRanking shows it. rankTestId is the
     * test most recently asked about, so replies for older taps are dropped.
     */
    private TestRankBean testRankBean=null;
    private int rankTestId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The view is inflated first because initViews and setupList look up children in it, and
        // setupList needs the adapter flags read by initDataFromArg.
        view = inflater.inflate(R.layout.layout_article_list, container, false);
        activity = getActivity();
        initDataFromArg();
        initObjects();
        initViews();
        setupList();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which picks up database changes such as the is_attempted mark
        // written by openMcqPage.
        new DataFromDB().execute();
    }

    /**
     * A class for getting data from DB
     */
    class DataFromDB extends AsyncTask<Void, Void, Void> {
        /**
         * Filled on the background thread and copied into homeBeen only in onPostExecute, so the
         * adapter's list is never touched off the main thread.
         */
        private final ArrayList<MockHomeBean> dbList = new ArrayList<>();
        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    dbHelper.getMockTestList(dbList, query);
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            homeBeen.clear();
            homeBeen.addAll(dbList);
            mAdapter.notifyDataSetChanged();
            // Only the first reload triggers a server fetch. onRefresh uses the same constant, and
            // paging later replaces it with the last row's id.
            if (isFirstHit)
                fetchMocTests(999999999L);
            if (homeBeen.size() > 0) {
                llNoData.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                // With no rows, the no-data text replaces the spinner once the first server reply
                // has been handled, or at once on an attempted tab. Otherwise the first fetch's
                // callback makes that call.
                if (!isFirstHit || !isNotAttemptedTab) {
                    view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
                }
            }
        }
    }

    private void initDataFromArg() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            subCatID = bundle.getInt("data", 0);
            catId = bundle.getInt("cat_id");
            image = bundle.getInt("image");
            isTimer = bundle.getBoolean("_Click_Article", false);
            // query is only taken from the arguments when catId is non-zero; otherwise it stays
            // empty. A query containing "is_attempted" marks this as the attempted tab.
            if(catId!=0)
            query = bundle.getString("query");
            if (query == null)
                query = "";

            isNotAttemptedTab=!query.contains("is_attempted");
            // Example: catId 6 gives isServerOne false, so getApiHost returns "translater_host".
            isServerOne=catId!=6;
        }
    }

    private void initObjects() {
        dbHelper = AppApplication.getInstance().getDBObject();
    }


    private void initViews() {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        // Predictive item animations are turned off, and any exception thrown while laying out
        // children is printed and swallowed instead of ending the app.
        mLayoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean supportsPredictiveItemAnimations() {
                return false;
            }

            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mRecyclerView.setLayoutManager(mLayoutManager);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(this);
        llNoData = view.findViewById(R.id.ll_no_data);
        viewLoadMore = view.findViewById(R.id.ll_load_more);
        // A single progress dialog is reused for every download.
        progressDialog=new ProgressDialog(activity);
        progressDialog.setMessage("Downloading...");
    }

    @Override
    public void onRefresh() {
        // Only the not-attempted tab refetches from the server; the attempted tab just stops the
        // refresh spinner.
        if (isNotAttemptedTab)
            fetchMocTests(999999999L);
        else
            swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onCustomItemClick(int position,boolean isClick) {
        // isClick false is the open or download path; isClick true shows the rank dialog for the
        // row.
        if (!isClick) {
            // A download value of 1 means the questions are already stored, so the test opens
            // straight away. Any other value needs a connection and a download first.
            if (homeBeen.get(position).getDownload() != 1) {
                if(isClick) {
                    homeBeen.get(position).setDownload(2);
                    mAdapter.notifyDataSetChanged();
                }
                if (SupportUtil.isNotConnected(activity)) {
                    SupportUtil.showToastInternet(activity);
                    return;
                }
                downloadMocTest(position, isClick);
            } else if(!isClick){
                openMcqPage(position);
            }
        } else{
            // The dialog is shown before the request, so its loading state is visible until
            // updateRanking fills it in.
            checkRanking(homeBeen.get(position).getTitle());
            fetchRankFromServer(homeBeen.get(position).getId());
        }

    }



    private String getQuery(int position) {
        // Example: catId 5 and a row id of 42 give "<cat column>=5 AND <mock test column>=42".
        // MCQActivity receives this as its "query" extra.
        return DbHelper.COLUMN_CAT_ID + "=" + catId +" AND "+DbHelper.COLUMN_MOCK_TEST_ID + "=" + homeBeen.get(position).getId();
    }

    /**
     * A Method for sending data to mcq activity for displaying data according to catagory name
     * @param pos position of the selected test in the list
     */
    private void openMcqPage(final int pos) {

        Intent intent = new Intent(activity, MCQActivity.class);
        intent.putExtra("cat_id", catId);
        intent.putExtra("Title", homeBeen.get(pos).getTitle());
        intent.putExtra("data", homeBeen.get(pos).getId());
        intent.putExtra("query", getQuery(pos));
        // The timer flag travels as an "_Click_Article" extra with value 0.
        if (isTimer)
            intent.putExtra("_Click_Article",0);
        activity.startActivity(intent);
        // The row is marked attempted in the database after the activity starts; the next
        // DataFromDB reload reads that mark.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.upDateMockDb("is_attempted",homeBeen.get(pos).getId(),catId);
                return null;
            }
        });

    }

    @Override
    public void onCustomLoadMore() {
        loadMoreData();
    }


    /**
     * A method for loading data from server
     */
    private void loadMoreData() {
        // The load-more row doubles as an in-flight guard. It is hidden again when the reply
        // arrives, and canLoadMore is never set back to true once a page comes back
        // empty.
        if (viewLoadMore.getVisibility() == View.GONE && canLoadMore) {
            fetchMocTests(homeBeen.get(homeBeen.size() - 1).getId());
            viewLoadMore.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Set adapter on recyclerview
     */
    private void setupList() {
        // The load-more listener is given only on the not-attempted tab, so the attempted tab
        // never pages. The last argument is true only when catId is 6.
        mAdapter = new MockHomeAdapter(homeBeen,this, isNotAttemptedTab ?this:null,activity,!isServerOne);
        mAdapter.setImageRes(image);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * A method for getting data from server
     * @param maxContentId
     */
    private void fetchMocTests(final long maxContentId) {
        String apiName = "get-unique-title-by-cat-id";
        Map<String, String> map = new HashMap<>(2);
        // getCatId sends the sub-category when one was passed, otherwise the category.
        map.put("id", "" + getCatId());
        map.put("max_content_id", "" + maxContentId);
        AppApplication.getInstance().getConfigManager().getData(0, getApiHost(), apiName,
                map, new ConfigManager.OnNetworkCall() {
                    @Override
                    public void onComplete(boolean success, String jsonObject) {
                        // The old value is kept so that only the first reply can show the no-data
                        // message.
                        boolean wasFirstHit = isFirstHit;
                        isFirstHit=false;

                        if (success && !SupportUtil.isEmptyOrNull(jsonObject)) {
                            List<MockBean> homeBeenList = null;
                            try {
                                Type type = new TypeToken<List<MockBean>>() {
                                }.getType();
                                homeBeenList = ConfigManager.getGson().fromJson(jsonObject, type);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                            }

                            // A non-empty page goes to the database and comes back into the list
                            // through DataFromDB. An empty page, or JSON that fails to parse and
                            // leaves the list null, stops further paging.
                            if (homeBeenList != null && homeBeenList.size() > 0) {
                                insertMockList(homeBeenList);
                            } else {
                                canLoadMore = false;
                                if (wasFirstHit && homeBeen.size()<1) {
                                    view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
                                }
                            }

                            isFirstHit=false;
                            viewLoadMore.setVisibility(View.GONE);
                        } else {
                            // A failed or empty response hides the load-more row but leaves
                            // canLoadMore as it was, so scrolling can try again.
                            viewLoadMore.setVisibility(View.GONE);
                            if (wasFirstHit && homeBeen.size()<1) {
                                view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
                            }
                        }


                        // Runs for every reply, so a pull-to-refresh spinner never stays on.
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });
    }

    private String getApiHost(){
        if(isServerOne)
            return "gk_main_host";
        return "translater_host";
    }

    private int getCatId(){
        // Example: subCatID 0 and catId 3 give 3; subCatID 12 gives 12 whatever catId is.
        if(subCatID==0)
            return catId;
        return subCatID;
    }
    /**
     * A method for downloading a mock test from server and opening it
     * @param pos position of the test in the list
     * @param isClick click flag passed from the adapter
     */
    private void downloadMocTest(final int pos, final boolean isClick) {
        showProgressDialog();
            String apiName = "get-mock-test-by-min-id";
            Map<String, String> map = new HashMap<>(2);
            map.put("category_id", "" + getCatId());
            // The id is captured now because homeBeen may be refilled by a reload before the reply
            // arrives.
            final int testId = homeBeen.get(pos).getId();
            map.put("id", "" + testId);
            AppApplication.getInstance().getConfigManager().getData(0, getApiHost(), apiName,
                    map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean success, String jsonObject) {
                            isFirstHit=false;
                            if (success && !SupportUtil.isEmptyOrNull(jsonObject)) {
                                List<MockTestBean> questionBeenList = null;
                                try {
                                    Type type = new TypeToken<List<MockTestBean>>() {
                                    }.getType();
                                    questionBeenList = ConfigManager.getGson().fromJson(jsonObject, type);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }

                                // Position is looked up again by id, because the row may have
                                // moved or gone while the download ran. A result of -1 falls
                                // through to the error toast.
                                int curPos = findPosition(testId);
                                if (questionBeenList != null && questionBeenList.size() > 0 && curPos >= 0) {
                                    insertMockAndOpen(questionBeenList,curPos);
                                } else {
                                    SupportUtil.showToastCentre(activity,"Error in downloading");
                                }

                            }
                            // The dialog is dismissed on every reply. A failed request shows no
                            // toast.
                            hideProgressDialog();
                        }
                    });

    }

    /**
     * Linear search that returns the first row with the id, or -1 if there is none.
     */
    private int findPosition(int testId) {
        for (int i = 0; i < homeBeen.size(); i++)
            if (homeBeen.get(i).getId() == testId)
                return i;
        return -1;
    }

    /**
     * A method for showing progress dialog
     */
    private void showProgressDialog(){
        // Exceptions from showing or dismissing the dialog are ignored, for example when the
        // window can no longer take a dialog.
        try {
            progressDialog.show();
        }catch (Exception E){}
    }

    /**
     * A method for dismissing progress dialog
     */
    private void hideProgressDialog(){
        try {
            progressDialog.dismiss();
        }catch (Exception E){}
    }

    /**
     * The questions are stored under the row's id and catId. Marking the row as 1 makes the next
     * tap open it directly, without downloading again.
     */
    private void insertMockAndOpen(final List<MockTestBean> list,final int pos) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.insertMockTest(list,homeBeen.get(pos).getId(),catId);
                return null;
            }
        });
        homeBeen.get(pos).setDownload(1);
        openMcqPage(pos);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Insert List to DB and load data from DB to UI
     * @param list
     */
    private void insertMockList(final List<MockBean> list) {
        // The new titles are inserted, then the list is rebuilt from the database so the UI shows
        // what the query selects.
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.insertMockTestList(list,catId);
                return null;
            }
        });
        new DataFromDB().execute();
    }


    private void checkRanking(String title) {
        try {
            // The dialog cannot be cancelled and closes only through its close view. Any failure
            // while building it is swallowed, so no dialog appears.
            dialog = new Dialog(activity, R.style.MyDialog);
            dialog.setContentView(R.layout.dlg_test_ranking);
            TextView textView = (TextView) dialog.findViewById(R.id.dlg_tv_title);
            textView.setText(title);
            dialog.findViewById(R.id.dlg_tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * A method for getting the user's rank from server
     * @param testId
     */
    private void fetchRankFromServer(final int testId) {
        // Recorded before the request so that only the reply for the latest tapped test is
        // applied.
        rankTestId = testId;
        // Without a login SDK no request is made, and the dialog stays in its loading state.
        if(AppApplication.getInstance().getLoginSdk()!=null) {
            String apiName = "get-user-rank";
            Map<String, String> map = new HashMap<>(4);
            map.put("cat_id", "" + catId);
            map.put("test_id", "" + testId);
            map.put("user_id",""+ LoginSdk.getInstance().getUserId());
            map.put("application_id", activity.getPackageName());
            AppApplication.getInstance().getConfigManager().getData(0, "leaderboard_host", apiName,
                    map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean success, String jsonObject) {
                            if (success && !SupportUtil.isEmptyOrNull(jsonObject)) {
                                TestRankBean testRankBean = null;
                                try {
                                    testRankBean = ConfigManager.getGson().fromJson(jsonObject, TestRankBean.class);
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                                if (testRankBean != null && testId == rankTestId) {
                                    MockCategoryFragment.this.testRankBean=testRankBean;
                                    // The rank is shown only if the dialog is still open. If it
                                    // was closed first, the reply stays stored in testRankBean.
                                    if (dialog != null && dialog.isShowing()) {
                                        updateRanking();
                                    }
                                }

                            }
                        }
                    });
        }
    }

    private String getStr(String str) {
        try {
            return new String(str.getBytes("UTF-8"), "ISO-8859-1");
        } catch (Exception e) {
            e.printStackTrace();
            return str;
        }
    }

    /**
     * A method for updating rank
     */
    private void updateRanking() {
        // Swaps the progress view for the rank text, then clears testRankBean so each reply is
        // shown once.
        dialog.findViewById(R.id.dlg_progress).setVisibility(View.GONE);
        TextView textRank = (TextView) dialog.findViewById(R.id.dlg_tv_rank_text);
        textRank.setText("Your Test Rank is :");
        TextView textView = (TextView) dialog.findViewById(R.id.dlg_tv_rank);
        textView.setText(getRank());
        textView.setVisibility(View.VISIBLE);
        testRankBean=null;
    }

    private String getRank(){
        // Example: a rank of 7 out of 120 gives "7/120".
        return String.format("%d/%d",testRankBean.getUserTestRank(),testRankBean.getTotalCount());
    }




}
