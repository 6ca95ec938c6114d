/*
 * Routes to the MCQ screens: chooses which activity class represents a design and builds the
 * Intents that open the instruction, speed test, performance and leaderboard screens. The design
 * comes from the SDK theme through getMCQDesignType, which MCQBaseTemplate also reads. Each
 * screen's overloads fill in defaults and pass through one method that writes the extras. Those
 * extras, keyed by MCQConstant names, are what the target activity reads.
 */
package com.landelio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.login.LoginSdk;
import com.landelio.MCQSdk;
import com.landelio.activity.MCQBookmarkListActivity;
import com.landelio.activity.MCQBugReportActivity;
import com.landelio.activity.MCQInstructionActivity;
import com.landelio.activity.MCQLeaderBoardActivity;
import com.landelio.activity.MCQMockCategoryActivity;
import com.landelio.activity.MCQMockHeaderCategoryActivity;
import com.landelio.activity.MCQPerformanceActivity;
import com.landelio.activity.MCQResultActivity;
import com.landelio.activity.MCQTestActivity;
import com.landelio.activity.play.MCQPlayOptionActivity;
import com.landelio.activity.play.MCQSpeedTestActivity;
import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.model.MCQReportProperty;

public class MCQClassUtil {
    /**
     * Reads the SDK singleton's theme; the given default applies only when no theme is set.
     */
    public static int getMCQDesignType(int defaultDesign) {
        return MCQSdk.getInstance().getMcqTheme() != null ?
        MCQSdk.getInstance().getMcqTheme().getDesign()
                   : defaultDesign;
    }

    /**
     * Only CATEGORY_TYPE_MOCK_WITH_HEADER selects the header screen; 0, CATEGORY_TYPE_MOCK and any
     * other value open the plain mock category screen.
     */
    public static Class getScreenDesign(int designType) {
        switch (designType) {
            case MCQConstant.Category
                            .CATEGORY_TYPE_MOCK_WITH_HEADER:
                return MCQMockHeaderCategoryActivity
                        .class;
            case 0:
            case MCQConstant.Category.CATEGORY_TYPE_MOCK:
            default:
                return MCQMockCategoryActivity.class;
        }
    }

    /**
     * The context is only null-checked, never used. A null context gives the plain screen whatever
     * the theme; otherwise the theme's design chooses, as in getScreenDesign.
     */
    public static Class getMockCategoryActivityClass(Context context) {
        if (context != null) {
            switch (getMCQDesignType(MCQConstant.Category.CATEGORY_TYPE_MOCK)) {
                case MCQConstant.Category.CATEGORY_TYPE_MOCK_WITH_HEADER:
                    return MCQMockHeaderCategoryActivity
                            .class;
                default:
                    return MCQMockCategoryActivity.class;
            }
        } else {
            return MCQMockCategoryActivity.class;
        }
    }

    public static Class<?> getTestActivity() {
        return MCQTestActivity.class;
    }

    public static Class<?> getResultActivity() {
        return MCQResultActivity.class;
    }

    public static Class<?> getMCQPlayOptionActivity(){
        return MCQPlayOptionActivity.class;
    }

    public static Class<?> getBugReportActivity(){
        return MCQBugReportActivity.class;
    }

    public static Class<?> getBookmarkActivity(){
        return MCQBookmarkListActivity.class;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * the screen. The whole test property travels as one extra under TEST_PROPERTY.
     */
    public static void openInstructionActivity(Context context, MCQTestProperty testProperty) {
        Intent mockSubCategoriesIntent = new Intent(context, MCQInstructionActivity
               .class);
        mockSubCategoriesIntent.putExtra(MCQConstant.TEST_PROPERTY, testProperty);
        mockSubCategoriesIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mockSubCategoriesIntent);
    }

    /**
     * Uses the literal title "Empty" when the caller supplies none.
     */
    public static void openInstructionActivity(Context context, String catId, int testId, MCQMockHomeBean mockBean) {
        openInstructionActivity(context, catId, testId, "Empty", mockBean);
    }

    public static void openInstructionActivity(Context context, String catId, int testId, String
            title, MCQMockHomeBean mockBean) {
        // Builds the test property through chained setters and derives the category property from
        // catId and testId through MCQUtil.getCatProperty.
        openInstructionActivity(context,
                new MCQTestProperty()
                        .setCategoryProperty(MCQUtil.getCatProperty(catId, testId))
                        .setTestId(testId)
                        .setTestTitle(title)
                        .setMockBean(mockBean));
    }

    /**
     * Takes an Activity, so no new-task flag is added. The numeric value is sent under CAT_ID,
     * with IS_MULTIPLE fixed to false and IS_PLAY fixed to true.
     */
    public static void openSpeedTestActivity(Activity activity, int value,
                                             String title,
                                             MCQCategoryProperty catProperty) {
        Intent intent = new Intent(activity, MCQSpeedTestActivity.class);
        intent.putExtra(MCQConstant.CAT_ID, value);
        intent.putExtra(MCQConstant.IS_MULTIPLE, false);
        intent.putExtra(MCQConstant.IS_PLAY, true);
        intent.putExtra(MCQConstant.CAT_PROPERTY, catProperty);
        intent.putExtra(MCQConstant.TITLE, title);
        activity.startActivity(intent);
    }

    /**
     * Defaults the title to PERFORMANCE and the host to "login_host".
     */
    public static void openPerformanceActivity(Context context, String userId) {
        openPerformanceActivity(context, userId, MCQConstant.PERFORMANCE, "login_host");
    }

    public static void openPerformanceActivity(Context context, String userId, String host) {
        openPerformanceActivity(context, userId, MCQConstant.PERFORMANCE, host);
    }

    /**
     * Every report opened through this path has the test reform effect disabled.
     */
    public static void openPerformanceActivity(Context context, String userId, String title,
                                               String host) {
        MCQReportProperty reportProperty = new MCQReportProperty();
        reportProperty.setUserId(userId);
        reportProperty.setTitle(title);
        reportProperty.setHost(host);
        reportProperty.setEnableTestReformEffect(false);
        openPerformanceActivity(context, reportProperty);
    }

    /**
     * The report property is stored under CAT_PROPERTY, the same key the speed test uses for its
     * category property. Unlike the instruction launcher, this adds no FLAG_ACTIVITY_NEW_TASK.
     */
    public static void openPerformanceActivity(Context context, MCQReportProperty reportProperty) {
        Intent intent = new Intent(context, MCQPerformanceActivity
               .class);
        intent.putExtra(MCQConstant.CAT_PROPERTY, reportProperty);
        context.startActivity(intent);
    }

    /**
     * Does nothing when the login details are invalid. Otherwise a user who is not logged in gets
     * a "Please login first" toast, a logged-in user without a connection gets the internet toast,
     * and only a logged-in, connected user reaches the leaderboard.
     */
    public static void openMockLeaderBoard(Activity activity) {
        if (MCQNetworkApi.isValidLoginDetails()) {
            if (!LoginSdk.getInstance().isLoginComplete()) {
                MCQUtil.showToastCentre(activity, "Please login first");
            } else if (MCQUtil.isConnected(activity)) {
                Intent intent = new Intent(activity, MCQLeaderBoardActivity.class);
                activity.startActivity(intent);
            } else {
                MCQUtil.showToastInternet(activity);
            }
        }
    }
}
