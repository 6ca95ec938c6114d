/*
 * Holds constants shared across the library: intent extra and bundle keys, preference key names,
 * question type codes, result states and feature flags. Because they are interface fields, every
 * constant is implicitly public, static and final, and constant values are inlined into the code
 * that uses them at compile time. The nested SharedPref interface groups the names of stored user
 * and session values.
 */
package gk.mokerlib.paid.util;

public interface AppConstant {
    String VERSIONING = "";

    String EMAIL_HELP_SUPPORT = "help@mocktest.example";
    String HOST_DOMAIN = "https://mocktest.example/";
    String URL_PDF_OPEN = "http://203.0.113.10/public/v1/android/govtjobs/show-pdf/";
    String URL_PDF_DOWNLOAD = "http://203.0.113.10/public/v2/android/download-pdf/";


    /**
     * This is an HTML paragraph rather than plain text, so it must go to a view that renders HTML.
     */
    String MULTI_MCQ_ANSWER_MSG = "<p style=\"color:Gray\"> *This question may have multiple correct answers</p>";
    /**
     * These strings act as keys. Changing a value breaks reading anything already stored or passed
     * under the old key.
     */
    String MOCK_ID = "mock_id";
    String SECTION_NAME = "sectionName";
    String PARENT_IDS = "parent_ids";
    String SHOW_ACTION_BAR = "show_action_bar";
    String SHOULD_LOAD = "should_load";
    String TITLE = "Title";
    String CORRECT = "Correct";
    String INCORRECT = "Incorrect";
    String UN_ATTEMPTED = "Unattempted";
    String URL = "url";
    String DATA = "data";
    String POSITION = "position";
    String LIST = "list";
    String LIST2 = "list2";
    String CAT_ID = "cat_id";
    String CORRECT_ANSWER = "Correct Answer";
    String CAT_DATA = "cat_data";
    String TYPE = "type";
    String CATEGORY = "Category";
    String IS_CANCELABLE = "is_cancelable";
    String IS_EXAM_VISIBLE = "is_exam_visible";
    String IS_EXAM_VISIBLE_PYP = "is_exam_visible_pyp";
    String APP_UPDATE = ".app_update";
    String ADVANCE_MCQ = "advance_mcq";
    int ADS_BANNER = 0;

    int NATIVE_ADS_ID = 0;
    int PAID_QUE_REVIEW = 10;
    int PAID_QUE_VISIT = 7;
    int PAID_QUE_NOT_VISIT = 20;
    String PAID_QUESTIONS_LANG = "paid_lang_eng";
    /**
     * QUE_TYPE_DEFAULT and QUE_TYPE_OPTIONAL both equal 1, so a comparison against the value alone
     * cannot tell them apart.
     */
    int QUE_TYPE_DEFAULT = 1;
    int QUE_TYPE_SUBJECTIVE = 2;
    int QUE_TYPE_OPTIONAL = 1;
    int QUE_TYPE_MULTI_CHOICE = 3;
    /**
     * TaskBookmarkFetch uses this as the error message when it finds no bookmarks.
     */
    String NO_DATA = "No data";
    String SERVICE_MOCK_TEST = "6";
    String SERVICE_SUBSCRIBE = "1";
    int POSITION_MARGIN_MIDDLE = 6;
    String PREF_PROFILE_SETTING = "advance_mcq_pref_profile";
    String PREF_LANGUAGE_SETTING = "pref_lang_eng";
    String IS_FIRST_PAID_EXAM_SELECT = "IS_FIRST_PAID_EXAM_SELECT";
    String IS_FIRST_PAID_LOGIN = "IS_FIRST_PAID_LOGIN";
    int QUE_MAX_COUNT = 5;
    /**
     * The three result states take the values 0, 1 and 2, and RESULT_PDF uses a separate value.
     */
    int RESULT_PAUSE = 0;
    int RESULT_SUBMIT = 1;
    int RESULT_WAIT_FOR_SUBMIT = 2;
    int RESULT_PDF = 1991;
    /**
     * These are integer forms of true and false.
     */
    int INT_TRUE = 1;
    int INT_FALSE = 0;
    String OFFER_DAYS = "Days Pass";
    /**
     * Built by concatenation, so it follows HOST_DOMAIN and relies on that value ending in a
     * slash.
     */
    String LEADER_BOARD_POLICY = HOST_DOMAIN + "lederboard-privacy-policy";
    int INTENT_EXAM_UPDATE = 1012;
    String CLICK_ITEM_ARTICLE = "_Click_Article";
    long MAX_VALUE = 999999999;
    int RV_POINTS = 1;
    String IS_PRACTICE_TEST = "IS_PRACTICE_TEST";
    String downloadDirectory = "GK Current Affairs";

    int SLIDER_TIME = 8000;
    String HOST_TEST = "host_test";
    String IMAGE = "image";
    String IMAGE_NAME = "image_name";
    /**
     * Both flags are compile-time false, so any code they guard is fixed at build time.
     */
    boolean IS_ADS_ENABLED = false;

    boolean IS_NATIVE_ADS_ENABLED = false;


    /**
     * Names of stored user and session values. A nested interface is implicitly static, so these
     * are read as AppConstant.SharedPref.X.
     */
    interface SharedPref {
        String USER_ID = "mcqUserId";
        String USER_ID_AUTO = "auto_id";
        String USER_NAME = "userName";
        String USER_EMAIL = "userEmail";
        String USER_POINTS = "userPoints";
        String USER_PHOTO_URL = "photoUrl";
        String USER_UID = "userUid";
        String USER_FIREBASE_ID = "firebaseUserId";
        String USER_PACKAGE_CLICK_TIME = "user_package_click_time";
        String IS_LOGIN_COMPLETE = "mcqIsLoginComplete";
        String IS_PAID_MCQ_SETTINGS = "IS_PAID_MCQ_SETTINGS";
        String TEST_TIME_TO_REMAINS_NEW = "test_time_to_remains_new";
        String PARENT_ID = "parent_id";
        String EXAM_SELECTION_ID = "exam_selection_id";

    }


}
