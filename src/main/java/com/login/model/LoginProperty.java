/*
 * A read-only bag of options: each field has only a getter, and nothing in this class sets a
 * value. Booleans default to false, and the strings and the list default to null when never
 * filled.
 */
package com.login.model;

import java.io.Serializable;
import java.util.List;

/**
 * Options of the OTP and result-state login screens, passed as the "extra_property" extra.
 */
public class LoginProperty implements Serializable {

    private String defaultExam;
    private String examParentId;
    private String host;
    private int loginType;
    /**
     * UserPreferenceModel is Serializable too, which lets this list travel inside the extra,
     * provided the list implementation is serializable as well.
     */
    private List<UserPreferenceModel> resultPreferences;
    private boolean isEnableRollCode;
    private boolean isEnableRollNumber;
    private boolean isOpenUpdateDetailPage;
    private boolean isSkipEnable;
    private boolean isSkipUpdateDetail;
    private boolean isSplashOpen;

    public String getDefaultExam() {
        return defaultExam;
    }

    public String getExamParentId() {
        return examParentId;
    }

    public String getHost() {
        return host;
    }

    public int getLoginType() {
        return loginType;
    }

    public List<UserPreferenceModel> getResultPreferences() {
        return resultPreferences;
    }

    public boolean isEnableRollCode() {
        return isEnableRollCode;
    }

    public boolean isEnableRollNumber() {
        return isEnableRollNumber;
    }

    public boolean isOpenUpdateDetailPage() {
        return isOpenUpdateDetailPage;
    }

    public boolean isSkipEnable() {
        return isSkipEnable;
    }

    public boolean isSkipUpdateDetail() {
        return isSkipUpdateDetail;
    }

    public boolean isSplashOpen() {
        return isSplashOpen;
    }
}
