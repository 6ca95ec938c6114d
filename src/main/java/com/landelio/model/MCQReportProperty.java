/*
 * A plain mutable holder with one getter and setter per field, and no checks on the values set.
 * Being Serializable, it can be put in an Intent extra or a Bundle.
 */
package com.landelio.model;

import java.io.Serializable;

/**
 * Whose performance report to show, under which title and from which host.
 */
public class MCQReportProperty implements Serializable {

    private String userId;
    private String title;
    private String host;
    /**
     * Its accessors drop the field's "is" prefix: isEnableTestReformEffect() reads it and
     * setEnableTestReformEffect() writes it.
     */
    private boolean isEnableTestReformEffect;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public boolean isEnableTestReformEffect() {
        return isEnableTestReformEffect;
    }

    public void setEnableTestReformEffect(boolean enableTestReformEffect) {
        isEnableTestReformEffect = enableTestReformEffect;
    }
}
