package gk.mokerlib.paid.model;

/**
 * get-leaderboard-compare answer: the user's value beside the topper's and the average.
 */
public class CompareBean {

    private float userVal;
    private float maxVal;
    private String avgVal;
    private String topperImage;

    public float getUserVal() {
        return userVal;
    }

    public float getMaxVal() {
        return maxVal;
    }

    public String getAvgVal() {
        return avgVal;
    }

    public String getTopperImage() {
        return topperImage;
    }
}
