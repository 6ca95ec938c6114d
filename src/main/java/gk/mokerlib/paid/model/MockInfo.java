/*
 * Holds a mock's id, title, release date, price and ranking as received. It adds a list position
 * and three state flags, set by code that loads the list. Only those four values have setters.
 */
package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * A mock of a package list. price 0 is a free mock. downloaded and resume are set from the
 * local database, attempted from the user's attempted list.
 */
public class MockInfo implements Serializable {

    /**
     * An Integer, so a missing id reads back as null rather than 0.
     */
    private Integer id;
    private String title;
    private String releaseDate;
    private Integer price;
    private int ranking;
    private int position;
    private boolean downloaded;
    private boolean resume;
    private boolean attempted;

    public Integer getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public Integer getPrice() {
        // A missing price reads as 0, so such a mock counts as free.
        return price == null ? 0 : price;
    }

    public int getRanking() {
        return ranking;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public boolean isResume() {
        return resume;
    }

    public void setResume(boolean resume) {
        this.resume = resume;
    }

    public boolean isAttempted() {
        return attempted;
    }

    public void setAttempted(boolean attempted) {
        this.attempted = attempted;
    }
}
