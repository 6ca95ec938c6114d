/*
 * Drives an exam picker inside a view owned by the host. The host first gets an instance from
 * newInstance and then calls viewHolder, which binds the views, creates the adapter and starts the
 * load. Every later call relies on those views. Tapping a row toggles that exam's subscribe marker
 * in the shared exams list. Save joins the marked ids and syncs them, while close reports a
 * cancel. Both outcomes go to the Listener.
 */
package gk.mokerlib.paid.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.callback.Response;

import java.util.ArrayList;
import java.util.List;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.activity.ExamSelectionActivity;
import gk.mokerlib.paid.adapter.ExamSelectionAdapter;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.ExamBean;
import gk.mokerlib.paid.util.SupportNetworkUtil;

/**
 * The exam picker on a host's view: lists the exams under a parent id (get-user-paid-categories),
 * toggles them, and saves the followed ones (post-user-paid-categories).
 */
public class ExamSelectionDialog implements ExamSelectionAdapter.OnCustomClick, View.OnClickListener {

    private final Activity activity;
    private final int parentId;
    private final String title;
    private final Listener listener;
    /**
     * Shared with the adapter and changed in place, so clicks and notifications act on this same
     * list.
     */
    private final List<ExamBean> exams = new ArrayList<>();
    private ExamSelectionAdapter adapter;
    private View progress, noData;

    public interface Listener {
        void onExamSelectionChanged(String message);

        void onSelectionCanceled(Exception exception);
    }

    /**
     * Private so instances are built only through newInstance.
     */
    private ExamSelectionDialog(Activity activity, int parentId, String title, Listener listener) {
        this.activity = activity;
        this.parentId = parentId;
        this.title = title;
        this.listener = listener;
    }

    public static ExamSelectionDialog newInstance(Activity activity, int parentId, String title, Listener listener) {
        return new ExamSelectionDialog(activity, parentId, title, listener);
    }

    /**
     * Binds the picker to the views under root and loads the exams. Without cancelable the close
     * button is hidden.
     */
    public void viewHolder(View root, boolean cancelable) {
        TextView tvTitle = root.findViewById(R.id.tv_title);
        if (tvTitle != null && !TextUtils.isEmpty(title))
            tvTitle.setText(title);
        progress = root.findViewById(R.id.pb_progress);
        noData = root.findViewById(R.id.ll_no_data);
        RecyclerView recyclerView = root.findViewById(R.id.rv_exams);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new ExamSelectionAdapter(exams, this);
        recyclerView.setAdapter(adapter);
        root.findViewById(R.id.btn_save).setOnClickListener(this);
        View close = root.findViewById(R.id.iv_close);
        close.setVisibility(cancelable ? View.VISIBLE : View.GONE);
        close.setOnClickListener(this);
        // Called last, since the callbacks use progress, noData and adapter, which are set above.
        fetchExams();
    }

    private void fetchExams() {
        progress.setVisibility(View.VISIBLE);
        SupportNetworkUtil.fetchExamSelectionData(activity, parentId, new Response.Callback<List<ExamBean>>() {
            @Override
            public void onSuccess(List<ExamBean> response) {
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.GONE);
                // A reload replaces the list rather than adding to it.
                exams.clear();
                exams.addAll(response);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the list keeps whatever it held and the no-data view is shown over
                // it.
                progress.setVisibility(View.GONE);
                noData.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Comma separated ids of the followed exams.
     */
    private String getSelectedIds() {
        // For exams 3 and 9 marked and 5 not, the result is "3,9"; with none marked it is "".
        StringBuilder out = new StringBuilder();
        for (ExamBean bean : exams) {
            if (!TextUtils.isEmpty(bean.getHasSubscribe())) {
                if (out.length() > 0) out.append(",");
                out.append(bean.getId());
            }
        }
        return out.toString();
    }

    @Override
    public void onCustomClick(int position) {
        ExamBean bean = exams.get(position);
        // Toggles between "1" and null, so a marked row clears and an unmarked row becomes
        // followed.
        bean.setHasSubscribe(TextUtils.isEmpty(bean.getHasSubscribe()) ? "1" : null);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            // Closing reports a cancel with its own exception and sends nothing to the server.
            listener.onSelectionCanceled(new Exception("Exam not selected."));
        } else if (v.getId() == R.id.btn_save) {
            String ids = getSelectedIds();
            // An empty selection is stopped here with a toast and never reaches the sync call.
            if (TextUtils.isEmpty(ids)) {
                gk.mokerlib.paid.util.SupportUtil.showToastCentre(activity, "Please select an exam.");
                return;
            }
            SupportNetworkUtil.syncExamData(activity, parentId, ids, new PaidResponse.Callback<String>() {
                @Override
                public void onSuccess(String message) {
                    listener.onExamSelectionChanged(message);
                }

                @Override
                public void onError(Exception e) {
                    listener.onSelectionCanceled(e);
                }

                @Override
                public void onProgressUpdate(boolean show) {
                    // The sync call drives the same progress view that the exam load uses.
                    progress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    /**
     * Lets the module's entry go on (success) or stop after the exam step.
     */
    public void updateStatusCallback(boolean isSuccess) {
        // The no-argument getInstance can return null, in which case no callback is sent.
        if (MockerPaidSdk.getInstance() != null)
            MockerPaidSdk.getInstance().refreshOnActionCallBacks(ExamSelectionActivity.class.getName(), isSuccess, "User Action : Exit");
    }
}
