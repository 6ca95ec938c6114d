/*
 * Holds the time a result spent in total, on right, wrong and skipped questions, and per section,
 * for the result screen. All values are strings set by whoever computes them, so no unit
 * conversion happens here. ServerTestResultBean carries it next to the marks and the ranks.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Time split of a result, each value already formatted for display.
 */
public class TimeDistributionBean implements Serializable {

    private String totalTime, correctAnsTime, wrongAnsTime, skippedAnsTime;
    /**
     * Is declared as ArrayList rather than List, so setSectionTimeBeen needs that concrete type;
     * each entry is a SectionTimeBean title and time pair.
     */
    private ArrayList<SectionTimeBean> sectionTimeBeen;

    public String getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(String totalTime) {
        this.totalTime = totalTime;
    }

    public String getCorrectAnsTime() {
        return correctAnsTime;
    }

    public void setCorrectAnsTime(String correctAnsTime) {
        this.correctAnsTime = correctAnsTime;
    }

    public String getWrongAnsTime() {
        return wrongAnsTime;
    }

    public void setWrongAnsTime(String wrongAnsTime) {
        this.wrongAnsTime = wrongAnsTime;
    }

    public String getSkippedAnsTime() {
        return skippedAnsTime;
    }

    public void setSkippedAnsTime(String skippedAnsTime) {
        this.skippedAnsTime = skippedAnsTime;
    }

    public ArrayList<SectionTimeBean> getSectionTimeBeen() {
        return sectionTimeBeen;
    }

    public void setSectionTimeBeen(ArrayList<SectionTimeBean> sectionTimeBeen) {
        this.sectionTimeBeen = sectionTimeBeen;
    }
}
