/*
 * Holds one stored test result row: its title, the test it belongs to, the answer counts, the time
 * taken and, optionally, the full sitting as JSON. It is filled and read through plain accessors.
 */
package gk.gkcurrentaffairs.bean;

/**
 * A stored test result row. data is the ResultDataBean JSON of the sitting, or null.
 */
public class ResultBean {

    /**
     * A long, unlike the int ids of the other beans, so the row id need not fit in an int.
     */
    private long id;
    private String title;
    private int mockTestId;
    private int correctAns;
    private int wrongAns;
    /**
     * Unanswered questions are numberQue minus correctAns minus wrongAns, for example 20 - 12 - 5
     * = 3.
     */
    private int numberQue;
    /**
     * A string, not a number, so any arithmetic on it needs parsing first.
     */
    private String timeTaken;
    private String data;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMockTestId() {
        return mockTestId;
    }

    public void setMockTestId(int mockTestId) {
        this.mockTestId = mockTestId;
    }

    public int getCorrectAns() {
        return correctAns;
    }

    public void setCorrectAns(int correctAns) {
        this.correctAns = correctAns;
    }

    public int getWrongAns() {
        return wrongAns;
    }

    public void setWrongAns(int wrongAns) {
        this.wrongAns = wrongAns;
    }

    public int getNumberQue() {
        return numberQue;
    }

    public void setNumberQue(int numberQue) {
        this.numberQue = numberQue;
    }

    public String getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(String timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
