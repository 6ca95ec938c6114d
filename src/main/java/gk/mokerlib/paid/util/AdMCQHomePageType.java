package gk.mokerlib.paid.util;

/**
 * The module's home: DEFAULT lists every exam the user follows; CATEGORY opens on the exams the
 * host names.
 */
public enum AdMCQHomePageType {
    CATEGORY, DEFAULT
}
