/*
 * The activity owns one question list and passes it by reference to the adapter. On each onResume,
 * fetchData runs TaskBookmarkFetch against the SDK database. Its callback refills that list in
 * place, and showData refreshes the row language, the adapter and the no-data view. A tap reports
 * its adapter position back through OnCustomClick. openBookmark then places the same list in
 * SingletonPaidQuestionList and starts the viewer at that index.
 */
package gk.mokerlib.paid.activity;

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

import java.util.ArrayList;
import java.util.List;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.R;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.tasks.TaskBookmarkFetch;
import gk.mokerlib.paid.util.SingletonPaidQuestionList;
import gk.mokerlib.paid.util.SupportUtil;

/**
 * The saved (bookmarked) questions, newest first. A row opens BookmarkViewActivity at that
 * question, with the list handed over in SingletonPaidQuestionList. The list is read again on
 * every return, so a bookmark removed there is gone here.
 */
public class BookmarkListActivity extends BaseAdAppCompatActivity {

    /**
     * Shared by reference with the adapter and the singleton. It is cleared and refilled, never
     * replaced, so those references stay valid.
     */
    private final ArrayList<PaidQuestion> questions = new ArrayList<>();
    private BookmarkAdapter adapter;
    private View llNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.paid_frag_list_no_data);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Saved Questions");
        }
        llNoData = findViewById(R.id.ll_no_data);
        RecyclerView recyclerView = findViewById(R.id.itemsRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row taps arrive as adapter positions through the method reference to openBookmark.
        adapter = new BookmarkAdapter(questions, SettingPreference.isLanguageEnglish(this), this::openBookmark);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate also covers the first start, since onResume follows
        // onCreate. It reloads after the viewer returns too.
        fetchData();
    }

    private void fetchData() {
        new TaskBookmarkFetch(MockerPaidSdk.getInstance(this).getDBObject(), new PaidResponse.Callback<ArrayList<PaidQuestion>>() {
            @Override
            public void onSuccess(ArrayList<PaidQuestion> response) {
                // Contents are replaced in place because the adapter holds this same list.
                questions.clear();
                questions.addAll(response);
                showData();
            }

            @Override
            public void onError(Exception e) {
                // A failed read shows an empty list with the no-data view rather than keeping the
                // earlier rows.
                questions.clear();
                showData();
            }
        }).execute();
    }

    private void showData() {
        // The language is read again because the setting may have changed while this screen was in
        // the background.
        adapter.setLangEng(SettingPreference.isLanguageEnglish(this));
        adapter.notifyDataSetChanged();
        llNoData.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void openBookmark(int position) {
        // The viewer gets this very list, so the "position" extra indexes the same questions the
        // adapter showed.
        SingletonPaidQuestionList.getInstance().setPaidQuestions(questions);
        Intent intent = new Intent(this, BookmarkViewActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A row per question: its text in the question language (English when the other is empty),
     * its section and the date it was saved.
     */
    static class BookmarkAdapter extends RecyclerView.Adapter<BookmarkAdapter.ViewHolder> {

        /**
         * Lets the adapter report taps by position without depending on the activity.
         */
        interface OnCustomClick {
            void onCustomClick(int position);
        }

        private final List<PaidQuestion> questions;
        private final OnCustomClick onCustomClick;
        /**
         * Selects which language's question text onBindViewHolder shows; showData updates it
         * before each refresh.
         */
        private boolean isLangEng;

        BookmarkAdapter(List<PaidQuestion> questions, boolean isLangEng, OnCustomClick onCustomClick) {
            this.questions = questions;
            this.isLangEng = isLangEng;
            this.onCustomClick = onCustomClick;
        }

        void setLangEng(boolean langEng) {
            isLangEng = langEng;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_bookmark, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            PaidQuestion question = questions.get(position);
            String text = isLangEng || TextUtils.isEmpty(question.getOptionQuestionHin())
                    ? question.getOptionQuestionEng() : question.getOptionQuestionHin();
            // A null question text is bound as empty so fromHtml always gets a string.
            holder.tvTitle.setText(SupportUtil.fromHtml(text == null ? "" : text));
            holder.tvSection.setText(question.getSecName());
            holder.tvDate.setText(question.getCreatedAt());
        }

        @Override
        public int getItemCount() {
            return questions.size();
        }

        class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            final TextView tvTitle, tvSection, tvDate;

            ViewHolder(View view) {
                super(view);
                tvTitle = view.findViewById(R.id.tv_title);
                tvSection = view.findViewById(R.id.tv_section);
                tvDate = view.findViewById(R.id.tv_date);
                view.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The position is NO_POSITION while the list is changing; such a tap is dropped.
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION)
                    onCustomClick.onCustomClick(position);
            }
        }
    }
}
