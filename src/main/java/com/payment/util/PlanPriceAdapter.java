/*
 * Shows each plan of a PMTSubscribePlanDataModel as a card in a RecyclerView and tracks which one
 * the user picked. The constructor finds the starting choice, and onCreateViewHolder inflates a
 * card. bind then styles that card by selection and fills in its texts. A click clears the flag on
 * the plan at selectedPosition, sets the flag on the tapped plan and redraws both rows.
 */
package com.payment.util;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.helper.util.BaseUtil;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PMTSubscribePlanModel;

public class PlanPriceAdapter extends RecyclerView.Adapter{

    private Activity activity;
    private PMTSubscribePlanDataModel planDataModel;
    /**
     * Holds the index of the chosen plan, or -1 while no plan is chosen.
     */
    private int selectedPosition = -1;

    public PlanPriceAdapter(Activity activity, PMTSubscribePlanDataModel planDataModel) {
        this.planDataModel = planDataModel;
        this.activity = activity;

        // Keeps the last plan marked selected, so with plans 0 and 2 both flagged the index is 2,
        // and with none flagged it stays -1.
        for (int i = 0; i < planDataModel.getSubscribePlanModels().size(); i++) {
            if (planDataModel.getSubscribePlanModels().get(i).isSelected()) {
                selectedPosition = i;
            }
        }

    }

    /**
     * Returns -1 when no plan is chosen, so callers must check the index before using it in the
     * list.
     */
    public int getSelectedIndex(){
        return selectedPosition;
    }

    @Override
    public int getItemCount() {
        return planDataModel.getSubscribePlanModels().size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof PlanPriceViewHolder) {
            PMTSubscribePlanModel planModel = planDataModel.getSubscribePlanModels().get(position);
            ((PlanPriceViewHolder)holder).bind(planModel);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView adds the row view to its parent itself.
        View view = layoutInflater.inflate(R.layout.layout_card_pmt_plan_price,parent,false);
        return new PlanPriceViewHolder(view);
    }

    private class PlanPriceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        private CardView cardPlan;
        private CardView tagCard;
        private TextView titleMonth;
        private TextView priceMonthly;
        private TextView priceTotal;
        private ImageView checkIcon;
        private TextView tagText;
        private TextView planPrice;

        public PlanPriceViewHolder(@NonNull View itemView) {
            super(itemView);
            cardPlan = itemView.findViewById(R.id.pmt_cv_price_item);
            tagCard = itemView.findViewById(R.id.pmt_cv_price_item_tag);

            titleMonth = itemView.findViewById(R.id.tv_pmt_title_month);
            priceMonthly = itemView.findViewById(R.id.tv_pmt_title_price_monthly);
            priceTotal = itemView.findViewById(R.id.tv_pmt_title_price_2);
            planPrice = itemView.findViewById(R.id.tv_pmt_title_plan_price);

            tagText = itemView.findViewById(R.id.tv_pmt_price_item_tag);
            checkIcon = itemView.findViewById(R.id.iv_pmt_price_plan_check);
            cardPlan.setOnClickListener(this);
        }

        private void bindTitleAndPrices(PMTSubscribePlanModel planModel) {
            titleMonth.setText(planModel.getTitle());
            priceMonthly.setText(planModel.getPriceMonthly() + "");
            // For a total of 499 the line reads ₹499 INR. One time Payment.
            planPrice.setText("₹"+planModel.getPriceTotal() + " INR. One time Payment");
        }

        private void bindSelectionState(PMTSubscribePlanModel planModel) {
            int blackCardColor = R.color.pmt_black_title_card;
            // The dark colour is read from a resource as a string and parsed; it serves as the
            // selected background and as the unselected text colour.
            int blackColor = Color.parseColor(BaseUtil.getColorValue(getActivity(),blackCardColor));
            int backgroundColor = blackColor;
            int textColor = Color.WHITE;

            // Selected card: dark background with white text; otherwise white background with dark text
            if (planModel.isSelected()) {
                checkIcon.setImageResource(R.drawable.ic_pmt_green_tick);
            } else {
                // Holders are recycled, so this branch must reset the tick, background and text
                // colours that the selected branch set, or a reused card would keep its old look.
                checkIcon.setImageDrawable(new ColorDrawable(Color.WHITE));
                backgroundColor = Color.WHITE;
                textColor = blackColor;
            }

            cardPlan.setCardBackgroundColor(backgroundColor);

            titleMonth.setTextColor(textColor);
            priceMonthly.setTextColor(textColor);
            priceTotal.setTextColor(textColor);
            planPrice.setTextColor(textColor);

            // TextUtils.isEmpty treats null and "" alike, so a plan without a tag hides the tag
            // card, and the other branch shows it again on reused holders.
            if (TextUtils.isEmpty(planModel.getTag1())) {
                tagCard.setVisibility(View.GONE);
            } else {
                tagCard.setVisibility(View.VISIBLE);
                tagText.setText(planModel.getTag1());
            }
        }

        /**
         * Runs on every bind because a recycled holder may still show another plan's styling; the
         * two steps set different properties, so their order does not matter.
         */
        public void bind(PMTSubscribePlanModel planModel) {
            bindSelectionState(planModel);
            bindTitleAndPrices(planModel);
        }

        @Override
        public void onClick(View v) {
            // Ignores taps while RecyclerView reports NO_POSITION for this holder, which happens
            // during layout changes such as an item removal.
            if(getAdapterPosition() == RecyclerView.NO_POSITION ||
                    getAdapterPosition() > getPlanDataModel().getSubscribePlanModels().size()) {
                return;
            }
            // Example: with plan 0 selected, a tap on row 2 sets plan 0 to 0 and redraws row 0.
            // selectedPosition then becomes 2, plan 2 is set to 1 and row 2 is redrawn. Tapping
            // the selected row clears it and sets it again, so it stays selected.
            if (getSelectedPosition() >= 0) {
                getPlanDataModel().getSubscribePlanModels().get(getSelectedPosition()).setSelected(0);
                notifyItemChanged(getSelectedPosition());
            }
            setSelectedPosition(getAdapterPosition());
            getPlanDataModel().getSubscribePlanModels().get(getSelectedPosition()).setSelected(1);
            notifyItemChanged(getSelectedPosition());
        }
    }

    private PMTSubscribePlanDataModel getPlanDataModel() {
        return planDataModel;
    }

    private Activity getActivity() {
        return activity;
    }

    private int getSelectedPosition() {
        return selectedPosition;
    }

    private void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
