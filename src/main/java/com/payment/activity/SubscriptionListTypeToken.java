/*
 * Subclasses TypeToken so Gson can read ArrayList<PaymentTransaction> from getType. The activity
 * passed in is kept in a field.
 */
package com.payment.activity;

import com.google.gson.reflect.TypeToken;
import com.payment.model.PaymentTransaction;

import java.util.ArrayList;

class SubscriptionListTypeToken extends TypeToken<ArrayList<PaymentTransaction>> {
    final PMTMySubscriptionActivity activity;
    SubscriptionListTypeToken(PMTMySubscriptionActivity activity) {
        this.activity = activity;
    }
}
