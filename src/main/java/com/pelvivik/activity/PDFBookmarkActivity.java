/*
 * Lists PDFs from the module database in one of two modes, chosen by the type extra. The bookmark
 * mode reads fetchAllData and shows each row's bookmarked pages; the download mode reads
 * fetchAllDownloadedData and shows the subtitle. onStart reloads the list through TaskRunner each
 * time the screen becomes visible. The callback then replaces the shared list and refreshes the
 * adapter. A tap reopens the PDF through PDFViewer without a new download.
 */
package com.pelvivik.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.task.TaskRunner;
import com.pelvivik.PDFViewer;
import com.pelvivik.R;
import com.pelvivik.model.PDFModel;
import com.pelvivik.template.PDFThemeManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The PDFs with bookmarked pages, or all downloaded PDFs, newest first; a tap opens one in the
 * viewer at the page it was left at.
 */
public class PDFBookmarkActivity extends AppCompatActivity {
    /**
     * Every check compares the type with TYPE_BOOKMARK only, so any other value behaves as the
     * download list.
     */
    public static final String EXTRA_TYPE = "type";
    public static final int TYPE_BOOKMARK = 0;
    public static final int TYPE_DOWNLOAD = 1;

    /**
     * The adapter reads this list by position; only loadList's callback changes it.
     */
    private final List<PDFModel> list = new ArrayList<>();
    private RecyclerView.Adapter<Holder> adapter;
    private TextView tvNoData;
    private int type;

    public static void open(Activity activity, int type) {
        activity.startActivity(new Intent(activity, PDFBookmarkActivity.class).putExtra(EXTRA_TYPE, type));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PDFThemeManager.get(this).getActivityBookmark());
        // Without the extra, the screen shows bookmarks.
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_BOOKMARK);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(type == TYPE_BOOKMARK ? R.string.pdf_bookmarks : R.string.pdf_downloads);
        }
        if (PDFThemeManager.isApplyCustomActionBar(this)) {
            toolbar.setBackgroundResource(PDFThemeManager.get(this).getDrawableToolbar());
            toolbar.setTitleTextColor(PDFThemeManager.get(this).getToolbarTextColor());
        }
        tvNoData = findViewById(R.id.tv_no_data);
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        PDFThemeManager.get(this).addItemDecoration(recyclerView);
        adapter = new ListAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The list loads in onStart and not in onCreate, so it is fetched again after the user
        // returns from the viewer, where bookmarks may have changed.
        loadList();
    }

    private void loadList() {
        // The query runs through TaskRunner, off the calling thread, because Room rejects
        // main-thread queries by default.
        TaskRunner.getInstance().executeAsync(new Callable<List<PDFModel>>() {
            @Override
            public List<PDFModel> call() throws Exception {
                if (type == TYPE_BOOKMARK) {
                    return PDFViewer.getInstance().getDatabase(PDFBookmarkActivity.this).pdfViewerDAO().fetchAllData();
                }
                return PDFViewer.getInstance().getDatabase(PDFBookmarkActivity.this).pdfViewerDAO().fetchAllDownloadedData();
            }
        }, new TaskRunner.Callback<List<PDFModel>>() {
            @Override
            public void onComplete(List<PDFModel> result) {
                // Clearing first makes a reload replace the rows instead of appending them. A null
                // result leaves the list empty, so the no-data text shows.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                adapter.notifyDataSetChanged();
                // The no-data text matches the mode; it is visible only while the list is empty.
                tvNoData.setText(type == TYPE_BOOKMARK ? R.string.pdf_no_bookmark : R.string.pdf_no_download);
                tvNoData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Bookmarked pages are stored as page indexes and shown as page numbers.
     */
    private String getPagesText(String bookmarkPages) {
        // Example: the stored text "0, 4,9" gives pages 1, 5 and 10, joined as "1, 5, 10" into the
        // theme's bookmark text. Each comma-separated part must be a whole number after trimming,
        // or Integer.parseInt throws.
        List<String> pages = new ArrayList<>();
        for (String page : bookmarkPages.split(",")) {
            pages.add(String.valueOf(Integer.parseInt(page.trim()) + 1));
        }
        return getString(PDFThemeManager.get(this).getSlotBookmarkText(), TextUtils.join(", ", pages));
    }

    private class ListAdapter extends RecyclerView.Adapter<Holder> {

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The card layout depends on the mode; Holder looks up tv_title and tv_desc in
            // whichever card is used.
            int layout = type == TYPE_BOOKMARK ? PDFThemeManager.get(parent.getContext()).getCardBookmark()
                    : PDFThemeManager.get(parent.getContext()).getCardDownload();
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            PDFModel item = list.get(position);
            holder.tvTitle.setText(item.getTitle());
            // An empty description hides its view, so the card shows the title alone.
            String desc = type == TYPE_BOOKMARK ? getPagesText(item.getBookmarkPages()) : item.getSubTitle();
            holder.tvDesc.setText(desc);
            holder.tvDesc.setVisibility(TextUtils.isEmpty(desc) ? View.GONE : View.VISIBLE);
            // The row's model is captured at bind time, so a recycled holder always opens the row
            // it now shows. The flags mean: reuse the stored file and open at the last page.
            holder.itemView.setOnClickListener(v -> PDFViewer.openPdfDownloadActivity(PDFBookmarkActivity.this, item, false, true));
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    private static class Holder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final TextView tvDesc;

        Holder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDesc = itemView.findViewById(R.id.tv_desc);
        }
    }
}
