package gk.mokerlib.paid.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A package with its mock list and the ids of the mocks this user has already attempted.
 */
public class PackageInfo extends Package {

    private String description;
    private String packageType;
    private List<MockInfo> mockInfoList;
    private ArrayList<Integer> userAttemptedTests;

    public String getDescription() {
        return description;
    }

    public String getPackageType() {
        return packageType;
    }

    public List<MockInfo> getMockInfoList() {
        return mockInfoList;
    }

    public ArrayList<Integer> getUserAttemptedTests() {
        return userAttemptedTests;
    }
}
