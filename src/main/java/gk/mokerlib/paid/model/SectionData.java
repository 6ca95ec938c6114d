/*
 * Is filled only by deserialization, since it has no setters; children holds the exam's package
 * groups.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * An exam with its groups of packages.
 */
public class SectionData implements Serializable {

    private int id;
    private String title;
    private List<Child> children;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Child> getChildren() {
        return children;
    }
}
