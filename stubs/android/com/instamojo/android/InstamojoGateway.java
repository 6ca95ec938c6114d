/*
 * Stand-in for the Instamojo payment gateway (its Android SDK, reached through the host's
 * com.payment.util.PaymentCallback that ConfigManager hands out). No payment can be taken here:
 * every order ends unpaid, reported as cancelled. Only a test may make payments complete.
 */
package com.instamojo.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.payment.model.PaymentError;
import com.payment.model.PaymentOrderRequest;
import com.payment.util.PaymentCallback;
import com.payment.util.PaymentCallback2;
import com.payment.util.PaymentRequestModel;

import java.util.UUID;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Answers every order on the main thread: the payment is not completed ("cancelled"), and the
 * merchant's server hears nothing. When a test has set {@code paymentsComplete}, the payment
 * completes instead: as a gateway does, it reports the credited payment to the webhook of the
 * payment request (the server records it there) and then the payment id to the app.
 */
public class InstamojoGateway implements PaymentCallback {

    /** False: no payment completes. No setter; only a test sets it. */
    private static volatile boolean paymentsComplete = false;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void startPayment(Activity activity, PaymentRequestModel request, PaymentOrderRequest order,
                             PaymentCallback2 callback) {
        if (request == null || order == null || TextUtils.isEmpty(order.getOrderId())) {
            mainHandler.post(() -> callback.onError(new PaymentError("Payment failed: no order to pay")));
            return;
        }
        if (!paymentsComplete) {
            mainHandler.post(() -> callback.onError(new PaymentError("Payment cancelled. The payment was not completed.")));
            return;
        }
        String paymentId = "MOJO" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
        new Thread(() -> {
            Exception error = null;
            try {
                FormBody body = new FormBody.Builder()
                        .add("payment_request_id", request.getRequestId())
                        .add("order_id", order.getOrderId())
                        .add("payment_id", paymentId)
                        .add("amount", String.valueOf(request.getAmount()))
                        .add("status", "Credit")
                        .build();
                try (Response response = new OkHttpClient().newCall(new Request.Builder().url(request.getWebhook()).post(body).build()).execute()) {
                    if (!response.isSuccessful()) error = new Exception("webhook: HTTP " + response.code());
                }
            } catch (Exception e) {
                error = e;
            }
            Exception failure = error;
            mainHandler.post(() -> {
                if (failure == null) callback.onSuccess(paymentId);
                else callback.onError(new PaymentError("Payment failed: " + failure.getMessage()));
            });
        }, "payment-gateway").start();
    }
}
