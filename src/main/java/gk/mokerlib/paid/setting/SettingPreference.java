/*
 * Wraps SharedPrefUtil boolean reads and writes under fixed AppConstant keys, plus one key per
 * exam built from a prefix and the parent id. Each getter returns whatever SharedPrefUtil gives
 * for a key never set, so first-run behaviour depends on that default. setLanguage and
 * isLanguageEnglish share one key, so a change shows on the next read.
 */
package gk.mokerlib.paid.setting;

import android.content.Context;

import gk.mokerlib.paid.util.AppConstant;
import gk.mokerlib.paid.util.SharedPrefUtil;

/**
 * The module's entry flags and its question language, in the module's preferences. The language
 * is the "paid_lang_eng" flag that the test and solution screens read.
 */
public class SettingPreference {

    /**
     * Prefix of the per-exam flag; parentId 12 gives the key is_exam_subject_selected_12, so each
     * exam's choice is stored apart.
     */
    private static final String EXAM_SELECTED = "is_exam_subject_selected_";

    public static boolean isProfileOpened(Context context) {
        return SharedPrefUtil.getBoolean(context, AppConstant.PREF_PROFILE_SETTING);
    }

    public static void setProfileOpened(Context context, boolean value) {
        SharedPrefUtil.setBoolean(context, AppConstant.PREF_PROFILE_SETTING, value);
    }

    public static boolean isLanguageSettingOpened(Context context) {
        return SharedPrefUtil.getBoolean(context, AppConstant.PREF_LANGUAGE_SETTING);
    }

    public static void setLanguageSettingOpened(Context context, boolean value) {
        SharedPrefUtil.setBoolean(context, AppConstant.PREF_LANGUAGE_SETTING, value);
    }

    public static boolean isExamSubjectSelected(Context context, int parentId) {
        return SharedPrefUtil.getBoolean(context, EXAM_SELECTED + parentId);
    }

    public static void setExamSubjectSelected(Context context, boolean value, int parentId) {
        SharedPrefUtil.setBoolean(context, EXAM_SELECTED + parentId, value);
    }

    /**
     * Only the preference is written; no LanguageCallback is called here, so open screens learn of
     * the change only if something notifies them.
     */
    public static void setLanguage(Context context, boolean isEnglish) {
        SharedPrefUtil.setBoolean(context, AppConstant.PAID_QUESTIONS_LANG, isEnglish);
    }

    public static boolean isLanguageEnglish(Context context) {
        return SharedPrefUtil.getBoolean(context, AppConstant.PAID_QUESTIONS_LANG);
    }
}
