/*
 * Browses NCERT content in three levels on one list screen: classes, then a class's subjects, then
 * a subject's books. The level field and the two selected items hold where the user is. Each open
 * call sets the level first, shows a spinner, reads the stored rows, starts a server fetch, and
 * reads the store again when the server answers. Callbacks compare the level and the selection at
 * the time they finish, so answers that arrive for a level the user has already left are dropped.
 */
package gk.gkcurrentaffairs.ncert.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.base.BaseActivity;
import com.helper.callback.NetworkListener;
import com.helper.task.TaskRunner;
import com.helper.util.BaseUtil;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.ClassModel;
import gk.gkcurrentaffairs.bean.ListBean;
import gk.gkcurrentaffairs.listeners.AppCallback;
import gk.gkcurrentaffairs.network.NetworkUtil;
import gk.gkcurrentaffairs.setting.SettingPreference;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

/**
 * NCERT (category type 13): the classes of the book type ("booktype": NCERT books or solutions,
 * from get-subcategories-tree-v2), a class's subjects (get-sub-cats-titles-with-ids) and a
 * subject's books (get-ncrt-content). Each level shows what is stored first and what the server
 * sends then; a book opens in NCERTBrowserActivity. Back goes up one level.
 */
public class ClassesActivity extends BaseActivity {

    /**
     * Host key passed to getSubCategoriesTree.
     */
    private static final String HOST = "translater_host";
    /**
     * The booktype value that selects the solutions root instead of the books root.
     */
    private static final String TYPE_SOLUTION = "NCERT Solution English";
    /**
     * The content id ceiling that asks for the latest books.
     */
    private static final int LATEST_CONTENT_ID = 999999999;

    /**
     * The current level decides what a click opens and what back does, and callbacks check it
     * before touching the list.
     */
    private static final int LEVEL_CLASSES = 0;
    private static final int LEVEL_SUBJECTS = 1;
    private static final int LEVEL_BOOKS = 2;

    /**
     * One list serves every level; showList replaces its contents.
     */
    private final ArrayList<Item> list = new ArrayList<>();
    private ItemAdapter adapter;
    private View llNoData;
    private DbHelper dbHelper;
    private String title;
    private int level = LEVEL_CLASSES;
    /**
     * Remembered so that back from books can reopen this class, and so that late results for
     * another class can be dropped.
     */
    private Item selectedClass;
    private Item selectedSubject;

    /**
     * A row of any level: a class, a subject or a book.
     */
    private static class Item {
        final int id;
        final String title;

        Item(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_list);
        // When the Title extra is missing or empty, the classes level is titled "NCERT".
        title = getIntent().getStringExtra("Title");
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        dbHelper = DbHelper.getInstance(this);
        llNoData = findViewById(R.id.llNoData);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemAdapter();
        recyclerView.setAdapter(adapter);
        loadClasses();
    }

    private int getRootId() {
        // ncertIdArray holds the two root ids. For example, a booktype of "NCERT Solution English"
        // uses ids[1], and any other booktype uses ids[0].
        int[] ids = SettingPreference.getIds(this, "ncertIdArray");
        return ids[TYPE_SOLUTION.equals(getIntent().getStringExtra("booktype")) ? 1 : 0];
    }

    private void showLevel(String text, int newLevel) {
        // The level is switched before any loading starts, so callbacks from the previous level
        // see the new value and return.
        level = newLevel;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(text);
        }
    }

    private void showList(ArrayList<Item> items) {
        list.clear();
        list.addAll(items);
        adapter.notifyDataSetChanged();
        // An empty list shows the no-data view; a non-empty one hides it.
        SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showProgress() {
        // Clears the list and turns the no-data view into a spinner by hiding its text.
        list.clear();
        adapter.notifyDataSetChanged();
        llNoData.setVisibility(View.VISIBLE);
        llNoData.findViewById(R.id.progress_y).setVisibility(View.VISIBLE);
        llNoData.findViewById(R.id.tvnoData).setVisibility(View.GONE);
    }

    private void loadClasses() {
        showLevel(TextUtils.isEmpty(title) ? "NCERT" : title, LEVEL_CLASSES);
        showProgress();
        new NetworkUtil(this).getSubCategoriesTree(HOST, getRootId(), new AppCallback.SubCatCallback() {
            @Override
            public void onSuccess(ArrayList<ClassModel> classes, ClassModel classModel) {
                // A class list arriving after the user opened a class is ignored.
                if (level != LEVEL_CLASSES) return;
                ArrayList<Item> items = new ArrayList<>();
                for (ClassModel model : classes) {
                    items.add(new Item(model.getId(), model.getTitle()));
                }
                showList(items);
            }

            @Override
            public void onDataRefreshFromServer(boolean fromServer) {
            }

            @Override
            public void onFailure(Exception e) {
                // Errors and retry prompts only appear when nothing is listed, so classes already
                // shown stay on screen.
                if (level == LEVEL_CLASSES && list.isEmpty()) {
                    SupportUtil.showNoData(llNoData, View.VISIBLE);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                if (level == LEVEL_CLASSES && list.isEmpty()) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        });
    }

    private void openClass(Item item) {
        selectedClass = item;
        showLevel(item.title, LEVEL_SUBJECTS);
        showProgress();
        // Stored subjects are shown at once, and the server answer then triggers a fresh read from
        // the store.
        readSubjects(false);
        SupportUtil.fetchSubjectTitle(item.id, new SupportUtil.OnCustomResponseNet() {
            @Override
            public void onCustomResponse(boolean isSuccess, String response) {
                // The reply only counts while this very Item is still the selection.
                if (level == LEVEL_SUBJECTS && selectedClass == item) {
                    readSubjects(true);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                if (level == LEVEL_SUBJECTS && list.isEmpty()) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        }, this);
    }

    /**
     * The stored subjects of the selected class; before the server answered, an empty store keeps
     * the progress.
     */
    private void readSubjects(final boolean isServerDone) {
        // The id is captured before the background read, so the result is checked against the
        // selection at the time it finishes.
        final int classId = selectedClass.id;
        TaskRunner.getInstance().executeAsync(() -> dbHelper.fetchSubCatTree(classId), subjects -> {
            if (level != LEVEL_SUBJECTS || selectedClass.id != classId) return;
            ArrayList<Item> items = new ArrayList<>();
            if (subjects != null) {
                for (ClassModel model : subjects) {
                    items.add(new Item(model.getId(), model.getTitle()));
                }
            }
            // Before the server has answered, an empty store keeps the spinner. After it answers,
            // even an empty result is shown, which brings up the no-data view.
            if (isServerDone || !items.isEmpty()) showList(items);
        });
    }

    private void openSubject(Item item) {
        selectedSubject = item;
        showLevel(item.title, LEVEL_BOOKS);
        showProgress();
        readBooks(false);
        // LATEST_CONTENT_ID is passed as the ceiling, so the newest books are requested.
        SupportUtil.fetchBooksPdfName(item.id, LATEST_CONTENT_ID, new SupportUtil.OnCustomResponseNet() {
            @Override
            public void onCustomResponse(boolean isSuccess, String response) {
                if (level == LEVEL_BOOKS && selectedSubject == item) {
                    readBooks(true);
                }
            }

            @Override
            public void onRetry(NetworkListener.Retry retry) {
                if (level == LEVEL_BOOKS && list.isEmpty()) {
                    BaseUtil.showNoDataRetry(llNoData, retry);
                }
            }
        });
    }

    private void readBooks(final boolean isServerDone) {
        final int subjectId = selectedSubject.id;
        TaskRunner.getInstance().executeAsync(() -> {
            ArrayList<ListBean> books = new ArrayList<>();
            dbHelper.fetchHomeData(books, null, subjectId, true, null);
            return books;
        }, books -> {
            // Same guard as for subjects: the result is dropped if the user left this subject
            // while the read was running.
            if (level != LEVEL_BOOKS || selectedSubject.id != subjectId) return;
            ArrayList<Item> items = new ArrayList<>();
            if (books != null) {
                for (ListBean book : books) {
                    items.add(new Item(book.getId(), book.getTitle()));
                }
            }
            if (isServerDone || !items.isEmpty()) showList(items);
        });
    }

    /**
     * The book's PDF ("id/file.pdf" as stored) opens in the NCERT browser.
     */
    private void openBook(Item item) {
        // The PDF path is read off the main thread. For example, "12/file.pdf" gives bookid 12 and
        // imagename "file.pdf"; the split limit of 2 keeps any further slashes in the name.
        TaskRunner.getInstance().executeAsync(() -> dbHelper.getUrlForPDF(item.id), url -> {
            if (TextUtils.isEmpty(url)) {
                SupportUtil.showToastCentre(this, "This book is not available.");
                return;
            }
            String[] parts = url.split("/", 2);
            Intent intent = new Intent(this, NCERTBrowserActivity.class);
            intent.putExtra("bookid", Integer.parseInt(parts[0]));
            intent.putExtra("imagename", parts[1]);
            startActivity(intent);
        });
    }

    /**
     * The current level decides what the clicked row is: a class, a subject or a book.
     */
    private void onItemClicked(Item item) {
        if (level == LEVEL_CLASSES) {
            openClass(item);
        } else if (level == LEVEL_SUBJECTS) {
            openSubject(item);
        } else {
            openBook(item);
        }
    }

    @Override
    public void onBackPressed() {
        // From books, the selected class is reopened, which fetches its subjects again. From
        // subjects, the classes reload. Only the classes level leaves the screen.
        if (level == LEVEL_BOOKS) {
            openClass(selectedClass);
        } else if (level == LEVEL_SUBJECTS) {
            loadClasses();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up behaves the same as back, moving up one level.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tools_list, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            holder.tvTitle.setText(list.get(position).title);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            final TextView tvTitle;

            ViewHolder(View itemView) {
                super(itemView);
                tvTitle = itemView.findViewById(R.id.tvTitle);
                itemView.setOnClickListener(v -> {
                    // A row clicked while the adapter is changing has no position, and the click
                    // is ignored.
                    int position = getBindingAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) onItemClicked(list.get(position));
                });
            }
        }
    }
}
