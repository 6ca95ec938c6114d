/*
 * Is a read-only record of one payment entry, filled by deserialization since there are no
 * setters. Cost and status are strings, so nothing here parses them.
 */
package gk.mokerlib.paid.model;

public class TransactionHistoryBean {

    private long id;
    private String title;
    private String updatedAt;
    private String paymentStatus;
    private String cost;
    private String orderId;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getCost() {
        return cost;
    }

    public String getOrderId() {
        return orderId;
    }
}
