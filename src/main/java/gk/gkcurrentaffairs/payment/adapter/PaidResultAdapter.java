/*
 * Fills a results screen in a RecyclerView with three fixed header rows (overall result, marks and
 * time distribution) followed by one row per PaidSectionResult. The row position picks the view
 * type. Section rows read index position minus HEADER_COUNT from both sectionResults and the
 * server bean's section list, so the two lists must line up. Header content comes from the shared
 * ServerTestResultBean. The isGlobal flag decides whether the result header and the rank and
 * percentile parts of section rows are shown, and taps on section rows go to the OnCustomClick
 * callback.
 */
package gk.gkcurrentaffairs.payment.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.payment.model.PaidSectionResult;
import gk.gkcurrentaffairs.payment.model.SectionResultBean;
import gk.gkcurrentaffairs.payment.model.SectionTimeBean;
import gk.gkcurrentaffairs.payment.model.ServerTestResultBean;
import gk.gkcurrentaffairs.payment.model.TestResultBean;
import gk.gkcurrentaffairs.payment.model.TimeDistributionBean;
import gk.gkcurrentaffairs.piechart.PieView;

import java.util.ArrayList;
import java.util.List;

public class PaidResultAdapter extends RecyclerView.Adapter<PaidResultAdapter.ViewHolder> {
    private Context context;
    private LayoutInflater inflater;
    private List<PaidSectionResult> sectionResults;
    /**
     * View type ids equal to the header positions 0, 1 and 2, so getItemViewType maps a position
     * straight onto them; every position from 3 on is a section.
     */
    private int VIEW_TYPE_HEADER_RESULT = 0;
    private int VIEW_TYPE_HEADER_MARKS = 1;
    private int VIEW_TYPE_HEADER_TIME = 2;
    private int VIEW_TYPE_SECTION = 3;
    /**
     * Number of rows before the first section: getItemCount adds it and onBindViewHolder subtracts
     * it. For example, 4 sections give 7 rows, and position 5 shows section 2.
     */
    private int HEADER_COUNT = 3;
    /**
     * Read both when a result header holder is built and when rows are bound; it stays false until
     * setGlobal is called.
     */
    private boolean isGlobal = false;
    private ServerTestResultBean serverTestResultBean;
    private OnCustomClick onCustomClick;
    private String[] titleString = {"OVERALL RESULT", "OVERALL SCORE", "PERCENTILE", "NATIONAL RANK", "STATE RANK"};

    public PaidResultAdapter(Context context, List<PaidSectionResult> results, ServerTestResultBean testResultBean, OnCustomClick onCustomClick) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.serverTestResultBean = testResultBean;
        this.sectionResults = results;
        this.onCustomClick = onCustomClick;
    }

    @Override
    public PaidResultAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        if (position == VIEW_TYPE_HEADER_RESULT) {
            View itemView = isGlobal ?
                    LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.adapter_paid_result_header_result, parent, false) :
                    new View(parent.getContext());
            return new HeaderResultViewHolder(itemView);
        } else if (position == VIEW_TYPE_HEADER_MARKS) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_paid_result_header_marks, parent, false);
            return new HeaderMarksViewHolder(itemView);
        } else if (position == VIEW_TYPE_HEADER_TIME) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_paid_result_header_time, parent, false);
            return new HeaderTimeViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_paid_result_section, parent, false);
            return new SectionViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(PaidResultAdapter.ViewHolder holder, int position) {
        holder.position = position;
        if (holder instanceof SectionViewHolder) {
            // Looks up the matching server section bean with the same offset index and casts it to
            // SectionResultBean. With no TestResultBean it stays null, and setSectionData then
            // leaves the rank fields alone.
            SectionResultBean bean = serverTestResultBean.getTestResultBean() == null ? null :
                    (SectionResultBean) serverTestResultBean.getTestResultBean().getSectionResultBeen().get(position - (HEADER_COUNT));


            setSectionData((SectionViewHolder) holder, sectionResults.get(position - (HEADER_COUNT)), bean);
        } else if (holder instanceof HeaderResultViewHolder && isGlobal) {
            setResultHeader((HeaderResultViewHolder) holder);
        } else if (holder instanceof HeaderMarksViewHolder) {
            // Copies the base result's strings into the six marks fields by index, so the list
            // needs at least six entries or get throws.
            setTextInView(((HeaderMarksViewHolder) holder).tvOption,
                    serverTestResultBean.baseResultBean().getStringList());
        } else if (holder instanceof HeaderTimeViewHolder) {
            setDataTimeDistribution((HeaderTimeViewHolder) holder);
        }
    }

    @Override
    public int getItemCount() {
        return sectionResults.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        switch (position) {
            case 0:
                return VIEW_TYPE_HEADER_RESULT;
            case 1:
                return VIEW_TYPE_HEADER_MARKS;
            case 2:
                return VIEW_TYPE_HEADER_TIME;
            default:
                return VIEW_TYPE_SECTION;
        }
    }

    /**
     * The local section figures are always written. The rank block and percentile are shown only
     * in global mode, and the two rank fields also need a non-null server bean; otherwise they
     * keep whatever text the layout or an earlier binding left.
     */
    private void setSectionData(SectionViewHolder viewHolder, PaidSectionResult paidSectionResult,
                                SectionResultBean sectionResultBean) {
        viewHolder.tvTitle.setText(paidSectionResult.getTitle());
        viewHolder.tvTime.setText(paidSectionResult.getTime());
        viewHolder.tvScore.setText(paidSectionResult.getScore());
        viewHolder.correctAnsTime.setText(paidSectionResult.getCorrectAnsTime());
        viewHolder.wrongAnsTime.setText(paidSectionResult.getWrongAnsTime());
        viewHolder.tvCorrect.setText(paidSectionResult.getCorrect() + " CORRECT");
        viewHolder.tvWrong.setText(paidSectionResult.getWrong() + " WRONG");
        viewHolder.tvUnAttended.setText(paidSectionResult.getUnattended() + " UNATTEMPTED");
        viewHolder.pieView.setData(paidSectionResult.getPieHelperArrayList());
        viewHolder.vDivider.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
        if (isGlobal) {
            viewHolder.vPercent.setVisibility(View.VISIBLE);
            viewHolder.tvPercentile.setText(paidSectionResult.getPercentile());
            if (sectionResultBean != null) {
                viewHolder.tvRank.setText(sectionResultBean.getSectionRank() + "");
                viewHolder.tvStateRank.setText(sectionResultBean.getSectionStateRank() + "");
            }
        }
    }

    private void setResultHeader(HeaderResultViewHolder header) {
        // Needs a non-null TestResultBean. Only the four option fields are set here; the tvTitle
        // views are not touched.
        TestResultBean testResultBean = serverTestResultBean.getTestResultBean();
        header.tvOption[0].setText(testResultBean.getTotalMarks());
        header.tvOption[1].setText(testResultBean.getCorrectAnswer());
        header.tvOption[2].setText(testResultBean.getUserRank());
        header.tvOption[3].setText(testResultBean.getStateRank());
    }

    /**
     * Indexes strings by view index, so strings must hold at least as many entries as there are
     * TextViews.
     */
    private void setTextInView(TextView[] textViews, ArrayList<String> strings) {
        for (int i = 0; i < textViews.length; i++) {
            textViews[i].setText(strings.get(i));
        }
    }

    /**
     * Sets four of the six looked-up summary fields, then replaces the section rows of the body
     * layout with one inflated row per section timing.
     */
    private void setDataTimeDistribution(HeaderTimeViewHolder holder) {
        TimeDistributionBean timeDistributionBean = serverTestResultBean.getTimeDistributionBean();
        holder.tvOption[0].setText(timeDistributionBean.getTotalTime());
        holder.tvOption[1].setText(timeDistributionBean.getCorrectAnsTime());
        holder.tvOption[2].setText(timeDistributionBean.getWrongAnsTime());
        holder.tvOption[3].setText(timeDistributionBean.getSkippedAnsTime());

        // Drops the section rows added by an earlier binding of this recycled holder and keeps the
        // first fixedChildCount children from the layout. For example, 3 fixed children plus 4 old
        // rows make 7, so 4 are removed before the new rows are added.
        holder.linearLayout.removeViews(holder.fixedChildCount, holder.linearLayout.getChildCount() - holder.fixedChildCount);
        for (SectionTimeBean sectionTimeBean : timeDistributionBean.getSectionTimeBeen()) {
            // Inflated with attachToRoot false so the row gets the LinearLayout's layout params,
            // then added explicitly below.
            View view = inflater.inflate(R.layout.item_header_section_time, holder.linearLayout, false);
            ((TextView) view.findViewById(R.id.tv_section)).setText(sectionTimeBean.getTitle());
            ((TextView) view.findViewById(R.id.tv_time)).setText(sectionTimeBean.getTime());
            holder.linearLayout.addView(view);
        }

    }

    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    /**
     * Only swaps the reference; each row reads the new bean when it is next bound.
     */
    public void setServerTestResultBean(ServerTestResultBean serverTestResultBean) {
        this.serverTestResultBean = serverTestResultBean;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Adapter position saved at bind time for click callbacks; it counts the header rows.
         */
        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }

    }

    class SectionViewHolder extends ViewHolder implements View.OnClickListener {
        TextView tvRank, tvStateRank, tvTitle, tvTime, tvCorrect, correctAnsTime, wrongAnsTime;
        TextView tvWrong, tvUnAttended, tvScore, tvPercentile;
        PieView pieView;
        View vDivider, vPercent;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tvRank = ((TextView) itemView.findViewById(R.id.adapter_tv_rank));
            tvStateRank = ((TextView) itemView.findViewById(R.id.adapter_tv_state_rank));
            correctAnsTime = ((TextView) itemView.findViewById(R.id.tv_correct_ans_time));
            wrongAnsTime = ((TextView) itemView.findViewById(R.id.tv_wrong_ans_time));
            tvTitle = ((TextView) itemView.findViewById(R.id.tv_title));
            tvTime = ((TextView) itemView.findViewById(R.id.tv_time));
            tvCorrect = ((TextView) itemView.findViewById(R.id.tv_correct));
            tvWrong = ((TextView) itemView.findViewById(R.id.tv_wrong));
            tvUnAttended = ((TextView) itemView.findViewById(R.id.tv_unattended));
            tvScore = ((TextView) itemView.findViewById(R.id.tv_score));
            tvPercentile = ((TextView) itemView.findViewById(R.id.tv_percentile));
            pieView = ((PieView) itemView.findViewById(R.id.pv_sec));
            vDivider = itemView.findViewById(R.id.ll_rank);
            vPercent = itemView.findViewById(R.id.ll_percent);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Reports the adapter position, so a tap on the first section arrives as 3, not 0.
            onCustomClick.onCustomClick(position);
        }
    }

    class HeaderResultViewHolder extends ViewHolder {
        private int[] tvOptionId = {R.id.tv_opt_1, R.id.tv_opt_2, R.id.tv_opt_3, R.id.tv_opt_4};
        private int[] tvTitleId = {R.id.tv_title_1, R.id.tv_title_2, R.id.tv_title_3,
                R.id.tv_title_5, R.id.tv_title_4};
        TextView[] tvTitle, tvOption;

        public HeaderResultViewHolder(View itemView) {
            super(itemView);
            // Views are looked up only in global mode, because otherwise itemView is a plain View
            // with no children. In that case both arrays stay null.
            if (isGlobal) {
                tvTitle = new TextView[5];
                tvOption = new TextView[4];
                for (int i = 0; i < tvTitleId.length; i++) {
                    tvTitle[i] = (TextView) itemView.findViewById(tvTitleId[i]);
                }
                for (int i = 0; i < tvOptionId.length; i++) {
                    tvOption[i] = (TextView) itemView.findViewById(tvOptionId[i]);
                }
            }
        }
    }

    class HeaderMarksViewHolder extends ViewHolder {
        private int[] tvOptionId = {R.id.tv_opt_1, R.id.tv_opt_2, R.id.tv_opt_3,
                R.id.tv_opt_4, R.id.tv_opt_5, R.id.tv_opt_6};
        TextView[] tvOption = new TextView[6];

        public HeaderMarksViewHolder(View itemView) {
            super(itemView);

            for (int i = 0; i < tvOptionId.length; i++) {
                tvOption[i] = (TextView) itemView.findViewById(tvOptionId[i]);
            }

        }
    }

    class HeaderTimeViewHolder extends ViewHolder {
        private int[] tvOptionId = {R.id.tv_opt_1, R.id.tv_opt_2, R.id.tv_opt_3,
                R.id.tv_opt_4, R.id.tv_opt_5, R.id.tv_opt_6};
        TextView[] tvOption = new TextView[6];
        LinearLayout linearLayout;
        int fixedChildCount;

        public HeaderTimeViewHolder(View itemView) {
            super(itemView);

            for (int i = 0; i < tvOptionId.length; i++) {
                tvOption[i] = (TextView) itemView.findViewById(tvOptionId[i]);
            }
            linearLayout = ((LinearLayout) itemView.findViewById(R.id.ll_body));
            // Counted before any section rows are added, so it marks where the per-section rows
            // begin inside ll_body.
            fixedChildCount = linearLayout.getChildCount();

        }
    }

    /**
     * Receives the adapter position of a tapped section row, headers included.
     */
    public interface OnCustomClick {
        void onCustomClick(int position);
    }

}
