package gk.gkcurrentaffairs;

/**
 * Category ids of the English app's home sections, read through SettingPreference by section key.
 * The "Courses" arrays describe one tile each: entry i of the id, image, type, host, title,
 * cat-exist and web-view arrays belong to the same tile, so they change together.
 */
public class AppValues {

    public static final int[] ncertIdArray = new int[]{1501, 1502};
    public static final int[] NOTES_CAT_ID = new int[]{98, 596, 597};
    public static final int[] pdfCoursesIdArray = new int[]{619, 9676, 9677};
    public static final int[] MOCK_CAT_ID = new int[]{226, 702, 1990, 1991};
    public static final int[] MOCK_SUB_CAT_ID = new int[]{2270, 2271, 2272};
    public static final int[] easyLearningIdArray = new int[]{1784, 7552, 7533};
    public static final int[] dailyBoosterIdArray = new int[]{80, 95, 922};
    /**
     * Entry 3 is the exam-target set opened as a mock category.
     */
    public static final int[] examTargetQueIdArray = new int[]{1990, 1991, 1992, 1993};
    /**
     * Entry 0 is the state GK notes opened with their tests and PDFs.
     */
    public static final int[] stateIdArray = new int[]{2101, 2102, 2103};
    public static final int[] examMasterIdArray = new int[]{680, 681, 682};
    public static final int[] pypIdArray = new int[]{2301, 2302, 2303};

    public static final int[] idArrayCourses = new int[]{9676, 9677, 5274};
    public static final int[] imageArrayCourses = new int[]{R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default};
    public static final int[] typeArrayCourses = new int[]{10, 8, 7};
    public static final String[] hostArrayCourse = new String[]{"gk_main_host", "gk_main_host", "translater_host"};
    public static final String[] titleArrayCourses = new String[]{"PDF Courses", "Notes", "Test Series"};
    public static final boolean[] catExistArrayCourses = new boolean[]{true, true, true};
    public static final boolean[] webViewArrayCourses = new boolean[]{true, true, false};
}
