/*
 * Immutable holder for the version dialog's title, message and two button labels. The constructor
 * stores its values as given, nulls included, and each getter turns null into "" only when it is
 * read.
 */
package com.norlevan.utility;

/**
 * Texts of the version dialog; null texts read as "".
 */
public class UIModel {
    private final String title;
    private final String body;
    private final String positiveButton;
    private final String negativeButton;

    public UIModel(String title, String body, String positiveButton, String negativeButton) {
        this.title = title;
        this.body = body;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public String getPositiveButton() {
        return positiveButton != null ? positiveButton : "";
    }

    public String getNegativeButton() {
        return negativeButton != null ? negativeButton : "";
    }
}
