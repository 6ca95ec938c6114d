package gk.mokerlib.paid.model;

import java.io.Serializable;

/**
 * Language settings of a test: showLanguage2 offers the Hindi text beside the English.
 */
public class LanguageData implements Serializable {

    private boolean showLanguage2;

    public boolean isShowLanguage2() {
        return showLanguage2;
    }
}
