package gk.gkcurrentaffairs.util;

import android.content.Context;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.bean.CategoryBean;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.setting.SettingPreference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The app's in-memory catalogue for the selected language: the stored category names and the home
 * sections (by title, in their default order) with the categories each opens.
 */
public class AppData {

    private static final String COURSES_AND_VIDEOS = "Courses And Videos";
    /**
     * Parent of the English mock categories the app adds itself.
     */
    private static final int ENG_MOCK_PARENT_ID = 6;

    private static AppData instance;

    private final HashMap<Integer, CategoryBean> categoryNames = new HashMap<>();
    private final HashMap<Integer, String> categoryNamesEngMock = new HashMap<>();
    private final HashMap<Integer, int[]> imageRes = new HashMap<>();
    private final HashMap<String, List<CategoryProperty>> homePageDataMap = new HashMap<>();
    private final List<String> rankList = new ArrayList<>();
    private final List<String> defaultRankList = new ArrayList<>();

    public static synchronized AppData getInstance() {
        if (instance == null) {
            instance = new AppData();
            instance.initData();
        }
        return instance;
    }

    /**
     * Rebuilds everything for the selected language.
     */
    public synchronized void initData() {
        Context context = AppApplication.getInstance();
        refreshCatData();
        boolean isEnglish = SettingPreference.isLanguageEnglish(context);
        String[] titles = SupportUtil.getHomeTitleArray(context);
        defaultRankList.clear();
        defaultRankList.addAll(Arrays.asList(titles));
        rankList.clear();
        rankList.addAll(defaultRankList);
        homePageDataMap.clear();
        for (String title : titles) {
            homePageDataMap.put(title, getSection(isEnglish, title));
        }
    }

    /**
     * Reloads the category names from the database.
     */
    public synchronized void refreshCatData() {
        DbHelper dbHelper = AppApplication.getInstance().getDBObject();
        dbHelper.callDBFunction(() -> {
            categoryNames.clear();
            categoryNames.putAll(dbHelper.fetchCategoryNames());
            categoryNamesEngMock.clear();
            categoryNamesEngMock.putAll(dbHelper.fetchCategoryNames(ENG_MOCK_PARENT_ID));
            return null;
        });
    }

    /**
     * The categories of one home section. "Courses And Videos" tiles are described in full by the
     * language's arrays; the other sections list their category ids under their stored names.
     */
    private List<CategoryProperty> getSection(boolean isEnglish, String title) {
        List<CategoryProperty> list = new ArrayList<>();
        if (COURSES_AND_VIDEOS.equals(title)) {
            int[] ids = SettingPreference.getIds(isEnglish, title);
            String[] names = SettingPreference.getTitles(isEnglish, title);
            int[] images = SettingPreference.getImages(isEnglish, title);
            int[] types = SettingPreference.getTypes(isEnglish, title);
            boolean[] subCats = SettingPreference.getSubCat(isEnglish, title);
            boolean[] webViews = SettingPreference.getWebView(isEnglish, title);
            String[] hosts = SettingPreference.getHost(isEnglish, title);
            for (int i = 0; i < ids.length; i++) {
                CategoryProperty property = SupportUtil.getProperty(names[i], ids[i], null, i, subCats[i], hosts[i], false, types[i]);
                property.setImageResId(images[i]);
                property.setWebView(webViews[i]);
                list.add(property);
            }
            return list;
        }
        String key = getSectionKey(title);
        if (key == null) {
            return list;
        }
        int[] ids = SettingPreference.getIds(isEnglish, key);
        for (int i = 0; i < ids.length; i++) {
            CategoryBean bean = categoryNames.get(ids[i]);
            String name = bean != null ? bean.getCategoryName() : title;
            if ("Exam Target Questions".equals(title)) {
                list.add(SupportUtil.getExamTargetCatProperty(name, ids[i], null, i));
            } else {
                list.add(SupportUtil.getCatProperty(name, ids[i], null, i, getSectionType(title)));
            }
        }
        return list;
    }

    /**
     * The SettingPreference key of a section's category ids.
     */
    private static String getSectionKey(String title) {
        switch (title) {
            case "Daily Booster":
                return "dailyBoosterIdArray";
            case "Exam Target Questions":
                return "examTargetQueIdArray";
            case "PDF Courses":
                return "pdfCoursesIdArray";
            case "Previous Year Paper":
                return "pypIdArray";
            case "Exam Master":
                return "examMasterIdArray";
            case "NCERT":
                return "ncertIdArray";
            case "Easy Learning":
                return "easyLearningIdArray";
            case "State GK":
                return "stateIdArray";
            case "Practise Test":
                return "MOCK_CAT_ID";
            case "SSC JE Exam":
            case "RRB JE Exam":
                return title;
            default:
                return null;
        }
    }

    /**
     * The screen type (SupportUtil.getCatClass) a section's categories open.
     */
    private static int getSectionType(String title) {
        switch (title) {
            case "PDF Courses":
            case "Previous Year Paper":
                return Constants.CATEGORY_TYPE_PDF;
            case "Exam Master":
            case "SSC JE Exam":
            case "RRB JE Exam":
                return Constants.CATEGORY_TYPE_MOCK;
            case "NCERT":
                return Constants.CATEGORY_TYPE_NCERT_CLASS;
            case "State GK":
                return Constants.CATEGORY_TYPE_MOCK_ARTICLE_PDF;
            case "Practise Test":
                return Constants.CATEGORY_TYPE_SUB_CATEGORY;
            default:
                return Constants.CATEGORY_TYPE_ARTICLE;
        }
    }

    /**
     * Every stored category by id.
     */
    public HashMap<Integer, CategoryBean> getCategoryNames() {
        return categoryNames;
    }

    /**
     * Names of the English mock categories by id.
     */
    public HashMap<Integer, String> getCategoryNamesEngMock() {
        return categoryNamesEngMock;
    }

    /**
     * Images of the sub categories of a category, by its id.
     */
    public HashMap<Integer, int[]> getImageRes() {
        return imageRes;
    }

    public HashMap<String, List<CategoryProperty>> getHomePageDataMap() {
        return homePageDataMap;
    }

    /**
     * Home section titles in the user's order.
     */
    public List<String> getRankList() {
        return rankList;
    }

    /**
     * Home section titles in the flavour's order.
     */
    public List<String> getDefaultRankList() {
        return defaultRankList;
    }
}
