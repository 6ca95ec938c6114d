/*
 * Holds endpoint names as string constants in an interface, so each is implicitly public static
 * final and inlined as a compile-time constant wherever it is used. Each value is one hyphenated
 * segment with no slash or query part, the form that ApiInterface's {endpoint} path parameter
 * accepts. Changing a value changes the request path on the next build of every caller, while the
 * constant name stays the same.
 */
package gk.gkcurrentaffairs.config;

public interface  ApiEndPoint {

    /**
     * Constant names and their values are kept separately, so the server path is always the string
     * value, never the Java name.
     */
    String SEND_ERROR="send-error";
    String GET_HOME_DATA="get-home-data";
    String POST_USER_PAID_CATEGORIES="post-user-paid-categories";
    String GET_UNIQUE_TITLE_BY_CAT_ID="get-unique-title-by-cat-id";
    String GET_CONTENT_AND_SUB_CAT_IDS_BY_CAT_ID="get-content-and-subcat-ids-by-cat-id";
    String GET_SUB_CATS_TITLES_WITH_IDS="get-sub-cats-titles-with-ids";
    String GET_CONTENT_BY_ID="get-content-by-id";
    String GET_PREVIOUS_CONTENT_BY_CAT_ID="get-previous-content-by-cat-id";
    String POINTS_PLAN="points-plan";
    String GET_USER_RANK="get-user-rank";
    String GET_CONTENT_BY_PRODUCT_IDS_ARRAY="get-content-by-product-ids-array";
    String GET_LATEST_MOCK_TEST="get-latest-mock-test";
    String GET_MOCK_TEST_BY_MIN_ID="get-mock-test-by-min-id";
    String SAVE_GAME_RESULT="save-game-result";
    String GET_USER_LEADER_BOARD_RANKING="get-user-leaderboard-rankingrank";
    String GET_CONTENT_FOR_DATE_BY_SUB_CAT_ID="get-content-for-date-by-sub-cat-id";
    String GK_MOCK_LIST="gk-mock-list";
    String GK_MOCK_DATA="gk-mock-data";
    String ADS_FREE_SLAB_CONFIG="ads-free-slab-config";
    String STORE_FCM_TOKEN="store-fcm-token";
    String GET_IMP_UPDATES_IDS="get-important-update-ids";
    String GET_NCRT_CONTENT="get-ncrt-content";
}
