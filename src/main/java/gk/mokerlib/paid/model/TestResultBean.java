/*
 * Holds the server's figures for a paper as strings, so no arithmetic is done on them here and a
 * missing value stays null. sectionResultBeen holds one rank entry per section. It has getters
 * only, so a JSON parser fills it.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * A user's standing on a paper, computed by the server from every submitted result.
 */
public class TestResultBean implements Serializable {

    private String totalMarks, percentile, userRank, stateRank, maxValue, avgValue;
    private List<SectionResultBean> sectionResultBeen;

    public List<SectionResultBean> getSectionResultBeen() {
        return sectionResultBeen;
    }

    public String getTotalMarks() {
        return totalMarks;
    }

    public String getPercentile() {
        return percentile;
    }

    public String getUserRank() {
        return userRank;
    }

    public String getStateRank() {
        return stateRank;
    }

    public String getMaxValue() {
        return maxValue;
    }

    public String getAvgValue() {
        return avgValue;
    }
}
