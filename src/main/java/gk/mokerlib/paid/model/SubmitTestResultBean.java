package gk.mokerlib.paid.model;

/**
 * save-user-test-result-advnv2 answer: haveAlreadyAttempted is 0 for a first attempt.
 */
public class SubmitTestResultBean {

    private int haveAlreadyAttempted;

    public int getHaveAlreadyAttempted() {
        return haveAlreadyAttempted;
    }
}
