package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The user's state on one question. status: 1 to 5 the chosen option, 7 seen without a single
 * choice answer (also multi choice and subjective), 20 not visited yet. Times are milliseconds.
 */
public class PaidMockTestResult implements Serializable {

    private Integer id;
    private int actualAns;
    private int secId;
    private int status = 20;
    private boolean markReview;
    private long timeTaken;
    private long lastVisit;
    private long firstView;
    private String subjectiveAnswer;
    /**
     * 1-based option numbers picked on a multi choice question, in the order picked.
     */
    private List<Integer> multiMcqAnswerList = new ArrayList<>();

    public PaidMockTestResult(Integer id, Integer actualAns, int secId) {
        this.id = id;
        this.actualAns = actualAns == null ? 0 : actualAns;
        this.secId = secId;
    }

    public Integer getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getActualAns() {
        return actualAns;
    }

    public void setActualAns(Integer actualAns) {
        this.actualAns = actualAns == null ? 0 : actualAns;
    }

    public int getSecId() {
        return secId;
    }

    public boolean isMarkReview() {
        return markReview;
    }

    public void setMarkReview(boolean markReview) {
        this.markReview = markReview;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(double timeTaken) {
        this.timeTaken = (long) timeTaken;
    }

    public long getLastVisit() {
        return lastVisit;
    }

    public void setLastVisit(long lastVisit) {
        this.lastVisit = lastVisit;
    }

    public long getFirstView() {
        return firstView;
    }

    public void setFirstView(long firstView) {
        this.firstView = firstView;
    }

    public String getSubjectiveAnswer() {
        return subjectiveAnswer == null ? "" : subjectiveAnswer;
    }

    public void setSubjectiveAnswer(String subjectiveAnswer) {
        this.subjectiveAnswer = subjectiveAnswer;
    }

    public List<Integer> getMultiMcqAnswerList() {
        if (multiMcqAnswerList == null)
            multiMcqAnswerList = new ArrayList<>();
        return multiMcqAnswerList;
    }

    /**
     * Adds the option when it is not picked yet, removes it otherwise. Returns true when it was
     * removed.
     */
    public boolean handleMultiMcqAnswerList(int option) {
        Integer value = option;
        if (getMultiMcqAnswerList().contains(value)) {
            multiMcqAnswerList.remove(value);
            return true;
        }
        multiMcqAnswerList.add(value);
        return false;
    }

    /**
     * The picked options in ascending order, comma separated, e.g. "1,3"; "" when none.
     */
    public String getMulti_mcq_answer() {
        List<Integer> sorted = new ArrayList<>(getMultiMcqAnswerList());
        Collections.sort(sorted);
        StringBuilder out = new StringBuilder();
        for (Integer value : sorted) {
            if (out.length() > 0) out.append(",");
            out.append(value);
        }
        return out.toString();
    }

    /**
     * The picked options as letters, e.g. "A, C".
     */
    public String getMultiMcqAnswerAlphabet() {
        List<Integer> sorted = new ArrayList<>(getMultiMcqAnswerList());
        Collections.sort(sorted);
        StringBuilder out = new StringBuilder();
        for (Integer value : sorted) {
            if (out.length() > 0) out.append(", ");
            out.append((char) ('A' + value - 1));
        }
        return out.toString();
    }
}
