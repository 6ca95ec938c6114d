/*
 * Carries a payment through its server steps after the token request. onSuccess receives the
 * payment request model, which is stored on the activity before an order is created. The order is
 * stored too, and the request is saved on the server. UpdateServerCallback then calls reportError
 * with null to start the gateway payment. The activity's static accessors are the shared state, so
 * each step reads what the step before it stored.
 */
package com.payment.activity;

import com.payment.model.PaymentError;
import com.payment.model.PaymentOrderRequest;
import com.payment.util.PMTNetworkApi;
import com.payment.util.PaymentCallback2;
import com.payment.util.PaymentRequestModel;

class PaymentOrderCallback implements PaymentCallback2 {
    final PMTStartPaymentActivity activity;
    final PMTNetworkApi api;
    PaymentOrderCallback(PMTStartPaymentActivity activity, PMTNetworkApi api) {
        this.activity = activity;
        this.api = api;
    }

    @Override
    public void onSuccess(Object object) {
        // The api must pass a PaymentRequestModel here; the cast throws for any other type.
        onTokenReceived((PaymentRequestModel) object);
    }

    private void createOrder(PMTNetworkApi api, PaymentOrderRequest orderRequest) {
        // The order is stored before the save call so that reportError can read it back through
        // getOrder when it starts the payment.
        PMTStartPaymentActivity.setOrder(activity, orderRequest);
        PMTStartPaymentActivity.updateStatus(activity, "Update server");
        api.savePaymentRequest(PMTStartPaymentActivity.getToken(activity), PMTStartPaymentActivity.getActivity(activity),
                activity.plan, activity.source, activity.medium, new UpdateServerCallback(this));
    }

    public static void handleErrorResult(PaymentOrderCallback orderCallback, PaymentError error) {

        orderCallback.reportError(error);
    }
    /**
     * A null error: the payment request is saved on the server, so the gateway takes the payment
     * of the order and comes back here with a PaymentError when it did not complete. Otherwise the
     * error's message is shown. A completed payment is the server's to record.
     */
    private void reportError(PaymentError error) {
        if (error != null) {
            PMTStartPaymentActivity.updateStatus(activity, error.getMessage());
            return;
        }
        PMTStartPaymentActivity.updateStatus(activity, "Payment");
        activity.initListener.startPayment(PMTStartPaymentActivity.getActivity(activity), PMTStartPaymentActivity.getToken(activity),
                PMTStartPaymentActivity.getOrder(activity), new PaymentCallback2() {
                    @Override
                    public void onSuccess(Object paymentId) {
                        PMTStartPaymentActivity.updateStatus(activity, "Payment completed");
                    }

                    @Override
                    public void onError(Exception e) {
                        // The failure comes back as a non-null PaymentError, so reportError shows
                        // its message and returns without starting another payment.
                        reportError(new PaymentError(e.getMessage()));
                    }
                });
    }
    public void onTokenReceived(PaymentRequestModel tokenRequest) {
        PMTStartPaymentActivity.setToken(activity, tokenRequest);
        PMTStartPaymentActivity.updateStatus(activity, "Create Order ID");
        api.createOrder(PMTStartPaymentActivity.getActivity(activity), PMTStartPaymentActivity.getToken(activity), (body) -> {
            createOrder(api, (PaymentOrderRequest) body);
        });
    }

    @Override
    public void onError(Exception error) {
        PaymentCallback2.super.onError(error);
        // Only messages shaped like "phone@@..." go to the activity, which clears the stored phone
        // and asks for it again. Other errors get only the interface's default handling.
        if (error.getMessage() != null && error.getMessage().startsWith("phone") && error.getMessage().contains("@@")) {
            PMTStartPaymentActivity.handleServerError(activity, error.getMessage());
        }
    }
}
