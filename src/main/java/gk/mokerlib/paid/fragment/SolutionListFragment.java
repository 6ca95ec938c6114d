/*
 * Lists the user's paid mock results from the local database and opens the solution screen for the
 * row the user taps. On each resume, fetchDataFromDB loads rows on a background task into a
 * temporary list, then copies them into the list the adapter holds and shows either the list or
 * the empty view. A tap goes through handleMock: a mock already stored locally has its result
 * updated by fetchAllResult, which then opens SolutionActivity. A mock not yet stored is first
 * fetched by downloadMockTest and saved by insertMockInDB, which then calls fetchAllResult. The
 * fields mResult and paidMockTest carry values from each background step to its completion
 * callback.
 */
package gk.mokerlib.paid.fragment;

import gk.mokerlib.paid.util.AppConstant;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.config.ConfigManager;
import com.google.gson.JsonSyntaxException;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;
import com.helper.widget.PopupProgress;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.SolutionActivity;
import gk.mokerlib.paid.adapter.PaidResultListAdapter;
import gk.mokerlib.paid.model.PaidMockResult;
import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.util.DbHelper;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class SolutionListFragment extends Fragment implements PaidResultListAdapter.OnCustomClick {

  private View view; //the main view
  /**
   * Final and shared with the adapter: fetchDataFromDB refills it in place on the main thread, and
   * notifyDataSetChanged shows the change. Reassigning it would detach the adapter.
   */
  private final List<PaidResult> lists = new ArrayList<>();
  private DbHelper dbHelper;
  private PaidResultListAdapter resultListAdapter;
  private AlertDialog popupProgress;
  /**
   * Written by the background step of fetchAllResult and read in its completion callback to open
   * the solution.
   */
  private PaidResult mResult;
  /**
   * Set in the background step of insertMockInDB and read in its completion callback.
   */
  private PaidMockTest paidMockTest;
  private Activity activity;
  /**
   * Empty-state view: showNoData makes it visible and showData hides it.
   */
  private View llNoData;


  /**
   * Requests the mock by id, together with the app package and the user id, and returns without
   * any request when login details are invalid. Only a successful call that returns a status-true
   * body leads to insertMockInDB. A failed call, an empty body, a false status or malformed JSON
   * all hide the dialog and show the same error toast. isResult and type are only passed along.
   */
  private void downloadMockTest(final int position, final boolean isResult, final int type) {
    if (!MockerPaidSdk.isValidLoginDetails())
      return;

    showDialog("Fetching Data....");
    Map<String, String> map = new HashMap<>(3);
    map.put("application_id", activity.getPackageName());
    map.put("id", "" + lists.get(position).getMockId());
    map.put("user_id", LoginSdk.getInstance().getUserId());

    MockerPaidSdk.getInstance(activity).getConfigManager().getData(0,
      "gk_paid", "download-mock-test-v2", map, new ConfigManager.OnNetworkCall() {
        @Override
        public void onComplete(boolean status, String response) {
          hideDialog();

          if (status && !SupportUtil.isEmptyOrNull(response)) {
            PaidMockResult result;
            try {
              result = ConfigManager.getGson().fromJson(response, PaidMockResult.class);
              // The parsed object may be null or carry a false status flag, and both count as a
              // download error.
              if (result != null && result.isStatus()) {
                insertMockInDB(position, isResult, type, result.getPaidMockTest());
              } else {
                SupportUtil.showToastCentre(activity, "Error in Downloading.");
              }
            } catch (JsonSyntaxException e) {
              e.printStackTrace();
              SupportUtil.showToastCentre(activity, "Error in Downloading.");
            }

          } else {
            SupportUtil.showToastCentre(activity, "Error in Downloading.");
          }
        }
      });

  }

  /**
   * Runs inside callDBFunction and checks whether the mock at this position is already stored. If
   * it is, the mock and its stored result go to fetchAllResult; if not, the mock is downloaded.
   * status is true when the row's status equals RESULT_SUBMIT, as computed in onCustomClick.
   */
  private void handleMock(final int position, boolean status, final int type) {
    dbHelper.callDBFunction(new Callable<Void>() {
      @Override
      public Void call() throws Exception {
        if (dbHelper.isPaidMockDownloaded(lists.get(position).getMockId())) {
          PaidMockTest paidMockTest
            = dbHelper.fetchPaidMock(lists.get(position).getMockId());
          PaidResult paidResult = dbHelper.fetchPaidResult(paidMockTest.getId(), true);
          fetchAllResult(paidResult, paidMockTest);
        } else {
          downloadMockTest(position, status, type);
        }
        return null;
      }
    });

  }

  /**
   * Exceptions are printed and swallowed, so a dismiss failure never stops the flow that called
   * it.
   */
  private void hideDialog() {
    try {
      if (popupProgress != null) {
        popupProgress.dismiss();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initViews() {
    llNoData = view.findViewById(R.id.ll_no_data);
    dbHelper = MockerPaidSdk.getInstance(activity).getDBObject();
  }

  private void openSolution(PaidResult paidResult) {
    Intent intent = new Intent(activity, SolutionActivity.class);
    intent.putExtra("data", paidResult);
    activity.startActivity(intent);
  }

  /**
   * Binds the adapter to the shared list before any data exists, and showData depends on
   * resultListAdapter having been set here.
   */
  private void setEmptyList() {
    resultListAdapter = new PaidResultListAdapter(lists, this, "Solution");
    RecyclerView recyclerView = view.findViewById(R.id.itemsRecyclerView);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity));
    recyclerView.setAdapter(resultListAdapter);
  }

  private void showData() {
    BaseUtil.showNoData(llNoData, View.GONE);
    resultListAdapter.notifyDataSetChanged();
  }

  /**
   * Each call replaces popupProgress with a new dialog, so hideDialog dismisses only the most
   * recent one.
   */
  private void showDialog(String message) {
    try {
      popupProgress = PopupProgress.newInstance(getContext(), message)
        .setCancelable(false)
        .show(true);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void showNoData() {
    BaseUtil.showNoData(llNoData, View.VISIBLE);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.paid_frag_my_activity, container, false);
    activity = getActivity();

    initViews();
    setEmptyList();
    return view;
  }

  @Override
  public void onCustomClick(int position, int type) {
    // position indexes lists, so it must refer to the rows the adapter is currently showing.
    handleMock(position, lists.get(position).getStatus() == AppConstant.RESULT_SUBMIT, type);
  }

  @Override
  public void onResume() {
    super.onResume();
    // Reloading here refreshes the list every time the fragment comes back to the foreground, for
    // example after SolutionActivity closes.
    fetchDataFromDB();
  }

  @Override
  public void onStart() {
    super.onStart();
    SupportUtil.handleLoginView(getContext(), view);
  }

  /**
   * Calls updatePaidResult off the main thread and stores what it returns in mResult. When that
   * finishes, the callback hides the dialog and opens SolutionActivity with mResult.
   */
  public void fetchAllResult(final PaidResult result, final PaidMockTest mockTest) {
    TaskRunner.getInstance().executeAsync(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        dbHelper.callDBFunction(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            mResult = dbHelper.updatePaidResult(result, mockTest);
            return null;
          }
        });
        return null;
      }
    }, new TaskRunner.Callback<Void>() {
      @Override
      public void onComplete(Void result) {
        hideDialog();
        openSolution(mResult);
      }
    });
  }

  public void fetchDataFromDB() {
    showDialog("Fetching Data....");
    // Rows are collected in a local list so the list the adapter reads is not changed off the main
    // thread. The swap happens in the callback.
    final List<PaidResult> fetched = new ArrayList<>();
    TaskRunner.getInstance().executeAsync(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        dbHelper.callDBFunction(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            dbHelper.fetchPaidSolutionList(fetched);
            return null;
          }


        });
        return null;
      }
    }, new TaskRunner.Callback<Void>() {
      @Override
      public void onComplete(Void result) {
        hideDialog();
        // Clearing and refilling keeps the same list instance that the adapter holds.
        lists.clear();
        lists.addAll(fetched);
        if (lists != null && lists.size() > 0) {
          showData();
        } else {
          showNoData();
        }
      }
    });
  }

  /**
   * Only mockTests[0] is stored, so at least one mock must be passed. After the insert, the
   * callback updates the tapped row's result through fetchAllResult.
   */
  public void insertMockInDB(final int position, final boolean isResult, final int type,
                             final PaidMockTest... mockTests) {
    TaskRunner.getInstance().executeAsync(new Callable<Void>() {

      @Override
      public Void call() throws Exception {
        dbHelper.callDBFunction(new Callable<Void>() {
          @Override
          public Void call() throws Exception {
            paidMockTest = mockTests[0];
            dbHelper.insertPaidMock(paidMockTest);
            return null;
          }
        });
        return null;
      }
    }, new TaskRunner.Callback<Void>() {
      @Override
      public void onComplete(Void result) {
        // The tapped row is paired with the mock just stored.
        PaidResult paidResult
          = lists.get(position);
        fetchAllResult(paidResult, paidMockTest);
      }
    });
  }

}
