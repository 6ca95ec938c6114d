/*
 * Shows a category's saved quiz results from the local database as a list, and lets the user open
 * a result's score screen or take its mock test again. onCreateView reads the cat_id, data and
 * query arguments, builds the list with an adapter over resultBeen, and then gets the database
 * helper. onResume starts DataFromDB, which runs the stored query off the main thread. When it
 * finishes, it replaces the contents of resultBeen and refreshes the adapter, or shows the empty
 * state. Click positions coming back from the adapter index into that same resultBeen list, so the
 * two must stay in step.
 */
package gk.gkcurrentaffairs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.activity.MCQActivity;
import gk.gkcurrentaffairs.activity.ResultActivity;
import gk.gkcurrentaffairs.adapter.ResultAdapter;
import gk.gkcurrentaffairs.bean.ResultBean;
import gk.gkcurrentaffairs.bean.ResultDataBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class ResultListFragment extends Fragment implements ResultAdapter.OnCustomClick {
    private View view, llNoData;
    private RecyclerView mRecyclerView;
    private int subCatID;
    private int catId;
    private DbHelper dbHelper;
    private Activity activity;
    private String query;

    /**
     * Builds the selection that MCQActivity receives from catId and the mock test id of row pos.
     * For example, catId 5 and mock test id 12 give "<cat column>=5 AND <mock test column>=12".
     * pos must be a valid index into resultBeen.
     */
    private String getQuery(int pos) {

        return DbHelper.COLUMN_CAT_ID + "=" + catId + " AND " + DbHelper.COLUMN_MOCK_TEST_ID + "=" + resultBeen.get(pos).getMockTestId();
    }

    /**
     * One list instance is shared by the adapter and onCustomItemClick. DataFromDB clears and
     * refills it in place, so the adapter keeps reading the same object.
     */
    private ArrayList<ResultBean> resultBeen = new ArrayList();

    private void initData() {
        dbHelper = AppApplication.getInstance().getDBObject();
    }

    /**
     * Bundle.getInt returns 0 for a missing "cat_id" or "data". Without arguments, catId and
     * subCatID stay 0 and query stays null, so the later load runs with a null selection.
     */
    private void initDataFromArg() {
        Bundle args = getArguments();
        if (args != null) {
            catId = args.getInt("cat_id");
            subCatID = args.getInt("data", 0);
            query = args.getString("query");
        }

    }

    private void initView(View view) {
        mRecyclerView = view.findViewById(R.id.itemsRecyclerView);
        // Any exception thrown while laying out children is caught and printed here, so it does
        // not propagate out of the layout pass.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity) {
            @Override
            public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {

                try {
                    super.onLayoutChildren(recycler, state);
                } catch (Exception e) {

                    e.printStackTrace();
                }

            }
        });
        // Pull-to-refresh is turned off, so the list reloads only through onResume.
        SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setEnabled(false);
        llNoData = view.findViewById(R.id.ll_no_data);
        // The adapter receives the current action bar title as text. This requires the host to be
        // an AppCompatActivity whose support action bar exists and has a non-null title; otherwise
        // the cast or toString fails.
        mAdapter = new ResultAdapter(resultBeen, this, ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString());
        mRecyclerView.setAdapter(mAdapter);
    }

    ResultAdapter mAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.layout_article_list, container, false);
        activity = getActivity();
        // activity is assigned before initView, which needs it for the layout manager and the
        // cast. dbHelper can be set last because it is first used in onResume, which runs after
        // onCreateView.
        initDataFromArg();
        initView(view);
        initData();
        return view;
    }

    @Override
    public void onCustomItemClick(int pos, boolean showResult) {
        // showResult true opens ResultActivity with the stored scores of this row. false opens
        // MCQActivity for the row's mock test, filtered by getQuery(pos).
        ResultBean resultBean = resultBeen.get(pos);

        Intent intent;
        if (showResult) {
            intent = new Intent(activity, ResultActivity.class);
            intent.putExtra("correct_ans", resultBean.getCorrectAns());
            intent.putExtra("num_que", resultBean.getNumberQue());
            intent.putExtra("wrong_ans", resultBean.getWrongAns());
            intent.putExtra("data", resultBean.getId());
            intent.putExtra("query", true);
            intent.putExtra("Title", resultBeen.get(pos).getTitle());
            intent.putExtra("_Click_Article", resultBeen.get(pos).getTimeTaken());
            // The parsed ResultDataBean is attached only when the stored data string is non-empty.
            // It is parsed from JSON with Gson at click time.
            if (!SupportUtil.isEmptyOrNull(resultBeen.get(pos).getData())) {
                intent.putExtra("result_data", new Gson().fromJson(resultBeen.get(pos).getData(), ResultDataBean.class));

            }
        } else {
            intent = new Intent(activity, MCQActivity.class);
            intent.putExtra("cat_id", catId);
            intent.putExtra("Title", resultBeen.get(pos).getTitle());
            intent.putExtra("query", getQuery(pos));
            intent.putExtra("data", resultBeen.get(pos).getMockTestId());
        }

        activity.startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so results stored while another screen was in front appear when
        // the user returns.
        new DataFromDB().execute();

    }

    /**
     * Fills a private list on the background thread and touches resultBeen only in onPostExecute,
     * on the main thread. This way the adapter never sees a half-filled list.
     */
    class DataFromDB extends AsyncTask<Void, Void, Void> {
        private final ArrayList<ResultBean> loaded = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            dbHelper.callDBFunction(new Callable<Void>() {
                @Override
                public Void call() throws Exception {

                    dbHelper.getResultList(loaded, query);
                    return null;
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            resultBeen.clear();
            resultBeen.addAll(loaded);
            // A non-empty result hides the whole ll_no_data container. An empty one shows
            // tv_no_data and hides the progress bar.
            if (resultBeen.size() > 0) {
                llNoData.setVisibility(View.GONE);
                mAdapter.notifyDataSetChanged();
            } else {
                view.findViewById(R.id.tv_no_data).setVisibility(View.VISIBLE);
                view.findViewById(R.id.player_progressbar).setVisibility(View.GONE);
            }
        }
    }
}
