/*
 * Shared integer and string constants for category types, test series ids, slider actions and
 * content types. Most ints are type codes; AppValuesGlobal uses several of them in its slider type
 * arrays. Values are grouped by number range, and some values repeat across groups.
 */
package gk.gkcurrentaffairs.util;

public interface Constants {

    public static final int BANK_EXAM_TEST_SERIES_ID = 1;
    /**
     * String constants sit beside the int codes; what reads them is not in this interface.
     */
    public static final String DOWNLOAD_MOCK_TEST = "download-mock-test";
    public static final String PREVIOUS_PAPER_SINGLE_PAGE_MCQ = "single_page_previous_mcq";
    public static final String GET_HOME_PAGE_EXTRA_DATA_V2 = "get-home-page-extra-data-v2";
    public static final String GET_SUB_CAT_TREE = "get-subcategories-tree";
    /**
     * -1 lies outside every other code here, which are all positive.
     */
    public static final int CATEGORY_TYPE_UNKNOWN = -1;
    public static final int CATEGORY_TYPE_MOCK = 7;
    public static final int CATEGORY_TYPE_ARTICLE = 8;
    public static final int CATEGORY_TYPE_MOCK_ARTICLE = 9;
    public static final int CATEGORY_TYPE_PDF = 10;
    public static final int CATEGORY_TYPE_MOCK_ARTICLE_PDF = 11;
    public static final int CATEGORY_TYPE_CALENDER = 12;
    public static final int CATEGORY_TYPE_NCERT_CLASS = 13;
    public static final int CATEGORY_TYPE_NEWS = 14;
    public static final int CATEGORY_TYPE_CATEGORY_GRID = 15;
    public static final int CATEGORY_TYPE_MOCK_ARTICLE_ONLY = 16;
    public static final int CATEGORY_TYPE_CATEGORY_LIST = 17;
    public static final int CATEGORY_TYPE_IMPORTANT_UPDATES = 18;

    //Custom type define to open the article with header image and circular image
    public static final int CATEGORY_TYPE_ARTICLE_HEADER = 20; //Article with art board, bottom bar and header image
    public static final int CATEGORY_TYPE_SUB_CATEGORY = 21; //Normal article list view with sub cats bar(only used for subcat type)
    /**
     * Declared after 20 and 21 but numbered 19, which fills the gap after 18.
     */
    public static final int CATEGORY_TYPE_MOCK_HEADER = 19; //MOCK Test with Header type(Similar to article only no web data)
    public static final int CATEGORY_TYPE_MOCK_WITH_HEADER = 1009; //MOCK Test with Header image other then sub cat bar
    public static final int CATEGORY_TYPE_PAID = 31;
    public static final int TEST_SERIES_ID_RRB = 53;
    public static final int TEST_SERIES_ID_CTET = 832;
    public static final int TEST_SERIES_ID_NDA = 1333;
    public static final int TEST_SERIES_ID_NDA_PYP = 1502;
    /**
     * Same value as TEST_SERIES_ID_NDA, so both cannot be case labels in one switch, which Java
     * rejects as a duplicate.
     */
    public static final int DEFENCE_TEST_SERIES_ID = 1333;
    /**
     * Values 32–38 are the slider tile types used in AppValuesGlobal.
     */
    public static final int CATEGORY_TYPE_QUOTES = 37;
    public static final int CATEGORY_TYPE_WORD_POWER = 36;
    public static final int CATEGORY_TYPE_TOOL_DICTIONARY = 32;
    public static final int CATEGORY_TYPE_TOOL_TRANSLATOR = 33;
    public static final int CATEGORY_TYPE_TOOL_SPELL_CHECKER = 34;
    public static final int CATEGORY_TYPE_TOOL_PRONUNCIATION = 35;
    public static final int CATEGORY_TYPE_PDF_BOOKS_LIST = 38;

    /**
     * Values 1–6 repeat numbers used elsewhere here, such as BANK_EXAM_TEST_SERIES_ID, so compare
     * them only with other slider values.
     */
    public static final int SLIDER_PACKAGE = 1;
    public static final int SLIDER_SUBSCRIPTION_PLAN_ALL = 2;
    public static final int SLIDER_SUBSCRIPTION_PLAN_SINGLE = 3;
    public static final int SLIDER_EXAM_PAGE = 4;
    public static final int SLIDER_PLAY_STORE = 5;
    public static final int SLIDER_WEB_URL = 6;

    /**
     * Codes from 1001 upward form the extended type range and do not clash with the lower category
     * types.
     */
    public static final int CATEGORY_TYPE_NOTES_PRACTICE_TEST = 1002;
    public static final int CATEGORY_TYPE_NOTES_PRACTICE_OTHER_TEST = 1003;
    public static final int CATEGORY_TYPE_NOTES_SUBJECT = 1004;
    public static final int CATEGORY_TYPE_SUBJECT = 1005;
    public static final int CATEGORY_TYPE_PRACTICE_TEST = 1006;

    public static final int CATEGORY_TYPE_MOCK_WITH_SUBCATS = 1007;
    public static final int LATEST_BOOKS = 1001;
    public static final int CATEGORY_TYPE_BOOK_PDF = 1008;
    public static final int CATEGORY_TYPE_ARTICLE_WITH_HEADER = 1010;

    public static final int CATEGORY_TYPE_ARTICLE_ADVANCE_EDITORIAL = 1011;
    public static final int CATEGORY_TYPE_ARTICLE_ADVANCE_EDITORIAL_SUB_CAT = 1012;
    public static final int CATEGORY_TYPE_ARTICLE_ADVANCE_EDITORIAL_WEBVIEW = 1013;
    public static final int CATEGORY_TYPE_ARTICLE_ADVANCE_EDITORIAL_SUB_CAT_WEBVIEW = 1014;
    public static final int CATEGORY_TYPE_DPP = 1015;
    public static final int CATEGORY_TYPE_PREVIOUS_YEAR_PAPER_JEE = 1016;
    public static final int CATEGORY_TYPE_CLASSES_NCERT = 1017;

    /**
     * The WB_ group runs on without gaps from 1021 through 1034.
     */
    public static final int WB_CONTENT_TYPE_RESULT = 1021;
    public static final int WB_CONTENT_TYPE_DATE_SHEET = 1022;
    public static final int WB_RESULT_PERSONAL = 1023;
    public static final int WB_TIMETABLE_PERSONAL = 1024;
    public static final int WB_STUDY_BOARD_CLASS = 1025;
    public static final int WB_STUDY_GOVT_JOB = 1026;
    public static final int WB_STUDY_NEET_JEE = 1027;
    public static final int WB_STUDY_DAILY_BOOSTER = 1028;
    public static final int WB_STUDY_TOP_EXAM = 1029;
    public static final int WB_STUDY_EXAM_MASTER = 1030;
    public static final int WB_STUDY_COURSES_BOOKS = 1031;
    public static final int WB_STUDY_VIDEO_OTHERS = 1032;
    public static final int WB_STUDY_BOOKS_ADVACE_FREE_BOOK = 1033;
    public static final int WB_STUDY_MCQ_ADVACE_PAID = 1034;
    public static final int CATEGORY_TYPE_CATEGORY_TABS = 1035; //only to show two tabs category
    /**
     * 1036–1038 carry on right after CATEGORY_TYPE_CATEGORY_TABS.
     */
    public static final int TYPE_PRE_YEAR_PAPER = 1036;
    public static final int TYPE_IMPORTANT_INFO = 1037;
    public static final int TYPE_LIVE_EXAM = 1038;
}
