package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * Extra test settings: sectionTimeLock keeps each section to its own time.
 */
public class OtherPropertySettings implements Serializable {

    private boolean sectionTimeLock;

    public boolean isSectionTimeLock() {
        return sectionTimeLock;
    }
}
