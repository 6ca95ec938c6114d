package gk.mokerlib.paid.data;

import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.TempResult;

/**
 * Hands objects too large for an Intent from one screen to the next: the downloaded test to the
 * instruction screen and the resume data to the test screen.
 */
public class DataHolder {

    private static PaidMockTest paidMockTest;
    private static TempResult tempResult;

    public static PaidMockTest getPaidMockTest() {
        return paidMockTest;
    }

    public static void setPaidMockTest(PaidMockTest paidMockTest) {
        DataHolder.paidMockTest = paidMockTest;
    }

    public static TempResult getTempResult() {
        return tempResult;
    }

    public static void setTempResult(TempResult tempResult) {
        DataHolder.tempResult = tempResult;
    }
}
