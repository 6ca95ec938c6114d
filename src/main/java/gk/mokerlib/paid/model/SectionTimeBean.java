/*
 * Pairs a section title with its time as an already formatted string; both are fixed at
 * construction.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;

public class SectionTimeBean implements Serializable {

    private String time;
    private String title;

    public SectionTimeBean(String time, String title) {
        this.time = time;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }
}
