/*
 * Shows a list of payment transactions in a RecyclerView, one card per record, with every row
 * built from the same layout and held by a HistoryViewHolder. onBindViewHolder hands each record
 * to bindItem. bindItem fills the expiry line, transaction id, amount and status message, and maps
 * the transaction status through PaymentUtils.getPlanType to a label and colour. The renew button
 * opens the premium list and is shown only for subscriptions that are still active.
 */
package com.payment.util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.payment.model.PaymentTransaction;

import java.util.ArrayList;

public  class SubscriptionHistoryAdapter extends RecyclerView.Adapter {
    /**
     * Raw list: each element is cast to PaymentTransaction when bound, so it must hold only those.
     * It must be non-null for getItemCount.
     */
    private ArrayList items;
    private Activity activity;

    public SubscriptionHistoryAdapter(Activity activity, ArrayList items) {
        this.items = items;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Always true here, because onCreateViewHolder creates only HistoryViewHolder.
        if (holder instanceof HistoryViewHolder) {
            ((HistoryViewHolder) holder).bindItem((PaymentTransaction) items.get(position));
        }
    }

    @NonNull

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_card_pmt_my_subscribe,parent,false);
        return new HistoryViewHolder(itemView);
    }


    /**
     * Looks up its views once per holder. The renew listener is attached in the constructor, so
     * recycled holders keep it.
     */
    private class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView expireDate;
        TextView transactionId;
        TextView amount;
        TextView status;
        TextView purchaseDate;
        TextView renewButton;

        public HistoryViewHolder(@NonNull View itemView) {
            super(itemView);
            expireDate = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_expire_date);
            transactionId = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_transaction_id);
            amount = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_transaction_amount);
            status = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_transaction_status);
            purchaseDate = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_purchase_date);
            renewButton = (TextView) itemView.findViewById(R.id.pmt_tv_my_subscribe_renew);
            renewButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            PaymentUtils.openPremiumList(activity,"renew_button_my_subscription");
        }


        public void bindItem(PaymentTransaction model) {
            // Both defaults are overwritten by every branch of the switch below.
            int color = 0;
            String statusText = "";

            // The expiry line is hidden when there is no end date. When shown, its text comes from
            // getRemarks, not from the end date itself.
            if(TextUtils.isEmpty(model.getEndDate())) {
                expireDate.setVisibility(View.GONE);
            } else {
                expireDate.setVisibility(View.VISIBLE);
                if(model.isSubscriptionInactive()) {
                    expireDate.setTextColor(PaymentUtils.getColor(activity,R.color.pmt_black_title_card));
                    expireDate.setText("Your membership expired on " + model.getRemarks());
                } else {
                    expireDate.setTextColor(PaymentUtils.getColor(activity,R.color.pmt_red_title));
                    expireDate.setText("Your membership will be expire on " + model.getRemarks());
                }
            }
            transactionId.setText("Transaction ID : " + model.getPaymentId());
            amount.setText("Amount : ₹" + model.getAmount());
            purchaseDate.setText(model.getStatusMessage());
            // A plan type of 2 shows Pending and 4 shows Failed, both in the fail colour. Any
            // other value, unknown ones included, shows Success in the success colour.
            switch (PaymentUtils.getPlanType(model.getTransactionStatus())) {
                case 2:
                    color = PaymentUtils.getColor(activity,R.color.pmt_status_fail);
                    statusText = "Pending";
                    break;
                case 4:
                    color = PaymentUtils.getColor(activity,R.color.pmt_status_fail);
                    statusText = "Failed";
                    break;
                default:
                    color = PaymentUtils.getColor(activity,R.color.pmt_status_success);
                    statusText = "Success";
                    break;
            }
            status.setText(statusText);
            status.setBackgroundColor(color);
            // The renew button is hidden for inactive subscriptions and shown otherwise.
            renewButton.setVisibility(model.isSubscriptionInactive()?View.GONE:View.VISIBLE);
        }
    }
}
