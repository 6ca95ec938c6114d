/*
 * Carries what is needed to reopen a paused test: the test, practice flag, timing, the last open
 * section and question, and the answers so far. It mirrors the resume columns that DbHelper stores
 * for a result row. It has plain getters and setters, so no value is checked here.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * The resumable part of a paused result, handed to PaidMCQActivity through DataHolder.
 */
public class TempResult implements Serializable {

    private long id;
    private int mockId;
    private boolean practice;
    private long startTimeStamp;
    private long endTimeStamp;
    private long timeTaken;
    private int sectionCount;
    /**
     * Where the paused test was left, as a section position and a question position within that
     * section. DbHelper keeps both in their own columns of the result row.
     */
    private int lastSectionPos;
    private int lastQuePos;
    /**
     * Holds one inner list per section. DbHelper stores the same shape as JSON in the results
     * column. updatePaidResult lines sections up with these lists by keeping only sections that
     * have questions, in cat order.
     */
    private List<List<PaidMockTestResult>> paidMockTestResults;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getMockId() {
        return mockId;
    }

    public void setMockId(int mockId) {
        this.mockId = mockId;
    }

    public boolean isPractice() {
        return practice;
    }

    public void setPractice(boolean practice) {
        this.practice = practice;
    }

    public long getStartTimeStamp() {
        return startTimeStamp;
    }

    public void setStartTimeStamp(long startTimeStamp) {
        this.startTimeStamp = startTimeStamp;
    }

    public long getEndTimeStamp() {
        return endTimeStamp;
    }

    public void setEndTimeStamp(long endTimeStamp) {
        this.endTimeStamp = endTimeStamp;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public int getSectionCount() {
        return sectionCount;
    }

    public void setSectionCount(int sectionCount) {
        this.sectionCount = sectionCount;
    }

    public int getLastSectionPos() {
        return lastSectionPos;
    }

    public void setLastSectionPos(int lastSectionPos) {
        this.lastSectionPos = lastSectionPos;
    }

    public int getLastQuePos() {
        return lastQuePos;
    }

    public void setLastQuePos(int lastQuePos) {
        this.lastQuePos = lastQuePos;
    }

    public List<List<PaidMockTestResult>> getPaidMockTestResults() {
        return paidMockTestResults;
    }

    public void setPaidMockTestResults(List<List<PaidMockTestResult>> paidMockTestResults) {
        this.paidMockTestResults = paidMockTestResults;
    }
}
