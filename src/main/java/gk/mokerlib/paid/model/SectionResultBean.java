package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * A section's ranks among all users of a paper, from the server.
 */
public class SectionResultBean implements Serializable {

    private String sectionRank;
    private String sectionStateRank;

    public String getSectionRank() {
        return sectionRank;
    }

    public String getSectionStateRank() {
        return sectionStateRank;
    }
}
