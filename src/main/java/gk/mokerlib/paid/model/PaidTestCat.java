/*
 * Describes one section of a paid test: its marking, time limit and questions. Fields without
 * setters can only come from deserialization. noOfQuestions, timeConsume and paidQuestions can
 * change after loading, and DbHelper.updatePaidResult sets noOfQuestions from the list size when
 * it is 0.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * One section of a paid mock test. testTime is in minutes, timeConsume in seconds.
 */
public class PaidTestCat implements Serializable {

    private int id;
    private String title;
    private int noOfQuestions;
    private int testMarkes;
    /**
     * Both are doubles so fractional marks such as 0.25 are kept exactly as given.
     */
    private double questMarks;
    private double negetiveMarking;
    private int testTime;
    private int timeConsume;
    /**
     * Java serialization of this class also writes this list and each PaidQuestion in it.
     */
    private List<PaidQuestion> paidQuestions;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public int getNoOfQuestions() {
        return noOfQuestions;
    }

    public void setNoOfQuestions(int noOfQuestions) {
        this.noOfQuestions = noOfQuestions;
    }

    public int getTestMarkes() {
        return testMarkes;
    }

    public double getQuestMarks() {
        return questMarks;
    }

    public double getNegetiveMarking() {
        return negetiveMarking;
    }

    public int getTestTime() {
        return testTime;
    }

    public int getTimeConsume() {
        return timeConsume;
    }

    public void setTimeConsume(int timeConsume) {
        this.timeConsume = timeConsume;
    }

    public List<PaidQuestion> getPaidQuestions() {
        return paidQuestions;
    }

    public void setPaidQuestions(List<PaidQuestion> paidQuestions) {
        this.paidQuestions = paidQuestions;
    }
}
