/*
 * Is a read-only record of an attempted mock, filled by a JSON parser since it has no setters. id
 * is a boxed Integer and stays null when absent.
 */
package gk.mokerlib.paid.model;

/**
 * A mock the user has attempted (get-my-mocktest).
 */
public class ServerMockTestList {

    private Integer id;
    private String title;
    private String packageTitle;
    private String updatedAt;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageTitle() {
        return packageTitle;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
