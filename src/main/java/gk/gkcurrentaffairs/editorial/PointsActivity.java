/*
 * Lists the saved points. On each resume it fetches them with DbHelper.fetchPoints through
 * TaskRunner and refills `list`, which the inner adapter reads for every row. A row's delete
 * button sends the row's bean to TaskDeletePoint. On success the bean is looked up in `list` again
 * rather than trusted at its old position, because a reload may have replaced the list in the
 * meantime. After every load and every delete, the empty-state view is shown or hidden to match
 * whether `list` is empty.
 */
package gk.gkcurrentaffairs.editorial;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

/**
 * The points the user added from articles, newest first. A point opens in the article viewer
 * (category 0: viewer mode, where it can be deleted too); a row's delete removes it here.
 */
public class PointsActivity extends AppCompatActivity {

    /**
     * Backing data of the adapter. It is only changed in place (cleared and refilled, or one item
     * removed), so the adapter always reads the current contents without being handed a new list.
     */
    private final ArrayList<HomeBean> list = new ArrayList<>();
    private PointsAdapter adapter;
    /**
     * Empty-state view. SupportUtil.showNoData gets VISIBLE when `list` is empty and GONE
     * otherwise.
     */
    private View llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Points");
        }
        llNoData = findViewById(R.id.llNoData);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is an inner class, so it reads `list` directly instead of keeping its own
        // copy.
        adapter = new PointsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A point deleted in the viewer is gone when the screen comes back.
        loadPoints();
    }

    /**
     * Replaces the whole list with the fetched points, and a null result leaves it empty.
     * notifyDataSetChanged is used because the new rows may have nothing in common with the old
     * ones.
     */
    private void loadPoints() {
        final DbHelper dbHelper = DbHelper.getInstance(this);
        TaskRunner.getInstance().executeAsync(dbHelper::fetchPoints, points -> {
            list.clear();
            if (points != null) list.addAll(points);
            adapter.notifyDataSetChanged();
            SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * The bean is taken now, while `position` still matches it. The delete finishes later, and by
     * then onResume may have reloaded `list`. So the success path finds the bean again with
     * indexOf. If indexOf returns -1, the whole list is reloaded so the deleted point still
     * disappears.
     */
    private void deletePoint(int position) {
        final HomeBean bean = list.get(position);
        new TaskDeletePoint(this, position, bean, new EditorialCallback.Response<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                int index = list.indexOf(bean);
                if (index >= 0) {
                    list.remove(index);
                    adapter.notifyItemRemoved(index);
                } else {
                    loadPoints();
                }
                SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Exception error) {
                // Shows the failure's message. For example, TaskDeletePoint sends "Point not
                // found" when nothing was deleted.
                SupportUtil.showToastCentre(PointsActivity.this, error.getMessage());
            }
        }).execute();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class PointsAdapter extends RecyclerView.Adapter<PointsAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            HomeBean bean = list.get(position);
            holder.tvTitle.setText(bean.getTitle());
            // A null description becomes "" before the HTML is parsed.
            holder.tvSubTitle.setText(SupportUtil.fromHtml(bean.getDesc() == null ? "" : bean.getDesc()));
            // Subtitle and date are made visible on every bind, so each point row shows them.
            holder.tvSubTitle.setVisibility(View.VISIBLE);
            holder.tvDate.setText(bean.getDate());
            holder.tvDate.setVisibility(View.VISIBLE);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;
            final TextView tvSubTitle;
            final TextView tvDate;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
                tvDate = itemView.findViewById(R.id.tvDate);
                // The delete button is shown and wired once per holder. The position is read when
                // the click happens, and NO_POSITION means the row is being removed or is not
                // bound, so the click is ignored.
                View tvDelete = itemView.findViewById(R.id.tvDelete);
                tvDelete.setVisibility(View.VISIBLE);
                tvDelete.setOnClickListener(v -> {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) deletePoint(position);
                });
                // Opens the tapped point with category 0 and a null extra argument, using the same
                // click-time position check as delete.
                itemView.setOnClickListener(v -> {
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        SupportUtil.openArticleActivity(PointsActivity.this, list.get(position), 0, null);
                    }
                });
            }
        }
    }
}
