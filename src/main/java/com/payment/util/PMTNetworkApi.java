package com.payment.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.config.config.ConfigManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.login.LoginSdk;
import com.payment.model.PMTSubscribePlanDataModel;
import com.payment.model.PMTSubscribePlanModel;
import com.payment.model.PaymentOrderRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * The subscription backend (host alias host_pmt_subscribe): the plan list, and the steps of a
 * purchase in their order: access token, payment request, gateway order, saving the request.
 * Every answer reaches the callback on the main thread: the parsed model, or an error whose
 * message is the server's ("phone@@..." names the field the gateway refused).
 */
public class PMTNetworkApi {

    private static final String HOST = "host_pmt_subscribe";
    private static PMTNetworkApi sharedInstance;

    /**
     * The access token of the latest requestToken; the payment request and the order carry it.
     */
    private String accessToken;

    public static PMTNetworkApi getSharedInstance() {
        if (sharedInstance == null) {
            sharedInstance = new PMTNetworkApi();
        }
        return sharedInstance;
    }

    /**
     * The plans and the user's subscription state. The answer is kept (PaymentPrefs) for the card
     * shown before the next answer arrives, with the server's subscribed flag.
     */
    public void fetchAdsFreePlans(Activity activity, PaymentCallback2 callback) {
        Map<String, String> params = userParams(activity);
        getData(0, "get-subscription-plans", params, new SubscribePlanTypeToken().getType(), new PaymentCallback2() {
            @Override
            public void onSuccess(Object object) {
                PMTSubscribePlanDataModel model = (PMTSubscribePlanDataModel) object;
                PaymentPrefs.saveSubscribePlan(activity, model);
                PaymentPrefs.setUserSubscribed(activity, model.isUserSubscribed());
                callback.onSuccess(model);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Reports the access token (a String) and keeps it for the next steps.
     */
    public void requestToken(Activity activity, PaymentCallback2 callback) {
        getData(1, "generate-payment-token", userParams(activity), JsonObject.class, new PaymentCallback2() {
            @Override
            public void onSuccess(Object object) {
                JsonElement token = ((JsonObject) object).get("access_token");
                if (token == null || token.isJsonNull()) {
                    onError(new Exception("No access token"));
                    return;
                }
                accessToken = token.getAsString();
                callback.onSuccess(accessToken);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * The payment request of the plan for the buyer kept in PaymentPrefs (PaymentRequestModel).
     */
    public void startCreatePayment(Activity activity, PMTSubscribePlanModel plan, PaymentCallback2 callback) {
        Map<String, String> params = userParams(activity);
        params.put("access_token", accessToken);
        params.put("plan_id", String.valueOf(plan.getId()));
        params.put("buyer_name", PaymentPrefs.getUserName(activity));
        params.put("email", PaymentPrefs.getEmail(activity));
        params.put("phone", PaymentPrefs.getUserPhone(activity));
        getData(1, "create-payment-request", params, PaymentRequestModel.class, callback);
    }

    /**
     * The gateway order of a payment request (PaymentOrderRequest).
     */
    public void createOrder(Activity activity, PaymentRequestModel request, PaymentCallback2 callback) {
        Map<String, String> params = userParams(activity);
        params.put("access_token", accessToken);
        params.put("payment_request_id", request.getRequestId());
        getData(1, "create-payment-order", params, PaymentOrderRequest.class, callback);
    }

    /**
     * Saves the payment request on the server with the plan and where the purchase started.
     */
    public void savePaymentRequest(PaymentRequestModel request, Activity activity, PMTSubscribePlanModel plan,
                                   String source, String medium, PaymentCallback2 callback) {
        Map<String, String> params = userParams(activity);
        params.put("payment_request_id", request.getRequestId());
        params.put("plan_id", String.valueOf(plan.getId()));
        params.put("amount", request.getAmount());
        params.put("source", source);
        params.put("medium", medium);
        getData(1, "save-payment-request", params, JsonObject.class, callback);
    }

    private Map<String, String> userParams(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("user_uuid", LoginSdk.getUserFirebaseId(context));
        params.put("application_id", context.getPackageName());
        return params;
    }

    /**
     * An answer {"success": false, "message": ...} is the server refusing the step.
     */
    private void getData(int type, String endpoint, Map<String, String> params, Type resultType, PaymentCallback2 callback) {
        ConfigManager configManager = ConfigManager.getInstance();
        if (configManager == null) {
            callback.onError(new Exception("Error in initializing. Please restart app."));
            return;
        }
        configManager.getData(type, HOST, endpoint, params, (isSuccess, response) -> {
            if (!isSuccess || TextUtils.isEmpty(response)) {
                callback.onError(new Exception(TextUtils.isEmpty(response) ? "Error from the server, please try later." : response));
                return;
            }
            Object result;
            try {
                JsonElement json = JsonParser.parseString(response);
                if (json.isJsonObject() && json.getAsJsonObject().has("success")
                        && !json.getAsJsonObject().get("success").getAsBoolean()) {
                    JsonElement message = json.getAsJsonObject().get("message");
                    callback.onError(new Exception(message == null ? "Error from the server, please try later." : message.getAsString()));
                    return;
                }
                result = ConfigManager.getGson().fromJson(json, resultType);
            } catch (Exception e) {
                callback.onError(e);
                return;
            }
            if (result == null) {
                callback.onError(new Exception("Error from the server, please try later."));
            } else {
                callback.onSuccess(result);
            }
        });
    }
}
