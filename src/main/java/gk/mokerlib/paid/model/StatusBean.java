/*
 * Wraps one status code, filled only by deserialization since it has no setter.
 */
package gk.mokerlib.paid.model;

public class StatusBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
