/*
 * Keeps two boolean flags in the default SharedPreferences: the chosen language and whether the
 * language screen has been confirmed. It also maps string keys to content category ids and arrays,
 * choosing the English set from AppValues or the Hindi set from AppValuesHindi. Almost all members
 * are static and resolve the language per call, either from the stored flag or from an explicit
 * boolean. Unknown keys give 0 or an empty array, never null.
 */
package gk.gkcurrentaffairs.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.AppValues;
import gk.gkcurrentaffairs.AppValuesHindi;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.lang.reflect.Field;

public class SettingPreference {
    /**
     * These strings are the stored preference keys; changing either makes existing installs lose
     * the saved value and fall back to the defaults.
     */
    private static final String LANGUAGE_ENG = "paid_lang_eng";
    private static final String LANGUAGE_SETTING = "pref_lang_eng";


    private final Context context;
    private SharedPreferences sharedPreferences;

    public SettingPreference(Context context) {
        this.context = context;
        // The instance form only wraps the default SharedPreferences for getBoolean, whose
        // missing-key default is false.
        this.sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SettingPreference getInstance(Context context) {
        // Builds a new object on every call; nothing is cached.
        return new SettingPreference(context);
    }


    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    public static int[] getIds(Context context, String title) {
        // Resolves the language from the stored flag (see isLanguageEnglish) and then delegates to
        // the boolean overload.
        return getIds(isLanguageEnglish(context), title);
    }

    public static int[] getIds(boolean isLanguageEng, String title) {
        // The key is trimmed and lowercased, so " MOCK_CAT_ID " matches "mock_cat_id"; every case
        // label must therefore be lowercase, including the spaced ones. A null title throws when
        // trim is called.
        switch (title.trim().toLowerCase()) {
            case "ncertidarray":
                return isLanguageEng ? AppValues.ncertIdArray : AppValuesHindi.ncertIdArray;
            case "notes_cat_id":
                return isLanguageEng ? AppValues.NOTES_CAT_ID : AppValuesHindi.NOTES_CAT_ID;
            case "pdfcoursesidarray":
                return isLanguageEng ? AppValues.pdfCoursesIdArray : AppValuesHindi.pdfCoursesIdArray;
            case "mock_cat_id":
                return isLanguageEng ? AppValues.MOCK_CAT_ID : AppValuesHindi.MOCK_CAT_ID;
            case "mock_sub_cat_id":
                return isLanguageEng ? AppValues.MOCK_SUB_CAT_ID : AppValuesHindi.MOCK_SUB_CAT_ID;
            case "easylearningidarray":
                return isLanguageEng ? AppValues.easyLearningIdArray : AppValuesHindi.easyLearningIdArray;
            case "courses and videos":
                return isLanguageEng ? AppValues.idArrayCourses : AppValuesHindi.idArrayCourses;
            case "dailyboosteridarray":
                return isLanguageEng ? AppValues.dailyBoosterIdArray : AppValuesHindi.dailyBoosterIdArray;
            case "examtargetqueidarray":
                return isLanguageEng ? AppValues.examTargetQueIdArray : AppValuesHindi.examTargetQueIdArray;
            case "pypidarray":
                return isLanguageEng ? AppValues.pypIdArray : AppValues.pypIdArray;
            case "rrb je exam":
                // These two keys build a new array on each call instead of reading a shared
                // constant.
                return isLanguageEng ? new int[]{2641, 2642, 2643} : new int[]{2644, 2645, 2646};
            case "ssc je exam":
                return isLanguageEng ? new int[]{2531, 2532, 2533} : new int[]{2536, 2537, 2538};
            case "stateidarray":
                return isLanguageEng ? AppValues.stateIdArray : AppValuesHindi.stateIdArray;
            case "exammasteridarray":
                return isLanguageEng ? AppValues.examMasterIdArray : AppValuesHindi.examMasterIdArray;

            default:
                // An unknown key returns a fresh empty array, so callers can loop without a null
                // check.
                return new int[]{};

        }
    }


    /**
     * Unlike getIds, the match here is case-sensitive after trimming: only "Courses And Videos"
     * hits, and "courses and videos" yields an empty array. The same holds for getHost, getTitles,
     * getTypes, getSubCat and getWebView, which read the same section from the same language
     * class.
     */
    public static int[] getImages(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.imageArrayCourses : AppValuesHindi.imageArrayCourses;
        }
        return new int[]{};
    }

    public static String[] getHost(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.hostArrayCourse : AppValuesHindi.hostArrayCourse;
        }
        return new String[]{};
    }


    public static String[] getTitles(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.titleArrayCourses : AppValuesHindi.titleArrayCourses;
        }
        return new String[]{};
    }


    public static int[] getTypes(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.typeArrayCourses : AppValuesHindi.typeArrayCourses;
        }
        return new int[]{};
    }


    public static boolean[] getSubCat(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.catExistArrayCourses : AppValuesHindi.catExistArrayCourses;
        }
        return new boolean[]{};
    }


    public static boolean[] getWebView(boolean isLanguageEng, String title) {
        switch (title.trim()) {
            case "Courses And Videos":
                return isLanguageEng ? AppValues.webViewArrayCourses : AppValuesHindi.webViewArrayCourses;
        }
        return new boolean[]{};
    }


    /**
     * Reads the public static field EXAM_MASTER of AppValues through reflection, so this compiles
     * even when the field is absent. Any failure (missing field, non-String value caught as a
     * generic exception), a null value or an empty value falls through to the literal default.
     */
    public static String getExamMasterKey() {
        try {
            Field field = AppValues.class.getField("EXAM_MASTER");
            if (field.get(null) != null && !TextUtils.isEmpty((String) field.get(null))) {
                return (String) field.get(null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "Exam Master";
    }

    /**
     * Same reflective lookup as getExamMasterKey, for JE_EXAM, with its own fallback literal.
     */
    public static String getJEExamKey() {
        try {
            Field field = AppValues.class.getField("JE_EXAM");
            if (field.get(null) != null && !TextUtils.isEmpty((String) field.get(null))) {
                return (String) field.get(null);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "SSC JE Exam";
    }

    public static boolean isLanguageSettingOpened(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // A fresh install reports false until setLanguageSettingOpened(true) is called.
        return sharedPreferences.getBoolean(LANGUAGE_SETTING, false);
    }

    public static int getId(String title) {
        // Uses the application instance as the context, for callers that have none.
        return getId(isLanguageEnglish(AppApplication.getInstance()), title);
    }

    public static int getId(Context context, String title) {
        boolean isLanguageEng = isLanguageEnglish(context);
        return getId(isLanguageEng, title);
    }

    private static boolean getDefaultLang(Context context) {
        // With no stored choice, English is the default unless the device reports Hindi.
        return !SupportUtil.isHindi(context);
    }

    public static int getId(boolean isLanguageEng, String title) {
        // Uses the same trim and lowercase normalisation as getIds. Unknown keys return 0, and
        // "pre_ask_que_id" and "id_editorial" return the same id in both languages.
        switch (title.trim().toLowerCase()) {
            case "caa_id":
                return isLanguageEng ? 80 : 3;
            case "caq_id":
                return isLanguageEng ? 95 : 16;
            case "caa_capsule":
                return isLanguageEng ? 235 : 237;
            case "mock_id":
                return isLanguageEng ? 226 : 218;
            case "ca_mock_id":
                return isLanguageEng ? 702 : 701;
            case "pre_ask_que_id":
                return 473;
            case "imp_notes_id":
                return isLanguageEng ? 98 : 41;
            case "govt_jobs_id":
                return isLanguageEng ? 96 : 17;
            case "ssc_id":
                return isLanguageEng ? 680 : 658;
            case "bank_id":
                return isLanguageEng ? 681 : 659;
            case "rrb_id":
                return isLanguageEng ? 682 : 660;
            case "pdf_sec_id":
                return isLanguageEng ? 619 : 617;
            case "id_imp_updates":
                return isLanguageEng ? 731 : 730;
            case "id_editorial":
                return 553;
        }
        return 0;
    }

    public static boolean isLanguageEnglish(Context context) {
        // A null context gives English without touching preferences. Otherwise, when the key was
        // never written, the device language decides through getDefaultLang.
        if (context != null) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            return sharedPreferences.getBoolean(LANGUAGE_ENG, getDefaultLang(context));
        }
        return true;
    }

    public static void setLanguage(Context context, boolean isLanguageEng) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(LANGUAGE_ENG, isLanguageEng);
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // later reads in the same process see the new value.
        editor.apply();
    }

    public static void setLanguageSettingOpened(Context context, boolean isLanguageOpened) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(LANGUAGE_SETTING, isLanguageOpened);
        editor.apply();
    }


}
