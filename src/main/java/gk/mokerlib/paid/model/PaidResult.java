/*
 * Holds one attempt: its local id, mock and package, display titles, status and timing. It also
 * holds the section and question where the user stopped, and the per-question answers grouped by
 * section. Every field has a getter and a setter, and getClone gives a copy whose lists are
 * shared.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * One attempt of a paid mock test. status: 0 paused, 1 submitted, 2 waiting to be uploaded.
 * paidMockTestResults and testCats hold one entry per section, in the same order. Times are
 * milliseconds.
 */
public class PaidResult implements Serializable, Cloneable {

    /**
     * The local record id, separate from mockId; several attempts of one mock differ by this
     * value.
     */
    private long id;
    private int mockId;
    private int packageId;
    private String packageTitle;
    private String title;
    private String date;
    /**
     * Defaults to 0, so a new attempt reads as paused until another status is set.
     */
    private int status;
    private boolean practiceTest;
    private long startTimeStamp;
    private long endTimeStamp;
    private long timeTaken;
    /**
     * Set on its own; nothing here keeps it equal to the sizes of the two lists.
     */
    private int sectionCount;
    /**
     * Together with lastQuePos, this marks the entry in paidMockTestResults where a paused attempt
     * reopens.
     */
    private int lastSectionPos;
    private int lastQuePos;
    /**
     * The outer index is the section and the inner one is the question. Each new
     * PaidMockTestResult starts at status 20, so unvisited questions keep that value.
     */
    private List<List<PaidMockTestResult>> paidMockTestResults;
    private List<PaidTestCat> testCats;

    /**
     * A shallow copy: the lists are shared with this result.
     */
    public PaidResult getClone() throws CloneNotSupportedException {
        // The class implements Cloneable, so clone does not throw here. Editing an answer in the
        // copy's section lists changes this attempt too, while a setter on the copy replaces only
        // the copy's reference.
        return (PaidResult) clone();
    }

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

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public void setPackageTitle(String packageTitle) {
        this.packageTitle = packageTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPracticeTest() {
        return practiceTest;
    }

    public void setPracticeTest(boolean practiceTest) {
        this.practiceTest = practiceTest;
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

    public List<PaidTestCat> getTestCats() {
        return testCats;
    }

    public void setTestCats(List<PaidTestCat> testCats) {
        this.testCats = testCats;
    }
}
