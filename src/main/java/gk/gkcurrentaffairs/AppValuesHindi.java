package gk.gkcurrentaffairs;

/**
 * Category ids of the Hindi app's home sections; same layout as AppValues.
 */
public class AppValuesHindi {

    public static final int[] ncertIdArray = new int[]{1503, 1504};
    public static final int[] NOTES_CAT_ID = new int[]{41, 596, 597};
    public static final int[] pdfCoursesIdArray = new int[]{617, 9678, 9679};
    public static final int[] MOCK_CAT_ID = new int[]{218, 701, 1994, 1995};
    public static final int[] MOCK_SUB_CAT_ID = new int[]{2273, 2274, 2275};
    public static final int[] easyLearningIdArray = new int[]{1785, 7553, 7534};
    public static final int[] dailyBoosterIdArray = new int[]{3, 16, 923};
    /**
     * Entry 3 is the exam-target set opened as a mock category.
     */
    public static final int[] examTargetQueIdArray = new int[]{1994, 1995, 1996, 1997};
    /**
     * Entry 0 is the state GK notes opened with their tests and PDFs.
     */
    public static final int[] stateIdArray = new int[]{2104, 2105, 2106};
    public static final int[] examMasterIdArray = new int[]{658, 659, 660};

    public static final int[] idArrayCourses = new int[]{9678, 9679, 5275};
    public static final int[] imageArrayCourses = new int[]{R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default};
    public static final int[] typeArrayCourses = new int[]{10, 8, 7};
    public static final String[] hostArrayCourse = new String[]{"gk_main_host", "gk_main_host", "translater_host"};
    public static final String[] titleArrayCourses = new String[]{"पीडीएफ कोर्स", "नोट्स", "टेस्ट सीरीज"};
    public static final boolean[] catExistArrayCourses = new boolean[]{true, true, true};
    public static final boolean[] webViewArrayCourses = new boolean[]{true, true, false};
}
