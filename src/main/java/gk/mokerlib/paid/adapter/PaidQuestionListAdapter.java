/*
 * Colors and numbers a badge for each question from its PaidMockTestResult. In list mode it also
 * adds the question text from the PaidQuestion at the same index. Only children sets the row
 * count, and the two lists are matched purely by index. onBindViewHolder decides the badge in two
 * passes: first answered, visited or default, then a mark for review replaces the background.
 * setGridView switches the mode and rebinds every row, and taps report the index.
 */
package gk.mokerlib.paid.adapter;

import gk.mokerlib.paid.util.AppConstant;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.List;

/**
 * The question palette of a running test: a numbered badge per question (grid), or the number
 * with the question text (list). Green answered, red seen, white not visited, blue marked for
 * review.
 */
public class PaidQuestionListAdapter extends RecyclerView.Adapter<PaidQuestionListAdapter.ViewHolder> {

    /**
     * Sets the row count. The questions list may be null or shorter than this one; extra rows then
     * just hide the text.
     */
    private List<PaidMockTestResult> children;
    private List<PaidQuestion> questions;
    private OnCustomClick onCustomClick;
    private boolean isGrid;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public PaidQuestionListAdapter(Activity activity, boolean isGrid, List<PaidMockTestResult> children, List<PaidQuestion> questions, OnCustomClick onCustomClick) {
        this.isGrid = isGrid;
        this.children = children;
        this.questions = questions;
        this.onCustomClick = onCustomClick;
    }

    public void setGridView(boolean isGrid) {
        this.isGrid = isGrid;
        // A full rebind is needed here; otherwise rows already on screen would keep showing or
        // hiding the question text for the old mode.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    /**
     * Answered: a single choice option (status 1 to 5), or a multi choice pick or subjective text.
     */
    private boolean isAnswered(PaidMockTestResult mock) {
        // Any one of the three tests is enough, so a multi-choice pick counts as answered even
        // when the status is 6 or more.
        return mock.getStatus() < 6 || !mock.getMultiMcqAnswerList().isEmpty() || !TextUtils.isEmpty(mock.getSubjectiveAnswer());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        viewHolder.position = index;
        PaidMockTestResult mock = children.get(index);
        if (mock != null) {
            // Badges are numbered from 1; for example, index 4 shows "5".
            int tid = index + 1;
            int background = R.drawable.paid_mcq_circle_white;
            int tColor = Color.BLACK;

            if (isAnswered(mock)) {
                background = R.drawable.bg_mcq_paid_circle_green;
                tColor = Color.WHITE;
            } else if (mock.getStatus() == AppConstant.PAID_QUE_VISIT) {
                // A badge turns red only when the question is unanswered and its status equals
                // PAID_QUE_VISIT; an answered question stays green whatever its status.
                background = R.drawable.bg_mcq_paid_circle_red;
                tColor = Color.WHITE;
            }

            // A mark for review replaces the first pass's background. Answered and marked gets the
            // review background with yellow text, while marked alone gets the same background with
            // white text, so only the text color tells the two apart.
            if (mock.isMarkReview() && isAnswered(mock)) {
                background = R.drawable.bg_mcq_paid_question_selected;
                tColor = Color.YELLOW;
            } else if (mock.isMarkReview()) {
                background = R.drawable.bg_mcq_paid_question_selected;
                tColor = Color.WHITE;
            }

            viewHolder.tvTitle.setText("" + tid);
            viewHolder.tvTitle.setBackgroundResource(background);
            viewHolder.tvTitle.setTextColor(tColor);
            // The question text appears only in list mode, and only when questions holds a
            // non-null entry at this index. Otherwise it is hidden, so a recycled row never keeps
            // old text.
            if (!isGrid && questions != null && questions.size() > index && questions.get(index) != null) {
                viewHolder.tvQue.setVisibility(View.VISIBLE);
                viewHolder.tvQue.setText(SupportUtil.fromHtml(String.valueOf(questions.get(index).getOptionQuestionEng())));
            } else {
                viewHolder.tvQue.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public PaidQuestionListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.paid_adapter_dlg_list_mock, parent, false);
        PaidQuestionListAdapter.ViewHolder viewHolder = new PaidQuestionListAdapter.ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle, tvQue;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvQue = (TextView) view.findViewById(R.id.tv_que);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the index in children, which is also the index into questions.
            onCustomClick.onCustomClick(position);
        }
    }
}
