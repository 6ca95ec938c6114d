/*
 * Holds one section's counts and display strings for a result row, plus a chart dataset. Every
 * field is read and written through plain getters and setters, so nothing here checks or derives a
 * value. It extends BaseAdModelClass, so it can sit in a list typed to that base class.
 */
package gk.mokerlib.paid.model;

import com.adssdk.BaseAdModelClass;
import com.github.mikephil.charting.data.PieData;

/**
 * The result of one section, shown as a row of the result list. position is the section index in
 * the result.
 */
public class PaidSectionResult extends BaseAdModelClass {

    private String title;
    /**
     * Counts of questions answered right, answered wrong and left unanswered in the section;
     * nothing here makes them add up to the section's question count.
     */
    private int correct, wrong, unattended;
    /**
     * These are kept as ready-made strings, so any formatting of times, marks or percentile is
     * done by whoever fills the row, not here.
     */
    private String time, score, correctAnsTime, wrongAnsTime, percentile;
    private int position;
    /**
     * transient keeps the chart out of Java serialization and out of Gson, which skips transient
     * fields by default. A copy read back from JSON therefore has a null chart and needs
     * setPieData before it is drawn.
     */
    private transient PieData pieData;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }

    public int getWrong() {
        return wrong;
    }

    public void setWrong(int wrong) {
        this.wrong = wrong;
    }

    public int getUnattended() {
        return unattended;
    }

    public void setUnattended(int unattended) {
        this.unattended = unattended;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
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

    public String getPercentile() {
        return percentile;
    }

    public void setPercentile(String percentile) {
        this.percentile = percentile;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public PieData getPieData() {
        return pieData;
    }

    public void setPieData(PieData pieData) {
        this.pieData = pieData;
    }
}
