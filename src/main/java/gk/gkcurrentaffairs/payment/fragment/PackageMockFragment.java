/*
 * Shows the mock tests of one package passed in the arguments under "data", and opens a tapped
 * test, downloading and storing it first when the database lacks it. When a download response has
 * a status that is not true, a dialog offers to buy either the whole package or that single test.
 * The chain is onCustomClick, handleMock, then either openMcq directly or downloadMockTest, then
 * InsertMockInDB, then openMcq. openMcq also looks for a pending global result for the test and,
 * when one exists, updates it and passes a copy along with the package title and id.
 * handleFreeMock is a public entry that opens the first test only when its price is zero.
 */
package gk.gkcurrentaffairs.payment.fragment;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.network.ApiPayInterface;
import gk.gkcurrentaffairs.payment.activity.ConfirmationActivity;
import gk.gkcurrentaffairs.payment.activity.PaidMCQActivity;
import gk.gkcurrentaffairs.payment.adapter.PaidMockAdapter;
import gk.gkcurrentaffairs.payment.model.PackageInfo;
import gk.gkcurrentaffairs.payment.model.PaidMockResult;
import gk.gkcurrentaffairs.payment.model.PaidMockTest;
import gk.gkcurrentaffairs.payment.model.PaidResult;
import gk.gkcurrentaffairs.payment.model.TempResult;
import gk.gkcurrentaffairs.payment.utils.SharedPrefUtil;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.io.Serializable;
import java.util.concurrent.Callable;

public class PackageMockFragment extends Fragment implements PaidMockAdapter.OnCustomClick {
    private View view;
    private Activity activity;
    private DbHelper dbHelper;
    private ApiPayInterface apiPayInterface;
    private PackageInfo packageInfo;
    private ProgressDialog pDialog;

    private void initViews() {
        // The package must arrive as a serializable "data" argument; otherwise a toast shows and
        // the host activity is finished. The list, the dialog and dbHelper are set up only on the
        // success branch.
        if (getArguments() != null && getArguments().getSerializable("data") != null) {
            packageInfo = (PackageInfo) getArguments().getSerializable("data");
            initObjects();
            initDialog();
            dbHelper = AppApplication.getInstance().getDBObject();
        } else {
            Toast.makeText(activity, "Error, Please try Again", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    private void initObjects() {
        // A null package, a null test list or an empty one shows the no-data message; the
        // container itself stays visible.
        if (packageInfo == null || packageInfo.getMockInfoList() == null || packageInfo.getMockInfoList().size() <= 0) {
            view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
            view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
        } else {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.itemsRecyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            recyclerView.setAdapter(new PaidMockAdapter(packageInfo.getMockInfoList(), PackageMockFragment.this));
            // The no-data container is hidden only after the adapter is attached.
            view.findViewById(R.id.ll_no_data).setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.frag_list_no_data, container, false);
        activity = getActivity();
        initViews();
        return view;
    }

    @Override
    public void onCustomClick(int position) {
        handleMock(position);
    }

    /**
     * Tap positions index into the package's mock info list; a test already stored is opened from
     * the database, anything else is downloaded.
     */
    private void handleMock(final int position) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                if (dbHelper.isPaidMockDownloaded(packageInfo.getMockInfoList().get(position).getId()))
                    openMcq(dbHelper.fetchPaidMock(packageInfo.getMockInfoList().get(position).getId()));
                else {
                    downloadMockTest(position);
                }
                return null;
            }
        });
    }

    private void downloadMockTest(final int position) {
        showDialog();
        apiPayInterface.downloadMockTest(packageInfo.getMockInfoList().get(position).getId()
                , SharedPrefUtil.getString("auto_id"))
                .enqueue(new Callback<PaidMockResult>() {
                    @Override
                    public void onResponse(Call<PaidMockResult> call, Response<PaidMockResult> response) {
                        // A body whose status is true is stored and opened. Any other response
                        // closes the dialog and offers the purchase dialog for that position,
                        // while a network failure only closes the dialog.
                        if (response != null && response.body() != null && response.body().isStatus())
                            new InsertMockInDB().execute(response.body().getPaidMockTest());
                        else {
                            hideDialog();
                            openDialog(position);
                        }
                    }

                    @Override
                    public void onFailure(Call<PaidMockResult> call, Throwable t) {
                        hideDialog();
                    }
                });
    }

    /**
     * Saves the downloaded test through dbHelper in the background, then closes the dialog and
     * opens the test on the UI thread. The paidMockTest field carries the inserted object into
     * onPostExecute.
     */
    class InsertMockInDB extends AsyncTask<PaidMockTest, Void, Void> {
        private PaidMockTest paidMockTest;

        @Override
        protected Void doInBackground(final PaidMockTest... params) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {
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
        try {
            pDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void hideDialog() {
        try {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs inside a database call so the pending-result check and update happen before the
     * activity starts. When no global result is pending, the "_Click_Article" extra is null;
     * otherwise it holds a TempResult copy of the stored result after updatePaidResult merges the
     * test into it.
     */
    private void openMcq(final PaidMockTest paidMockTest) {
        dbHelper.callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                TempResult result = null;
                if (dbHelper.isPaidGlobalResultPending(paidMockTest.getId())) {
                    // The test id is a boxed number here, so intValue supplies the int that
                    // fetchPaidResult takes.
                    PaidResult paidResult = dbHelper.fetchPaidResult(paidMockTest.getId().intValue(), true);
                    PaidResult updatedResult = dbHelper.updatePaidResult(paidResult, paidMockTest);
                    result = getResult(updatedResult);
                }
                Intent intent = new Intent(activity, PaidMCQActivity.class);
                intent.putExtra("data", paidMockTest);
                intent.putExtra("_Click_Article", result);
                intent.putExtra("Title", packageInfo.getTitle());
                // The package title and id go with the test so the opened screen knows which
                // package it belongs to.
                intent.putExtra("cat_id", packageInfo.getId());
                activity.startActivity(intent);
                return null;
            }
        });
    }

    /**
     * Copies six fields of a PaidResult into a new TempResult: ids, start and end timestamps,
     * section count and the result list reference.
     */
    private TempResult getResult(PaidResult paidResult) {
        TempResult tempResult = new TempResult();
        tempResult.setMockId(paidResult.getMockId());
        tempResult.setId(paidResult.getId());
        tempResult.setEndTimeStamp(paidResult.getEndTimeStamp());
        tempResult.setSectionCount(paidResult.getSectionCount());
        tempResult.setStartTimeStamp(paidResult.getStartTimeStamp());
        tempResult.setPaidMockTestResults(paidResult.getPaidMockTestResults());
        return tempResult;
    }

    public void handleFreeMock() {
        // Only the first test in the list is checked; for example, a price of 0 opens it as if row
        // 0 were tapped. The list must be non-empty, or get(0) throws.
        if (packageInfo.getMockInfoList().get(0).getPrice().intValue() == 0)
            onCustomClick(0);
        else
            SupportUtil.showToastCentre(activity, "Sorry, No free test.");
    }

    /**
     * Each buy button dismisses the dialog first, then goes to checkout for either the whole
     * package (true) or the single test at position (false); close only dismisses. Any exception
     * while building or showing the dialog is logged and no dialog appears.
     */
    private void openDialog(final int position) {
        try {
            final Dialog dialog = new Dialog(activity);
            dialog.setContentView(R.layout.dlg_buy_mock);
            dialog.findViewById(R.id.tv_buy_package).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    buyPackage(true, position);
                }
            });
            dialog.findViewById(R.id.tv_buy_mock).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    buyPackage(false, position);
                }
            });
            dialog.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void buyPackage(boolean isPackage, int position) {
        Intent intent = new Intent(activity, ConfirmationActivity.class);
        // The cast gives both branches the common type Serializable, so the putExtra overload for
        // Serializable is chosen whether the package or one mock info is sent.
        intent.putExtra("data", isPackage ? packageInfo : (Serializable) packageInfo.getMockInfoList().get(position));
        // The type goes as a string: the package's own type for a package purchase, for example 3
        // becomes "3", and "5" for a single test.
        intent.putExtra("type", isPackage ? packageInfo.getPackageType() + "" : "5");
        activity.startActivity(intent);
    }
}
