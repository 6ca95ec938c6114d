/*
 * Shows the mock tests the user owns, fetched from the server for the "auto_id" stored in shared
 * preferences, and opens a tapped test, downloading and storing it locally first when the database
 * lacks it. onCreateView inflates the layout, initViews binds the views, the progress dialog and
 * the database helper, then fetchData sends the request. The callback either shows the no-data
 * message or fills a RecyclerView whose adapter reports taps back through onCustomClick. A tap
 * checks the database: a stored test opens at once, otherwise downloadMockTest fetches it and
 * InsertMockInDB saves it before opening PaidMCQActivity. The lists field is shared by display and
 * tap handling, since tap positions index into it.
 */
package gk.gkcurrentaffairs.payment.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.activity.PaidMCQActivity;
import gk.gkcurrentaffairs.payment.adapter.MyMockTestAdapter;
import gk.gkcurrentaffairs.payment.model.PaidMockResult;
import gk.gkcurrentaffairs.payment.model.PaidMockTest;
import gk.gkcurrentaffairs.payment.model.ServerMockTestList;
import gk.gkcurrentaffairs.payment.utils.SharedPrefUtil;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.List;
import java.util.concurrent.Callable;

public class MyMockTestFragment extends Fragment implements MyMockTestAdapter.OnCustomClick {
    private View view;
    private Activity activity;
    /**
     * vNoData is the whole no-data container, tvNoData its message and pbLoading its spinner.
     * showNoData swaps spinner for message inside the container, while showData hides the
     * container entirely.
     */
    private View vNoData, tvNoData, pbLoading;
    private DbHelper dbHelper;
    private ApiPayInterface apiPayInterface;
    /**
     * Set only when the server returns a non-empty list; adapter positions index into this same
     * list, so it must not be replaced without rebuilding the adapter.
     */
    private List<ServerMockTestList> lists;

    /**
     * Non-cancelable progress dialog shown for the length of a download; it is dismissed on
     * failure, on a rejected response or after the insert finishes.
     */
    private ProgressDialog pDialog;

    /**
     * Must run after the layout is inflated and activity is set, because it looks views up in view
     * and builds the dialog on activity.
     */
    private void initViews() {
        vNoData = view.findViewById(R.id.ll_no_data);
        tvNoData = view.findViewById(R.id.tv_no_data);
        pbLoading = view.findViewById(R.id.player_progressbar);
        initDialog();
        dbHelper = AppApplication.getInstance().getDBObject();
    }

    private void fetchData() {
        // When offline, no request is made and the no-data message shows at once.
        if (SupportUtil.isNotConnected(activity)) {
            showNoData();
        } else {
            apiPayInterface.getMyMockTests(SharedPrefUtil.getString("auto_id"))
                    .enqueue(new Callback<List<ServerMockTestList>>() {
                        @Override
                        public void onResponse(Call<List<ServerMockTestList>> call, Response<List<ServerMockTestList>> response) {
                            // A null response, a null body or an empty list all count as no data;
                            // for example, an empty list has size 0 and shows the message.
                            if (response == null || response.body() == null || response.body().size() <= 0) {
                                showNoData();
                            } else {
                                lists = response.body();
                                showData();
                            }
                        }

                        @Override
                        public void onFailure(Call<List<ServerMockTestList>> call, Throwable t) {
                            showNoData();
                        }
                    });
        }
    }

    private void showNoData() {
        pbLoading.setVisibility(View.GONE);
        tvNoData.setVisibility(View.VISIBLE);
    }

    private void showData() {
        vNoData.setVisibility(View.GONE);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The fragment itself is passed as the click listener, so row taps arrive in onCustomClick
        // with the row position.
        recyclerView.setAdapter(new MyMockTestAdapter(lists, MyMockTestFragment.this));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        view = inflater.inflate(R.layout.frag_list_no_data, container, false);
        activity = getActivity();
        initViews();
        fetchData();
        return view;
    }

    @Override
    public void onCustomClick(int position) {
        handleMock(position);
    }

    /**
     * A test already in the database is read back and opened without a network call; only missing
     * tests are downloaded.
     */
    private void handleMock(final int position) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (dbHelper.isPaidMockDownloaded(lists.get(position).getId()))
                    openMcq(dbHelper.fetchPaidMock(lists.get(position).getId()));
                else {
                    downloadMockTest(position);
                }
                return null;
            }
        });
    }

    private void downloadMockTest(final int position) {
        showDialog();
        apiPayInterface.downloadMockTest(lists.get(position).getId()
                , SharedPrefUtil.getString("auto_id"))
                .enqueue(new Callback<PaidMockResult>() {
                    @Override
                    public void onResponse(Call<PaidMockResult> call, Response<PaidMockResult> response) {
                        // Only a body whose status is true is stored and opened; a false status
                        // leaves the dialog closed and shows an error toast, while a network
                        // failure just closes the dialog.
                        if (response != null && response.body() != null && response.body().isStatus())
                            new InsertMockInDB().execute(response.body().getPaidMockTest());
                        else {
                            hideDialog();
                            SupportUtil.showToastCentre(activity, "Error in Downloading Test. Please Contact to Support.");
                        }
                    }

                    @Override
                    public void onFailure(Call<PaidMockResult> call, Throwable t) {
                        hideDialog();
                    }
                });
    }

    /**
     * Stores the downloaded test through dbHelper in the background, then, back on the UI thread,
     * closes the dialog and opens the test. The paidMockTest field carries the object from
     * doInBackground to onPostExecute, so the test opened is the one that was inserted.
     */
    class InsertMockInDB extends AsyncTask<PaidMockTest, Void, Void> {
        private PaidMockTest paidMockTest;

        @Override
        protected Void doInBackground(final PaidMockTest... params) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    // Only the first argument given to execute is used.
                    paidMockTest = params[0];
                    dbHelper.insertPaidMock(paidMockTest);
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            hideDialog();
            openMcq(paidMockTest);
        }
    }

    private void initDialog() {
        pDialog = new ProgressDialog(activity);
        pDialog.setMessage("Fetching Data....");
        pDialog.setIndeterminate(false);
        pDialog.setCancelable(false);
    }

    private void showDialog() {
        // Errors from showing the dialog are logged rather than thrown, so a download can proceed
        // without the dialog.
        try {
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            // Dismissing only a showing dialog keeps repeated hide calls harmless.
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts PaidMCQActivity with the test under the "data" extra; unlike PackageMockFragment, no
     * pending result, title or category id is passed.
     */
    private void openMcq(PaidMockTest paidMockTest) {
        Intent intent = new Intent(activity, PaidMCQActivity.class);
        intent.putExtra("data", paidMockTest);
        activity.startActivity(intent);
    }
}
