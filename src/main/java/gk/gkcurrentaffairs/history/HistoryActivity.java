/*
 * Shows one of three histories at a time in a single RecyclerView. The selected tab index is kept
 * in `tab`. loadHistory fetches that tab's records through getHistory on TaskRunner. The adapter
 * returns `tab` as the view type, so each tab's rows get their own view holder class. Every holder
 * is given this activity as its OnListUpdateListener. The article holder reports a finished delete
 * through onRemovedListItem, which drops that row. Records reload on every resume and every tab
 * change.
 */
package gk.gkcurrentaffairs.history;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.helper.callback.Response;
import com.helper.model.HistoryModelResponse;
import com.helper.task.TaskRunner;
import com.landelio.adapter.holder.MCQHistoryViewHolder;
import com.landelio.util.database.MCQDbUtil;
import com.pelvivik.PDFViewer;
import com.pelvivik.model.holder.PDFHistoryViewHolder;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

import holder.BaseHistoryViewHolder;

/**
 * The user's attempts, as HistoryManager keeps them: the articles read (the app's table), the
 * tests taken (the MCQ module's history, MCQHistoryViewHolder) and the PDFs opened (the PDF
 * module's history, PDFHistoryViewHolder), one tab each. A row opens its item again or deletes it.
 */
public class HistoryActivity extends AppCompatActivity implements Response.OnListUpdateListener<HistoryModelResponse> {

    /**
     * These values match the tab positions only because onCreate adds the tabs in this order. They
     * also serve as the adapter's view types.
     */
    private static final int TAB_ARTICLES = 0;
    private static final int TAB_TESTS = 1;
    private static final int TAB_PDFS = 2;

    /**
     * Holds records of the current tab only. A load clears and refills it.
     */
    private final ArrayList<HistoryModelResponse> list = new ArrayList<>();
    private HistoryAdapter adapter;
    private View llNoData;
    /**
     * Starts at the articles tab, the first tab added.
     */
    private int tab = TAB_ARTICLES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("History");
        }
        llNoData = findViewById(R.id.llNoData);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tools_history_articles));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tools_history_tests));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tools_history_pdfs));
        // The listener is attached after the tabs are added, so the first tab's records are loaded
        // by onResume.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab selected) {
                tab = selected.getPosition();
                loadHistory();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab unselected) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab reselected) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadHistory();
    }

    private void loadHistory() {
        // The tab is captured now, and a result for a tab that is no longer selected is dropped.
        // For example, tapping Tests and then PDFs quickly: the Tests result comes back with
        // loadingTab 1 while tab is 2, so it is ignored, and the PDFs load fills the list.
        final int loadingTab = tab;
        TaskRunner.getInstance().executeAsync(() -> getHistory(loadingTab), items -> {
            if (loadingTab != tab) return;
            list.clear();
            if (items != null) list.addAll(items);
            // notifyDataSetChanged is needed because after a tab switch every row's view type
            // changes as well as its data.
            adapter.notifyDataSetChanged();
            SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    /**
     * Runs on TaskRunner's background side. Any tab value other than tests or PDFs reads the app's
     * article history.
     */
    private List<HistoryModelResponse> getHistory(int tab) {
        if (tab == TAB_TESTS) {
            return MCQDbUtil.getInstance(this).getMockTestHistory(false, true);
        } else if (tab == TAB_PDFS) {
            return PDFViewer.getInstance().getDatabase(this).pdfHistoryDAO().getPDFHistory();
        }
        return DbHelper.getInstance(this).fetchArticleHistory();
    }

    @Override
    public void onUpdateListItem(View view, int position, HistoryModelResponse item) {
    }

    @Override
    public void onRemovedListItem(View view, int position, HistoryModelResponse item) {
        int index = list.indexOf(item);
        if (index >= 0) {
            list.remove(index);
            adapter.notifyItemRemoved(index);
        }
        SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class HistoryAdapter extends RecyclerView.Adapter<BaseHistoryViewHolder> {

        @Override
        public int getItemViewType(int position) {
            return tab;
        }

        @NonNull
        @Override
        public BaseHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The MCQ and PDF holders take their layouts from their own modules. Any other type
            // gets the app's article row.
            if (viewType == TAB_TESTS) {
                return new MCQHistoryViewHolder(inflater.inflate(MCQHistoryViewHolder.getLayout(), parent, false), HistoryActivity.this);
            } else if (viewType == TAB_PDFS) {
                return new PDFHistoryViewHolder(inflater.inflate(PDFHistoryViewHolder.getLayout(), parent, false), HistoryActivity.this);
            }
            return new ArticleHistoryViewHolder(inflater.inflate(R.layout.item_history_article, parent, false), HistoryActivity.this);
        }

        @Override
        public void onBindViewHolder(@NonNull BaseHistoryViewHolder holder, int position) {
            HistoryModelResponse item = list.get(position);
            // The MCQ and PDF holders each have their own setData(item). Article rows use the base
            // setData with the label "Article" and the formatted view count.
            if (holder instanceof MCQHistoryViewHolder) {
                ((MCQHistoryViewHolder) holder).setData(item);
            } else if (holder instanceof PDFHistoryViewHolder) {
                ((PDFHistoryViewHolder) holder).setData(item);
            } else {
                holder.setData(item, "Article", item.getViewCountFormatted());
            }
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * An article read: a tap opens it again (item type 1: a web view article), delete drops the
     * row.
     */
    private static class ArticleHistoryViewHolder extends BaseHistoryViewHolder {

        ArticleHistoryViewHolder(View itemView, Response.OnListUpdateListener<HistoryModelResponse> onUpdateUiListener) {
            super(itemView, onUpdateUiListener);
        }

        @Override
        public void initViews(View view) {
        }

        @Override
        public boolean isEnableViewCount() {
            return false;
        }

        @Override
        public void onUpdateUi(HistoryModelResponse item) {
        }

        @Override
        public void onItemClicked(View view, int position, HistoryModelResponse item) {
            // getItemType() == 1 is passed as the flag for opening the article as a web view
            // article.
            SupportUtil.openArticle(view.getContext(), item.getId(), item.getCatId(), item.getItemType() == 1);
        }

        @Override
        public void onDeleteClicked(View view, int position, HistoryModelResponse item) {
            final DbHelper dbHelper = DbHelper.getInstance(view.getContext());
            TaskRunner.getInstance().executeAsync(() -> {
                dbHelper.deleteArticleHistory(item.getAutoId());
                return null;
            }, result -> onUpdateUiListener.onRemovedListItem(view, position, item));
        }
    }
}
