/*
 * Carries a group's id, title and package list. It is Serializable so it can travel in fragment
 * arguments, and PackageListFragment reads it under "data".
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;
import java.util.List;

/**
 * A titled group of packages.
 */
public class Child implements Serializable {

    private int id;
    private String title;
    private List<Package> packages;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * May be null; the fragments check for that before copying.
     */
    public List<Package> getPackages() {
        return packages;
    }

    public void setPackages(List<Package> packages) {
        this.packages = packages;
    }
}
