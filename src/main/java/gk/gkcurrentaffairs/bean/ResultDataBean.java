/*
 * Collects the outcome of one test sitting through setters, to be written as JSON into the result
 * row's data field. Only the chosen options have a getter. The other values are reachable only
 * through the serialised form.
 */
package gk.gkcurrentaffairs.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The outcome of one test sitting: counts, the answer code per question (0 unanswered, 1 correct,
 * 2 wrong) and the option chosen per question. Stored as JSON in the result row.
 */
public class ResultDataBean implements Serializable {

    private int catId;
    private int correctAns;
    private int wrongAns;
    private int numberOfQue;
    private String testTitle;
    private int mockTestId;
    private String query;
    /**
     * One answer code per question, in question order. For example, the codes 1, 2, 0 mean the
     * first question was right, the second wrong and the third skipped. Both lists are ArrayLists
     * of Integer or String, so Java serialization of the whole object works.
     */
    private ArrayList<Integer> dataAns;
    private ArrayList<String> dataSelect;
    private int time;

    public void setCatId(int catId) {
        this.catId = catId;
    }

    public void setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
    }

    public void setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
    }

    public void setNumberOfQue(int numberOfQue) {
        this.numberOfQue = numberOfQue;
    }

    public void setTestTitle(String testTitle) {
        this.testTitle = testTitle;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setDataAns(ArrayList<Integer> dataAns) {
        this.dataAns = dataAns;
    }

    public ArrayList<String> getDataSelect() {
        return dataSelect;
    }

    public void setDataSelect(ArrayList<String> dataSelect) {
        this.dataSelect = dataSelect;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
