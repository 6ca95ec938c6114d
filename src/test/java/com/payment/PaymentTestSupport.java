package com.payment;

import static com.config.ConfigTestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.config.R;
import com.payment.activity.PMTPremiumListActivity;
import com.payment.util.PaymentUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The premium list as the app opens it, and the rows of its lists.
 */
final class PaymentTestSupport {
    private PaymentTestSupport() {
    }

    /** Opens the plan list from a screen (as the subscription card does) and waits for the plans. */
    static PMTPremiumListActivity openPremiumList() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaymentUtils.openPremiumList(host, "card");
        Intent intent = shadowOf(host).getNextStartedActivity();
        PMTPremiumListActivity list = Robolectric.buildActivity(PMTPremiumListActivity.class, intent).setup().get();
        waitUntil(() -> list.findViewById(R.id.pmt_pb_price_item).getVisibility() == View.GONE);
        return list;
    }

    /** The rows of a list, laid out. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, list.getMeasuredHeight());
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
