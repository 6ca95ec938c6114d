/*
 * Lists the signed-in user's payment transactions in two sections, current and history. Each
 * onResume sends a "get-user-transactions" request with the user's id. The callback parses the
 * JSON list with Gson, fills in dates, sorts the rows newest first and splits them. It then binds
 * each non-empty section to its RecyclerView, or shows a status text instead. Views are looked up
 * in onCreate, which runs before onResume, so the fields the callbacks use are set when the first
 * response arrives.
 */
package com.payment.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.helper.util.BaseUtil;
import com.login.LoginSdk;
import com.payment.model.PaymentTransaction;
import com.payment.util.PaymentUtils;
import com.payment.util.SubscriptionHistoryAdapter;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class PMTMySubscriptionActivity extends AppCompatActivity {


    ArrayList<PaymentTransaction> subscriptions;
    /**
     * Holds rows that have an end date and are not inactive. Every other parsed row goes to
     * historySubscriptions, so each row lands in exactly one list.
     */
    ArrayList<PaymentTransaction> currentSubscriptions;
    ArrayList<PaymentTransaction> historySubscriptions;

    private ProgressBar progressBar;
    private TextView statusText;
    private LinearLayout currentLayout, historyLayout;

    /**
     * Reached for a failed request, an empty or null list, and a list in which every row failed to
     * parse. The text tells an offline device apart from a user with no rows.
     */
    private void showEmptyState() {
        progressBar.setVisibility(View.GONE);
        currentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusText.setText(BaseUtil.isConnected(this) ? "No Subscription" : "No internet connection");
    }
    private void onSubscriptionsLoaded(boolean success, String response) {

        Log.e("PMT",response);
        if (success && !TextUtils.isEmpty(response)) {
            Gson gson = ConfigManager.getGson();
            // The subclass keeps the generic type ArrayList<PaymentTransaction>, which Gson needs
            // in order to build PaymentTransaction elements.
            Type listType = new SubscriptionListTypeToken(PMTMySubscriptionActivity.this).getType();
            ArrayList<PaymentTransaction> subscriptions = gson.fromJson(response, listType);
            if (subscriptions != null && subscriptions.size() > 0) {
                this.subscriptions = subscriptions;
                parseAndSplitSubscriptions();
                // parseAndSplitSubscriptions drops rows whose dates fail to parse, so a non-empty
                // response can still end in the empty state.
                if (this.subscriptions.isEmpty()) showEmptyState();
                else handleData();
            } else showEmptyState();
        } else showEmptyState();

    }

    /**
     * Fills in parsed dates, sorts, then splits into current and history. A row whose date fails
     * to parse is skipped.
     */
    private void parseAndSplitSubscriptions() {
        try {
            // createdAt must match "yyyy-MM-dd HH:mm:ss" and endDate must be date only. Both are
            // parsed with a fixed English locale rather than the device's.
            DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            ArrayList<PaymentTransaction> parsed = new ArrayList<>();
            for(PaymentTransaction transaction: subscriptions) {
                try {
                    transaction.setCreatedDate(df1.parse(transaction.getCreatedAt()));
                    // The formatted created date is stored in statusMessage, and the formatted end
                    // date in remarks, so the rows handed to the adapter already carry display
                    // strings.
                    transaction.setStatusMessage(PaymentUtils.formatDate(transaction.getCreatedDate()));
                    if(!TextUtils.isEmpty(transaction.getEndDate())) {
                        transaction.setUpdatedDate(df2.parse(transaction.getEndDate()));
                        transaction.setRemarks(PaymentUtils.formatDate(transaction.getUpdatedDate()));
                    }
                    parsed.add(transaction);
                } catch (Exception e) {
                    // One bad row does not drop the whole list. A null createdAt also lands here,
                    // as does an end date that is present but malformed.
                    Log.e("PMT", "Skipping subscription row with unparsable date", e);
                }
            }
            // Only rows that parsed are kept, so every row sorted below has a non-null createdDate
            // for the comparator.
            subscriptions = parsed;
            // Newest first
            Collections.sort(subscriptions, (one, two) -> two.getCreatedDate().compareTo(one.getCreatedDate()));
            currentSubscriptions = new ArrayList<>();
            historySubscriptions = new ArrayList<>();
            for(PaymentTransaction transaction: subscriptions) {

                // For example, an active row with an end date is current, while an active row with
                // an empty end date, or any inactive row, is history.
                if(transaction.isSubscriptionInactive() || TextUtils.isEmpty(transaction.getEndDate()))
                    historySubscriptions.add(transaction);
                else currentSubscriptions.add(transaction);
            }
        } catch (Exception e) {
            // Reached only from the sort or the split, since per-row parse errors are caught
            // above. It propagates out of onSubscriptionsLoaded as an unchecked exception.
            throw new RuntimeException(e);
        }

    }

    private void fetchData() {

        HashMap<String, String> reqData = new HashMap<>();
        reqData.put("user_uuid", LoginSdk.getUserFirebaseId(this));
        ConfigManager.getInstance().getData(0, "host_pmt_subscribe", "get-user-transactions", reqData,
                this::onSubscriptionsLoaded);
    }
    private void handleData() {
        progressBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        // Each section is shown only when it has rows. An empty section is hidden.
        currentLayout.setVisibility(View.GONE);
        historyLayout.setVisibility(View.GONE);
        // Each load builds a new layout manager and adapter, so a reload on resume replaces the
        // earlier rows rather than adding to them.
        if(currentSubscriptions != null  && currentSubscriptions.size() > 0) {
            currentLayout.setVisibility(View.VISIBLE);
            RecyclerView rv = findViewById(R.id.pmt_rv_my_subscribe_current);
            rv.setLayoutManager(new LinearLayoutManager(this));
            SubscriptionHistoryAdapter adapter = new SubscriptionHistoryAdapter(this, currentSubscriptions);
            rv.setAdapter(adapter);
        }
        if(historySubscriptions  != null  && historySubscriptions .size() > 0) {
            historyLayout.setVisibility(View.VISIBLE);
            RecyclerView rv = findViewById(R.id.pmt_rv_my_subscribe_item);
            rv.setLayoutManager(new LinearLayoutManager(this));
            SubscriptionHistoryAdapter adapter = new SubscriptionHistoryAdapter(this, historySubscriptions);
            rv.setAdapter(adapter);
        }
    }

    private void initUI() {

        progressBar = findViewById(R.id.pmt_pb_my_subscribe);
        statusText = findViewById(R.id.pmt_tv_my_subscribe_status);
        currentLayout = findViewById(R.id.pmt_ll_subscribe_current);
        historyLayout = findViewById(R.id.pmt_ll_subscribe_history);
        setupToolBar();
    }

    private void setupToolBar() {
        // getSupportActionBar returns null when the theme has no action bar, so this screen relies
        // on a theme that provides one.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pmt_my_subscription);
        initUI();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate reloads the list each time the screen returns to
        // the foreground, for example after coming back from another activity.
        fetchData();
    }
}
