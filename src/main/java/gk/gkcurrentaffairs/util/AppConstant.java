package gk.gkcurrentaffairs.util;

import gk.gkcurrentaffairs.R;

/**
 * Home section titles per app flavour (in their default order) and the default mock category
 * images.
 */
public class AppConstant {

    /**
     * GK apps. The row layouts look their sections up by index: 1 daily booster, 2 exam target,
     * 3 PDF courses, 4 previous papers, 5 exam master, 6 NCERT, 7 easy learning, 8 state GK.
     */
    public static final String[] HOME_TITLE_ARRAY = new String[]{"Slider", "Daily Booster", "Exam Target Questions",
            "PDF Courses", "Previous Year Paper", "Exam Master", "NCERT", "Easy Learning", "State GK"};
    /**
     * SSC and RRB apps.
     */
    public static final String[] HOME_TITLE_ARRAY_SSC_EXAM = new String[]{"Slider", "Daily Booster", "Exam Target Questions",
            "Practise Test", "PDF Courses", "Previous Year Paper", "Exam Master", "Courses And Videos", "SSC JE Exam"};
    /**
     * Banking, teaching, CTET and defence apps.
     */
    public static final String[] HOME_TITLE_ARRAY_SSC_EXAM_OTHER = new String[]{"Slider", "Daily Booster", "Exam Target Questions",
            "Practise Test", "PDF Courses", "Previous Year Paper", "Exam Master", "Courses And Videos"};
    /**
     * NDA app.
     */
    public static final String[] HOME_TITLE_ARRAY_NDA_EXAM = new String[]{"Slider", "Daily Booster", "Practise Test",
            "PDF Courses", "Previous Year Paper", "Exam Master", "Courses And Videos"};

    /**
     * Images of the mock categories by position (MockCategoryActivity's "position", 0 to 18, as
     * its title array main_cat_name).
     */
    public static final int[] IMAGE_RES = new int[]{R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default, R.drawable.ic_category_default,
            R.drawable.ic_category_default, R.drawable.ic_category_default};
}
