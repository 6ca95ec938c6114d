/*
 * Lists exams as rows, each with a title and a switch that shows whether the exam is subscribed,
 * and passes a row tap back to the caller as that row's index. Each holder finds its views once.
 * Each bind writes the title and the switch state from the ExamBean and saves the index that the
 * click listener later reports.
 */
package gk.mokerlib.paid.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.ExamBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.List;

public class ExamSelectionAdapter extends RecyclerView.Adapter<ExamSelectionAdapter.ViewHolder> {

    private List<ExamBean> children;
    private OnCustomClick onCustomClick;

    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    public ExamSelectionAdapter(List<ExamBean> children, OnCustomClick onCustomClick) {
        this.children = children;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public int getItemCount() {
        return children.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int index) {
        viewHolder.position = index;
        ExamBean mBean = children.get(index);
        if (mBean != null) {
            viewHolder.tvTitle.setText(mBean.getTitle());
            // The switch is on whenever getHasSubscribe is neither null nor empty by
            // SupportUtil.isEmptyOrNull. It is set on every bind, so a recycled row never keeps
            // another exam's state.
            viewHolder.aSwitch.setChecked(!SupportUtil.isEmptyOrNull(mBean.getHasSubscribe()));
        }
    }

    @Override
    public ExamSelectionAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int index) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.paid_adapter_exam_selection, parent, false);
        ExamSelectionAdapter.ViewHolder viewHolder = new ExamSelectionAdapter.ViewHolder(view);
        return viewHolder;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        TextView tvTitle;
        Switch aSwitch;

        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            aSwitch = (Switch) view.findViewById(R.id.switch_status);
            // Only the row view gets this listener. The adapter only reads getHasSubscribe and
            // never writes a switch change back to the ExamBean.
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            onCustomClick.onCustomClick(position);
        }
    }
}
