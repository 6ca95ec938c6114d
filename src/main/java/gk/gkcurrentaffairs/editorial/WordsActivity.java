/*
 * Shows the stored words through ETWordsAdapter, which is given this activity's `list` and this
 * activity as its click handler. Words are fetched from DbHelper.fetchWords through TaskRunner on
 * every onResume, so a word translated elsewhere shows up when the screen comes back. onDelete
 * removes the word in the database, looks the model up again in `list` and drops that row. After a
 * load or a delete, the empty-state view follows whether `list` is empty.
 */
package gk.gkcurrentaffairs.editorial;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.helper.task.TaskRunner;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.util.ArrayList;

/**
 * The user's words: every word translated in an editorial or the translator, with its meaning.
 * A row speaks its meaning, opens the translator or deletes the word.
 */
public class WordsActivity extends AppCompatActivity implements ETWordsAdapter.OnClick {

    private final ArrayList<ETVocubModel> list = new ArrayList<>();
    private ETWordsAdapter adapter;
    private View llNoData;
    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools_list);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Words");
        }
        // Kept as a field because both loading and deleting use it.
        dbHelper = DbHelper.getInstance(this);
        llNoData = findViewById(R.id.llNoData);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ETWordsAdapter(this, list, this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadWords();
    }

    private void loadWords() {
        // A null result leaves the list empty, and the empty-state view is then shown.
        TaskRunner.getInstance().executeAsync(() -> dbHelper.fetchWords(), words -> {
            list.clear();
            if (words != null) list.addAll(words);
            adapter.notifyDataSetChanged();
            SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public void onDelete(int pos, final ETVocubModel vocubModel) {
        TaskRunner.getInstance().executeAsync(() -> dbHelper.deleteWord(vocubModel.getWord()), deleted -> {
            int index = list.indexOf(vocubModel);
            if (index >= 0) {
                list.remove(index);
                adapter.notifyItemRemoved(index);
            }
            SupportUtil.showNoData(llNoData, list.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
