/*
 * Holds the constants shared across the MCQ module: database and ad switches, server host values,
 * user-facing messages, Intent extra keys, question states, default marks, leaderboard text and
 * SharedPreferences keys. Interface fields are implicitly public static final, so the compiler
 * inlines these primitive and String values into the classes that use them. A changed value
 * therefore only takes effect once those classes are rebuilt. Each extra key must match between
 * the screen that puts it and the screen that reads it.
 */
package com.landelio.util;

@SuppressWarnings({"WeakerAccess", "SpellCheckingInspection"})
public interface MCQConstant {
    int DATABASE_VERSION = 35;
    boolean ADS_NATIVE_ENABLE = false;
    int ADS_BANNER = 0;

    //Host and API
    String HOST_DOMAIN = "https://mcq-host.example/";
    String HOST = "host";
    // The value ends in an id= query parameter, so callers append an identifier to it.
    String PLAY_STORE_URL = "http://telegram.me/sample_channel/store/apps/details?id=";

    int MOCK_CONTENT_ID_BELOW_DIRECTION = 143317;

    //message
    String NO_INTERNET_CONNECTION = "No internet connection. ";
    String ERROR_PLEASE_TRY_LATER = "Error, please try later.";
    String ERROR_DOWNLOADING = "Error in downloading";
    String INVALID_INPUT_PARAMS = "Error: MCQ-001 Invalid Input Params";
    String INVALID_HOST = "Error: MCQ-002 Invalid Host";
    String ERROR_IN_FETCHING_DATA = "Error in fetching data. Please try after sometime.";
    String INVALID_RESPONSE = "invalid response";
    String TEST_RESUMED = "Resumed";
    String VISITED = "Visited";
    String ERROR_LOADING_TEST_MESSAGE = "Error in Mock Test. please open the other Test.";
    String INVALID_CAT_PROPERTY = "Invalid category property";
    String PERFORMANCE = "Performance";
    String TEST_NO_PREVIOUS_QUESTION = "There is no previous Questions.";
    String TEST_ATTEMPTED = "Attempted";
    String NO_DATA = "No Data";
    String TEST_NO_EXPLANATION = "No Explanation";
    String TEST_CAN_NOT_CHANGE_ANSWER = "You cannot change your answer.";
    String BUG_REPORT_MESSAGE = "Please enter the error details.";
    String BUG_REPORT_EMAIL_MESSAGE = "Please enter the email id.";
    String BUG_REPORT_SUBMIT_MESSAGE = "Your Report is submitted successfully";
    // Intent extra keys; CAT_PROPERTY carries either a category property or a performance report
    // property, depending on the screen being opened.
    String TEST_PROPERTY = "test_property";
    String CAT_PROPERTY = "cat_property";
    String CAT_ID = "cat_id";
    String USER_ID = "user_id";
    String TITLE = "Title";
    String CATEGORY_OFFLINE = "Category Offine";

    String IS_MULTIPLE = "is_multiple";
    String IS_PLAY = "is_play";
    String IS_PICKER = "is_picker";
    String RESULT_PROPERTY = "result_property";
    String QUESTION = "question";
    String QUESTION_ID = "question_id";
    String DATA = "data";

    String SUCCESS = "Success";

    String DOWNLOAD_LATEST_TEST_BY_GRAND_CAT_ID = "download-latest-test-by-grand-cat-id";
    String GET_SUB_CATS_TITLES_WITH_IDS_V2 = "get-sub-cats-titles-with-ids-v2";
    String GET_SUB_CAT_INFO_BY_CAT_ID =
            "get-sub-cat-info-by-cat-id";

    String LEADER_BOARD_USER_NAME = "User";
    long MAX_VALUE = 999999999;

    int MCQ_TIme = 19;
    int MCQ_PLAY_MIN_MARKS = 37;

    //tag
    String CORRECT = "Correct";
    String INCORRECT = "Incorrect";

    // Per-question attempt states from 0 to 3, where 0 means the question has not been attempted.
    int QUE_NOT_ATTEMPTED = 0;
    int QUE_ATTEMPTED_CORRECT = 1;
    int QUE_ATTEMPTED_WRONG = 2;
    int QUE_ATTEMPTED_SKIP = 3;

    // Default marks and times are kept as numeric strings, not ints, so they must be parsed before
    // any arithmetic.
    String DEFAULT_QUEST_MARKS = "1";
    String DEFAULT_NEGATIVE_MARKS = "0";
    String DEFAULT_TEST_MARKS = "0";
    String TEST_SOLUTION = "Solution";
    String DEFAULT_TEST_TIME = "0";

    String LEADER_BOARD_PRIVACY_POLICY = "Leader Board Privacy Policy";
    // Built at compile time by joining HOST_DOMAIN and a fixed path.
    String LEADER_BOARD_POLICY = HOST_DOMAIN + "lederboard-privacy-policy";
    String LEADER_BOARD_RANK_HEADER_MESSAGE = "Total User : ";
    String LEADER_BOARD_RANK_HEADER = "RANKING - ";

    String LEADER_BOARD_NO_RANKING_MESSAGE = "No Ranking this month yet.";
    String LOGIN_OPEN_FIRST = "login_open_first";
    String POSITION = "position";

    String TAG_RESULT_GAME_SUCCESS_MESSAGE = "Congrats , You have unlocked the new level";
    String TAG_RESULT_GAME_ERROR_MESSAGE = "Sorry, This feature is not available on this.";
    int PLAY_MENU_DETAIL = 6;
    int POSITION_MARGIN_MIDDLE = 6;

    //Default
    int TRUE = 1;
    int FALSE = 0;
    String TAG_CATEGORY_RESULT = "Result";
    String TAG_CATEGORY_LATEST = "Latest";
    String TAG_CATEGORY_LIST = "Category";

    int DEFAULT_MAX_COUNT_HISTORY_OLD_RECORDS = 500;

    //TEST
    String DEFAULT_INSTRUCTION = "1. Unlimited Test Time. Test Timer starts from 0<br><br>" +
            "2. Each question is of 1 marks.<br><br>" +
            "3. No Negative Marking<br><br>" +
            "4. You can view your Score & Rank after submitting the test.<br><br>" +
            "5. Rank is calculated on the basis of Marks Scored & Time";


    interface HomeAdapter {
        String GET_QUIZ = "Get Quiz";
        String ATTEMPT = "Attempt";
        String RESUME = "Resume";
        String RESULT = "Result";
        String NOT_ATTEMPTED = "Not Attempted";
    }

    // Design type values shared by MCQClassUtil's screen choice and MCQBaseTemplate's resource
    // lookup; CATEGORY_TYPE_MOCK is also the fallback design when no theme is set.
    interface Category {
        int CATEGORY_TYPE_MOCK = 7;
        int CATEGORY_TYPE_MOCK_WITH_HEADER = 1009;
    }

    // Action codes 0 to 3 that tell apart opening a test, its instructions, its solution and its
    // rank.
    interface ActionType {
        int TYPE_MCQ_OPEN = 0;
        int TYPE_MCQ_INSTRUCTION = 1;
        int TYPE_MCQ_SOLUTION = 2;
        int TYPE_MCQ_RANK = 3;
    }

    // Only the user keys carry PREFIX; DB_VERSION, DB_NAME and PRIVACY_POLICY are used without it.
    interface SharedPref {
        String PREFIX = "mcq_sdk_";
        String DB_VERSION = "DB_VERSION";
        String DB_NAME = "DB_NAME";
        String PRIVACY_POLICY = "privacy_policy";
        String IS_LOGIN_COMPLETE = PREFIX + "IsLoginComplete";
        String USER_ID = PREFIX + "UserId";
        String USER_FIREBASE_ID = PREFIX + "UserFirebaseId";
        String USER_NAME = PREFIX + "UserName";
        String USER_EMAIL = PREFIX + "EmailId";
        String USER_PHOTO_URL = PREFIX + "PhotoUrl";
    }
}
