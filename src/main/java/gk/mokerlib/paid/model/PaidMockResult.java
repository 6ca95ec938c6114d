package gk.mokerlib.paid.model;

/**
 * download-mock-test-v2 answer: status true hands over the test; false refuses it.
 */
public class PaidMockResult {

    private boolean status;
    private PaidMockTest paidMockTest;
    private boolean hasUserSubscribed;

    public boolean isStatus() {
        return status;
    }

    public PaidMockTest getPaidMockTest() {
        return paidMockTest;
    }

    public boolean isHasUserSubscribed() {
        return hasUserSubscribed;
    }
}
