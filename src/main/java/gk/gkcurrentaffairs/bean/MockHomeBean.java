/*
 * Holds one mock test row as stored on the device for the mock screens. It is filled and read
 * through plain setters and getters, with no parsing annotations. Besides the test details it
 * shares with the served test entry, it tracks whether the test was attempted, synced and
 * downloaded.
 */
package gk.gkcurrentaffairs.bean;

/**
 * A stored mock test as listed in the mock screens. download: 0 not downloaded, 1 downloaded,
 * 2 downloading.
 */
public class MockHomeBean {

    private int id;
    private String title;
    private int subCatId;
    /**
     * Both flags default to false, so a new bean reads as not attempted and not synced until set.
     */
    private boolean isAttempted;
    private boolean isSync;
    /**
     * The setter stores any int unchecked. Callers must keep to 0, 1 and 2, and a new bean starts
     * at 0, which means not downloaded.
     */
    private int download;
    /**
     * The marking values are doubles, as in the served test entry, so fractional marks survive
     * when copied across.
     */
    private double negativeMarking;
    private double testMarkes;
    private boolean isSeeAnswer;
    private int testTime;
    private double questMarks;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(int subCatId) {
        this.subCatId = subCatId;
    }

    public boolean isAttempted() {
        return isAttempted;
    }

    public void setAttempted(boolean attempted) {
        isAttempted = attempted;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    public int getDownload() {
        return download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public double getNegativeMarking() {
        return negativeMarking;
    }

    public void setNegativeMarking(double negativeMarking) {
        this.negativeMarking = negativeMarking;
    }

    public double getTestMarkes() {
        return testMarkes;
    }

    public void setTestMarkes(double testMarkes) {
        this.testMarkes = testMarkes;
    }

    public boolean isSeeAnswer() {
        return isSeeAnswer;
    }

    public void setSeeAnswer(boolean seeAnswer) {
        isSeeAnswer = seeAnswer;
    }

    public int getTestTime() {
        return testTime;
    }

    public void setTestTime(int testTime) {
        this.testTime = testTime;
    }

    public double getQuestMarks() {
        return questMarks;
    }

    public void setQuestMarks(double questMarks) {
        this.questMarks = questMarks;
    }
}
