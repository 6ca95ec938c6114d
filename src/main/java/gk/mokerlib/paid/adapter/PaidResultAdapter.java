/*
 * Builds the result screen of a paid test as four fixed rows followed by one row per entry of
 * sectionResults. The fixed rows are an overall result header, a native ad slot, a marks header
 * and a time-distribution header. getItemViewType maps a position to a row kind,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it from
 * serverTestResultBean and the section list. isGlobal, set through setGlobal, decides whether the
 * result header and the rank and percentile parts of section rows are shown. The adapter also
 * registers itself with the ad SDK and redraws once when a native ad is cached.
 */
package gk.mokerlib.paid.adapter;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.adssdk.AdsSDK;
import com.adssdk.BaseAdModelClass;
import com.adssdk.NativeUnifiedAdsFullViewHolder;
import com.adssdk.NativeUnifiedAdsViewHolder;
import com.adssdk.nativead.NativeAdsUIUtil;
import com.adssdk.util.AdsCallBack;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Description;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.model.PaidSectionResult;
import gk.mokerlib.paid.model.SectionResultBean;
import gk.mokerlib.paid.model.SectionTimeBean;
import gk.mokerlib.paid.model.ServerTestResultBean;
import gk.mokerlib.paid.model.TestResultBean;
import gk.mokerlib.paid.model.TimeDistributionBean;
import gk.mokerlib.paid.util.SupportUtil;

import java.util.ArrayList;
import java.util.List;

public class PaidResultAdapter extends RecyclerView.Adapter implements AdsCallBack {


    /**
     * View type for the fixed ad row at position 1 and for any list entry that is an ad model with
     * model id 1; its value differs from the four other view types, so they never collide.
     */
    public static final int ITEM_NATIVE_AD = 10;

    Handler handler = new Handler();

    /**
     * Key under which this adapter registers itself as the ad SDK callback and later removes
     * itself; also used as the log tag.
     */
    private final String classTitle = "PaidResultAdapter";
    private Activity context;
    /**
     * Stays false until setGlobal(true); it is read both when holders are created and when they
     * are bound.
     */
    private boolean isGlobal = false;
    private LayoutInflater inflater;
    private List<PaidSectionResult> sectionResults;
    private ServerTestResultBean serverTestResultBean;
    private OnCustomClick onCustomClick;

    /**
     * Row kinds for the fixed rows and for section rows: position 0 maps to the result header, 2
     * to marks and 3 to time, while position 1 is ITEM_NATIVE_AD.
     */
    private int VIEW_TYPE_HEADER_RESULT = 0;
    private int VIEW_TYPE_HEADER_MARKS = 1;
    private int VIEW_TYPE_HEADER_TIME = 2;
    private int VIEW_TYPE_SECTION = 3;

    /**
     * Set by setResultHeader when no positive state rank exists; the state-rank area opens its
     * dialog only while this is true. It is one adapter-wide field, so the last bound header
     * decides.
     */
    private boolean isStateRank = false;

    public PaidResultAdapter(Activity context, List<PaidSectionResult> sectionResults, ServerTestResultBean serverTestResultBean, OnCustomClick onCustomClick) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.serverTestResultBean = serverTestResultBean;
        this.sectionResults = sectionResults;
        this.onCustomClick = onCustomClick;
        // Registers only when the SDK singleton exists; onNativeAdsCache is the matching callback
        // and unregisters it.
        if (AdsSDK.getInstance() != null)
            AdsSDK.getInstance().setAdsCallBack(classTitle, this);
    }


    /**
     * Number of fixed rows ahead of the section list; each list index is the position minus this
     * value, e.g. position 4 is list entry 0.
     */
    public static int HEADER_COUNT = 4;
    private String[] titleString = {"OVERALL RESULT", "OVERALL SCORE", "PERCENTILE", "NATIONAL RANK", "STATE RANK"};

    @Override
    public int getItemCount() {
        // The fixed rows are always counted, so an empty section list still yields four rows.
        return sectionResults.size() + HEADER_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        switch (position) {
            case 0:
                return VIEW_TYPE_HEADER_RESULT;
            case 1:
                return ITEM_NATIVE_AD;
            case 2:
                return VIEW_TYPE_HEADER_MARKS;
            case 3:
                return VIEW_TYPE_HEADER_TIME;
            default:
                // Past the fixed rows, an entry that is an ad model with model id 1 is drawn as a
                // native ad. Any other entry, including an ad model with another id, becomes a
                // section row. The size check keeps get from reading past the end of the list.
                if (sectionResults != null && sectionResults.size() > position - HEADER_COUNT && sectionResults.get(position - HEADER_COUNT) instanceof BaseAdModelClass) {
                    if (((BaseAdModelClass) sectionResults.get(position - HEADER_COUNT)).getModelId() == 1)
                        return ITEM_NATIVE_AD;
                    else
                        return VIEW_TYPE_SECTION;
                }
                return VIEW_TYPE_SECTION;
        }
    }

    /**
     * isSmallNative is passed to the native ad binder to choose its compact form; isNativeLoaded
     * mirrors the holder's loaded state after the last ad bind and is read by onNativeAdsCache.
     */
    private boolean isSmallNative = true;
    private boolean isNativeLoaded = false;


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NativeUnifiedAdsViewHolder) {
                NativeUnifiedAdsFullViewHolder unifiedAdsViewHolder = (NativeUnifiedAdsFullViewHolder) holder;
                // The ad is bound 100 ms later through a Handler on the current main thread, so
                // isNativeLoaded only changes after that delay.
                new Handler().postDelayed(() -> {
                    NativeAdsUIUtil.bindUnifiedNativeAd(context, unifiedAdsViewHolder, isSmallNative);
                    isNativeLoaded = unifiedAdsViewHolder.isNativeLoaded;
                }, 100);
            }  else if (holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                // Stored so the section row's click handler can later map the holder back to its
                // list entry.
                viewHolder.position = position;
                if (viewHolder instanceof SectionViewHolder) {
                    // listPos indexes sectionResults directly, while sectionIndex indexes the
                    // server's section results and is one lower for every entry after the first.
                    // For example, position 4 gives 0 and 0, position 5 gives 1 and 0, and
                    // position 6 gives 2 and 1.
                    int listPos = position - HEADER_COUNT;
                    int sectionIndex = position - HEADER_COUNT;
                    if (sectionIndex > 0) {
                        sectionIndex = sectionIndex - 1;
                    }
                    SectionResultBean sectionResultBean = null;
                    // Without a TestResultBean the row is still filled, just without rank data;
                    // with one, its section list must have an element at sectionIndex.
                    if (serverTestResultBean.getTestResultBean() != null)
                        sectionResultBean = serverTestResultBean.getTestResultBean().getSectionResultBeen().get(sectionIndex);
                    setSectionData((SectionViewHolder) viewHolder, sectionResults.get(listPos), sectionResultBean);
                } else if (viewHolder instanceof HeaderResultViewHolder && isGlobal) {
                    setResultHeader((HeaderResultViewHolder) viewHolder);
                } else if (viewHolder instanceof HeaderMarksViewHolder) {
                    // The marks header keeps its inflated text unless the base result carries a
                    // string list, which must hold at least six entries, one per text view.
                    if (serverTestResultBean != null && serverTestResultBean.baseResultBean() != null && serverTestResultBean.baseResultBean().getStringList() != null) {
                        HeaderMarksViewHolder marksViewHolder = (HeaderMarksViewHolder) viewHolder;
                        setTextInView(marksViewHolder.tvOption, serverTestResultBean.baseResultBean().getStringList());
                    }
                } else if (viewHolder instanceof HeaderTimeViewHolder) {
                    setDataTimeDistribution((HeaderTimeViewHolder) viewHolder);
                }
            }

    }

    /**
     * Fills the first four of the six time cells from the time distribution bean, then appends one
     * inflated row per section time; nothing happens when the bean is null.
     */
    private void setDataTimeDistribution(HeaderTimeViewHolder holder) {
        TimeDistributionBean bean = serverTestResultBean.getTimeDistributionBean();
        if (bean != null) {
            holder.tvOption[0].setText(bean.getTotalTime());
            holder.tvOption[1].setText(bean.getCorrectAnsTime());
            holder.tvOption[2].setText(bean.getWrongAnsTime());
            holder.tvOption[3].setText(bean.getSkippedAnsTime());

            // A child count of exactly five is taken as the layout's unfilled state. Once section
            // rows are appended the count grows, so rebinding the same holder does not append them
            // twice. With an empty section time list the count stays five, and the check passes
            // again on the next bind.
            if (holder.linearLayout.getChildCount() == 5 && bean.getSectionTimeBeen() != null) {
                for (SectionTimeBean sectionTimeBean : bean.getSectionTimeBeen()) {
                    View view = inflater.inflate(R.layout.paid_item_header_section_time, holder.linearLayout, false);
                    TextView tvTitle = view.findViewById(R.id.tv_section);
                    TextView tvTime = view.findViewById(R.id.tv_time);
                    tvTitle.setText(sectionTimeBean.getTitle());
                    tvTime.setText(sectionTimeBean.getTime());
                    holder.linearLayout.addView(view);
                }
            }

        }
    }

    /**
     * Holds the six time cells and the container that section time rows are appended to; only the
     * first four cells are written.
     */
    class HeaderTimeViewHolder extends ViewHolder {

        TextView[] tvOption = new TextView[6];
        private int[] tvOptionId = {
                R.id.tv_opt_1,
                R.id.tv_opt_2,
                R.id.tv_opt_3,
                R.id.tv_opt_4,
                R.id.tv_opt_5,
                R.id.tv_opt_6
        };
        LinearLayout linearLayout;

        public HeaderTimeViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < tvOptionId.length; i++) {
                tvOption[i] = itemView.findViewById(tvOptionId[i]);
            }
            linearLayout = itemView.findViewById(R.id.ll_body);
        }
    }

    /**
     * Holds six cells that setTextInView fills in order from the marks string list.
     */
    class HeaderMarksViewHolder extends ViewHolder {

        TextView[] tvOption = new TextView[6];
        private int[] tvOptionId = {
                R.id.tv_opt_1,
                R.id.tv_opt_2,
                R.id.tv_opt_3,
                R.id.tv_opt_4,
                R.id.tv_opt_5,
                R.id.tv_opt_6
        };

        public HeaderMarksViewHolder(View itemView) {
            super(itemView);
            for (int i = 0; i < tvOptionId.length; i++) {
                tvOption[i] = itemView.findViewById(tvOptionId[i]);
            }
        }
    }

    class HeaderResultViewHolder extends ViewHolder {
        private int[] tvOptionId = {
                R.id.tv_opt_1,
                R.id.tv_opt_2,
                R.id.tv_opt_3,
                R.id.tv_opt_4,
                R.id.tv_opt_5,
                R.id.tv_opt_6
        };

        /**
         * Title views are looked up in this order, so tvTitle[3] is tv_title_5 and tvTitle[4] is
         * tv_title_4.
         */
        private int[] tvTitleId = {
                R.id.tv_title_1,
                R.id.tv_title_2,
                R.id.tv_title_3,
                R.id.tv_title_5,
                R.id.tv_title_4
        };
        TextView[] tvTitle;
        TextView[] tvOption;

        public HeaderResultViewHolder(View itemView) {
            super(itemView);
            // Views are looked up only in global mode, matching onCreateViewHolder, which inflates
            // the header layout only then. In any other mode both arrays stay null, so
            // setResultHeader must not run for such a holder.
            if (isGlobal) {
                tvTitle = new TextView[5];
                tvOption = new TextView[6];
                itemView.findViewById(R.id.ll_state_rank).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (isStateRank)
                            SupportUtil.openDialogStateRank(context);
                    }
                });
                for (int i = 0; i < tvTitleId.length; i++) {
                    tvTitle[i] = itemView.findViewById(tvTitleId[i]);
                }
                for (int i = 0; i < tvOptionId.length; i++) {
                    tvOption[i] = itemView.findViewById(tvOptionId[i]);
                }
            }
        }
    }


    /**
     * Writes total marks, percentile, national rank, state rank, max and average into the six
     * cells; e.g. a percentile string "87.456" shows as "87.46". String.format uses the default
     * locale, so the decimal separator follows the device. getTestResultBean must be non-null
     * here.
     */
    private void setResultHeader(HeaderResultViewHolder holder) {
        TestResultBean resultBean = serverTestResultBean.getTestResultBean();
        holder.tvOption[0].setText(resultBean.getTotalMarks());
        holder.tvOption[1].setText(String.format("%.2f", SupportUtil.stringToFloat(resultBean.getPercentile())));
        holder.tvOption[2].setText(SupportUtil.stringToInt(resultBean.getUserRank()) + "");
        int stateRank = SupportUtil.stringToInt(resultBean.getStateRank());
        // A state rank of zero or below counts as not yet available: the cell shows "?" and
        // isStateRank lets a click open the state rank dialog.
        if (stateRank > 0) {
            holder.tvOption[3].setText(stateRank + "");
            isStateRank = false;
        } else {
            holder.tvOption[3].setText("?");
            isStateRank = true;
        }
        holder.tvOption[4].setText(resultBean.getMaxValue());
        holder.tvOption[5].setText(String.format("%.2f", SupportUtil.stringToFloat(resultBean.getAvgValue())));
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflated ad card is wrapped in a new RelativeLayout, which becomes the holder's item
        // view.
        if (viewType == ITEM_NATIVE_AD) {
            RelativeLayout parentView = new RelativeLayout(parent.getContext());
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.ads_native_unified_card, parent, false);
            parentView.removeAllViews();
            parentView.addView(view);
            return new NativeUnifiedAdsFullViewHolder(parentView);
        } else if (viewType == VIEW_TYPE_HEADER_RESULT) {
            View view;
            // Outside global mode the result header row is a bare View with no content.
            if (isGlobal)
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_paid_result_header_result, parent, false);
            else
                view = new View(parent.getContext());
            return new HeaderResultViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER_MARKS) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_paid_result_header_marks, parent, false);
            return new HeaderMarksViewHolder(view);
        } else if (viewType == VIEW_TYPE_HEADER_TIME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_paid_result_header_time, parent, false);
            return new HeaderTimeViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_adapter_paid_result_section, parent, false);
            return new SectionViewHolder(view);
        }
    }


    /**
     * Fills a section row from the list entry. In global mode it also adds the percentile, plus
     * section and state ranks from the server bean; the rank cells are written only when that bean
     * is non-null.
     */
    private void setSectionData(SectionViewHolder viewHolder, PaidSectionResult sectionResult, SectionResultBean sectionResultBean) {
        viewHolder.tvTitle.setText(sectionResult.getTitle());
        viewHolder.tvTime.setText(sectionResult.getTime());
        viewHolder.tvScore.setText(sectionResult.getScore());
        viewHolder.correctAnsTime.setText(sectionResult.getCorrectAnsTime());
        viewHolder.wrongAnsTime.setText(sectionResult.getWrongAnsTime());
        viewHolder.tvCorrect.setText(sectionResult.getCorrect() + " CORRECT");
        viewHolder.tvWrong.setText(sectionResult.getWrong() + " WRONG");
        viewHolder.tvUnAttended.setText(sectionResult.getUnattended() + " UN_ATTEMPTED");
        viewHolder.pieChart.setData(sectionResult.getPieData());

        Description description = new Description();
        description.setText(sectionResult.getTitle() + " Chart");
        viewHolder.pieChart.setDescription(description);

        // The rank block is hidden outside global mode.
        viewHolder.vDivider.setVisibility(isGlobal ? View.VISIBLE : View.GONE);
        if (isGlobal) {
            viewHolder.vPercent.setVisibility(View.VISIBLE);
            viewHolder.tvPercentile.setText(sectionResult.getPercentile());
            if (sectionResultBean != null) {
                viewHolder.tvRank.setText(sectionResultBean.getSectionRank() + "");
                viewHolder.tvStateRank.setText(sectionResultBean.getSectionStateRank() + "");
            }
        }
    }

    /**
     * Copies stringList entry i into text view i for every view, so the list needs at least as
     * many entries as there are views or get throws.
     */
    private void setTextInView(TextView[] tvStatus, ArrayList<String> stringList) {
        for (int i = 0; i < tvStatus.length; i++) {
            tvStatus[i].setText(stringList.get(i));
        }
    }


    /**
     * Called by the ad SDK once a native ad is cached. It rebinds every row only if the ad row has
     * not yet shown an ad, then unregisters, so it acts once per registration.
     */
    @Override
    public void onNativeAdsCache() {
        Log.e(classTitle, "onNativeAdsCache");
        if (!isNativeLoaded)
            notifyDataSetChanged();
        AdsSDK.getInstance().removeAdsCallBack(classTitle);
    }


    class SectionViewHolder extends ViewHolder implements View.OnClickListener {
        TextView tvTitle, tvTime, tvRank, tvStateRank, tvCorrect, tvWrong, tvUnAttended, tvScore, tvPercentile, correctAnsTime, wrongAnsTime;
        PieChart pieChart;
        View vDivider, vPercent;

        public SectionViewHolder(View itemView) {
            super(itemView);
            tvRank = itemView.findViewById(R.id.adapter_tv_rank);
            tvStateRank = itemView.findViewById(R.id.adapter_tv_state_rank);
            correctAnsTime = itemView.findViewById(R.id.tv_correct_ans_time);
            wrongAnsTime = itemView.findViewById(R.id.tv_wrong_ans_time);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCorrect = itemView.findViewById(R.id.tv_correct);
            tvWrong = itemView.findViewById(R.id.tv_wrong);
            tvUnAttended = itemView.findViewById(R.id.tv_unattended);
            tvScore = itemView.findViewById(R.id.tv_score);
            tvPercentile = itemView.findViewById(R.id.tv_percentile);
            pieChart = itemView.findViewById(R.id.pc_sec);
            pieChart.setDrawHoleEnabled(false);
            vDivider = itemView.findViewById(R.id.ll_rank);
            vPercent = itemView.findViewById(R.id.ll_percent);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Uses the position saved at bind time minus the fixed rows, and reports that entry's
            // own getPosition value rather than the adapter position.
            onCustomClick.onCustomClick(sectionResults.get(position - HEADER_COUNT).getPosition());
        }
    }

    /**
     * Base holder for every non-ad row; position is rewritten on each bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        int position;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the getPosition value of the clicked section entry.
     */
    public interface OnCustomClick {
        void onCustomClick(int position);
    }

    /**
     * Takes effect for rows created or bound after the call; a result header holder built in the
     * other mode keeps its original views.
     */
    public void setGlobal(boolean global) {
        isGlobal = global;
    }

    /**
     * Swaps the data source without notifying the RecyclerView; bound rows show the new data only
     * after a notify call triggers a rebind.
     */
    public void setServerTestResultBean(ServerTestResultBean serverTestResultBean) {
        this.serverTestResultBean = serverTestResultBean;
    }
}
