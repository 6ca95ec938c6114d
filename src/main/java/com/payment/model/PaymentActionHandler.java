/*
 * Declares an abstract base type that has no members of its own.
 */
package com.payment.model;

public abstract class PaymentActionHandler {

}
