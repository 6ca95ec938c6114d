package gk.mokerlib.paid.setting;

/**
 * A listener receives the new question language; isEnglish true means English.
 */
public interface LanguageCallback {
    void onLanguageChange(boolean isEnglish);
}
