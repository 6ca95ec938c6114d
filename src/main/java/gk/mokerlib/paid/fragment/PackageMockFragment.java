/*
 * Shows the mock tests of one package in a list and routes taps on them to opening a test,
 * re-downloading it, or showing the result screen for a test the user already attempted.
 * onCreateView inflates the layout, and initViews reads the package from the "data" argument.
 * initObjects then seeds the attempted-test ids and calls fetchDataFromDB, which syncs download
 * state on a background task and builds the adapter in setupList when that finishes.
 * testAttemptLists is shared state: it is filled from the package or from the server in fetchData,
 * and read by isTestAttempted and handleResultData. view and activity are set in onCreateView, and
 * the other methods rely on them.
 */
package gk.mokerlib.paid.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.util.AdsPreferences;
import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.widget.RecyclerViewCardMargin;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.PaidResultActivity;
import gk.mokerlib.paid.activity.ShowFullAdActivity;
import gk.mokerlib.paid.adapter.PaidMockAdapter;
import gk.mokerlib.paid.model.MockInfo;
import gk.mokerlib.paid.model.PackageInfo;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.ServerMockTestList;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.Login;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Receives item taps from the PaidMockAdapter that setupList creates with this fragment as its
 * listener.
 */
public class PackageMockFragment extends BaseFragment implements PaidMockAdapter.OnCustomClick {
    /**
     * Positions passed to onCustomClick index this list in its own order, not the possibly sorted
     * copy the adapter shows.
     */
    private PackageInfo packageInfo;
    private Activity activity;
    private String mImageUrl = null;
    private String mImage;
    private DbHelper dbHelper;
    private View view;
    /**
     * Stays null when the package brings no attempted ids, and that null is what makes fetchData
     * ask the server instead.
     */
    private ArrayList<Integer> testAttemptLists;

    /**
     * Rebuilds everything through initObjects, so a refresh repeats the database sync and creates
     * a new adapter.
     */
    @Override
    public void onRefreshFragment() {
        initObjects();
    }

    /**
     * Looks only at the first mock and opens it as a normal tap when its price is zero. get(0) is
     * unguarded, so the mock list must be non-null and non-empty.
     */
    public void handleFreeMock() {
        if (packageInfo.getMockInfoList().get(0).getPrice() == 0) {
            onCustomClick(0, false);
        } else SupportUtil.showToastCentre(activity, "Sorry, No free test.");
    }

    public void fetchDataFromDB() {
        // Reads the stored resume ids and hands them, with the package mocks and attempted ids, to
        // updateDownloadedTestList. setupList runs in the completion callback so the adapter is
        // built only after that update.
        TaskRunner.getInstance().executeAsync(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.callDBFunction(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        List<Integer> testList = dbHelper.fetchPaidTestResume();
                        dbHelper.updateDownloadedTestList(testList, packageInfo.getMockInfoList(), packageInfo.getUserAttemptedTests());
                        return null;
                    }
                });
                return null;
            }
        }, new TaskRunner.Callback<Void>() {
            @Override
            public void onComplete(Void result) {
               setupList();
            }
        });

    }

    /**
     * Deletes the stored copy of the mock at this position by id, then requests a fresh download
     * of the same mock.
     */
    private void refreshMock(int position) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbHelper.deletePaidMock(packageInfo.getMockInfoList().get(position).getId());
                downloadMockTest(position, false);

                return null;
            }
        });
    }

    private void initViews() {
        // Both the arguments and the "data" entry must exist. Otherwise the host activity is
        // closed with an error toast.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            packageInfo = (PackageInfo) getArguments().getSerializable("data");
            mImageUrl = getArguments().getString("image");
            mImage = getArguments().getString("image_name");
            // dbHelper has to be set before initObjects, because fetchDataFromDB uses it.
            dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();

            initObjects();
        } else {
            Toast.makeText(activity, "Error, Please try Again", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private void initObjects() {
        // A null or empty mock list shows the no-data view and skips all database work.
        if (packageInfo != null && packageInfo.getMockInfoList() != null && packageInfo.getMockInfoList().size() > 0) {
            // An empty attempted list is not assigned, so testAttemptLists keeps its earlier
            // value, which starts as null.
            if (packageInfo.getUserAttemptedTests() != null && packageInfo.getUserAttemptedTests().size() > 0) {
                testAttemptLists = packageInfo.getUserAttemptedTests();
            }
            fetchDataFromDB();
        }else {
            showNoData();
        }
    }


    private void setupList() {
        RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // setupList runs again on every refresh, and this check stops the card margins from being
        // added more than once.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new RecyclerViewCardMargin(activity, 12, 4));
        }
        recyclerView.setAdapter(new PaidMockAdapter(getActivity(), mImageUrl, mImage,
                dbHelper, getChildWithAds(), this));
        BaseUtil.showNoData(view.findViewById(R.id.ll_no_data), View.GONE);
    }

    /**
     * Skips the update while no view is inflated.
     */
    private void showNoData() {
        if(view!=null)
        {
            BaseUtil.showNoData(view.findViewById(R.id.ll_no_data), View.VISIBLE);
        }
    }

    /**
     * Builds a new list, so sorting never reorders the package's own list. setPosition first
     * records each item's index in the package list. Example: rankings 0, 2, 1 at indexes 0, 1, 2
     * sort to indexes 0, 2, 1.
     */
    private List<MockInfo> getChildWithAds() {
        List<MockInfo> arrayList = new ArrayList<>();
        for (int i = 0; i < packageInfo.getMockInfoList().size(); i++) {
            // The ads check is made but its result is not used
            if (i == 0 && activity != null) {
                AdsPreferences.isAdsEnabled(activity);
            }
            packageInfo.getMockInfoList().get(i).setPosition(i);
            arrayList.add(packageInfo.getMockInfoList().get(i));
        }
        if (arrayList.size() > 0 && isSortingNeeded(arrayList)) {
            sortSubArrayList(arrayList);
        }
        return arrayList;
    }

    /**
     * Returns true as soon as any ranking is above zero. When every ranking is zero or negative,
     * the server order is kept.
     */
    private boolean isSortingNeeded(List<MockInfo> mockInfos) {
        for (MockInfo mockInfo : mockInfos) {
            if (mockInfo.getRanking() > 0) {
                return true;
            }
        }
        return false;
    }

    private void sortSubArrayList(List<MockInfo> mockInfos) {
        // Sorts by ranking in ascending order. Collections.sort is stable, so mocks with equal
        // rankings keep their relative order.
        Collections.sort(mockInfos, (examObj1, examObj2) -> Integer.valueOf(examObj1.getRanking()).compareTo(examObj2.getRanking()));
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        view = inflater.inflate(R.layout.paid_frag_package_mock, container, false);
        // Captured before initViews, because that call and everything it starts use activity.
        activity = getActivity();

        initViews();
        return view;
    }

    @Override
    public void onCustomClick(int pos, boolean isRefresh) {
        // When offline, only the internet toast is shown and login is never started.
        if (SupportUtil.isConnected(activity)) {
            Login.handleLogin(activity, new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // The refresh path re-downloads only and records no analytics event.
                    if (isRefresh) {
                        refreshMock(pos);
                    } else {
                        // An attempted test goes to the result flow. Otherwise openMock gets the
                        // flag, which is false on that branch.
                        boolean isAlreadyAttempt = isTestAttempted(packageInfo.getMockInfoList().get(pos).getId());
                        if (isAlreadyAttempt) {
                            fetchData(packageInfo.getMockInfoList().get(pos).getId());
                        } else {
                            SupportUtil.openMock(packageInfo.getMockInfoList().get(pos).getId(),
                                    activity, packageInfo.getTitle(), packageInfo.getId(), isAlreadyAttempt);
                        }
                        Integer mockId = packageInfo.getMockInfoList().get(pos).getId();
                        String title = packageInfo.getMockInfoList().get(pos).getTitle();
                        // Logs the mock id as a string together with its title for both the open
                        // and the result path.
                        MockerPaidSdk.getInstance(activity).getAnalyticsUtil().setCategoryEvent(String.valueOf(mockId), title);
                    }
                    return null;
                }
            });

        } else {
            SupportUtil.showToastInternet(activity);
        }
    }

    private boolean isTestAttempted(Integer testId) {
        // contains compares the boxed ids with equals, so ids match by value.
        return testAttemptLists != null && testAttemptLists.size() > 0 && testAttemptLists.contains(testId);
    }

    /**
     * Uses the cached ids when present. Otherwise, with valid login details, it fetches the user's
     * attempted mocks once and caches their ids, so later taps skip the network.
     */
    private void fetchData(Integer testId) {
        if (testAttemptLists != null) {
            handleResultData(testId);
        } else if (MockerPaidSdk.isValidLoginDetails()) {
            // Sends three keys: user_id, application_id (the app package name) and parent_id.
            Map map = new HashMap<>(2);
            map.put("user_id", LoginSdk.getInstance().getUserId());
            map.put("application_id", activity.getPackageName());
            map.put("parent_id",""+MockerPaidSdk.getInstance().getParentId());
            MockerPaidSdk.getInstance(activity).getConfigManager().getData(0,
                    "gk_paid",
                    "get-my-mocktest",
                    map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean success, String result) {
                            // A failed call, an empty body, unparsable JSON or an empty array all
                            // end in the "No Data" toast.
                            if (success && !SupportUtil.isEmptyOrNull(result)) {
                                Gson gson = ConfigManager.getGson();
                                try {
                                    List<ServerMockTestList> tests = gson.fromJson(result, new TypeToken<List<ServerMockTestList>>() {
                                    }.getType());
                                    if (tests != null && tests.size() > 0) {
                                        testAttemptLists = getIntegerList(tests);
                                        handleResultData(testId);
                                    } else {
                                        showNoDataInList();
                                    }

                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                    showNoDataInList();
                                }
                            } else showNoDataInList();
                        }
                    });
        } else {
            showNoDataInList();
        }

    }

    private void showNoDataInList() {
        Toast.makeText(activity, "No Data", Toast.LENGTH_SHORT).show();
    }

    private ArrayList<Integer> getIntegerList(List<ServerMockTestList> tests) {
        ArrayList<Integer> li = new ArrayList<>();
        for (ServerMockTestList d : tests) {
            li.add(d.getId());
        }
        return li;
    }

    private void handleResultData(Integer testId) {
        // The server list may lack this id, and in that case nothing is opened and no message is
        // shown.
        if (testAttemptLists != null && testAttemptLists.size() > 0 && testAttemptLists.contains(testId)) {
            handleResult(testId);
        }
    }

    /**
     * Passes the mock id with the package id and title so the result screen can identify the test.
     */
    private void handleResult(int testId) {
        Intent resultIntent = new Intent(activity, PaidResultActivity.class);
        PaidResult result = new PaidResult();
        result.setMockId(testId);
        result.setPackageId(packageInfo.getId());
        result.setPackageTitle(packageInfo.getTitle());
        resultIntent.putExtra("data", result);
        resultIntent.putExtra("type", true);

        activity.startActivity(resultIntent);
        // The ad activity is started second, so it opens above the result screen.
        Intent adIntent = new Intent(activity, ShowFullAdActivity.class);
        activity.startActivity(adIntent);
    }

    private void downloadMockTest(int position, boolean isResult) {
        // Downloads by the int id of the mock at this position in the package list.
        SupportUtil.downloadMockTest(packageInfo.getMockInfoList().get(position).getId().intValue(), new SupportUtil.DownloadMCQ() {
            @Override
            public void onResult(boolean isSuccess, PaidMockTest paidMockTest) {

            }
        }, activity);
    }

}
