/*
 * Gson type token for reading a PMTSubscribePlanDataModel; the constructor is package-private.
 */
package com.payment.util;

import com.google.gson.reflect.TypeToken;
import com.payment.model.PMTSubscribePlanDataModel;

public final class SubscribePlanTypeToken extends TypeToken<PMTSubscribePlanDataModel> {

    SubscribePlanTypeToken() {
    }

}
