package com.payment.model;

/**
 * A payment that did not complete (cancelled or failed), as the payment gateway reports it; the
 * message is shown to the user.
 */
public class PaymentError extends Exception {

    public PaymentError(String message) {
        super(message);
    }
}
