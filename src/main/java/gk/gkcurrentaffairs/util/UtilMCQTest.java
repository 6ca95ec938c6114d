/*
 * Opens an MCQ test tied to a category. onMcqOpen asks the app's test handler to prepare the test,
 * using a query built from the category and mock test ids. When the handler's callback allows it,
 * the code builds a mock home bean and a category property with fixed defaults and opens the SDK's
 * mock test screen. After that it updates the test's row through upDateMockDb.
 */
package gk.gkcurrentaffairs.util;

import android.app.Activity;

import com.landelio.bean.MCQCategoryProperty;
import com.landelio.bean.MCQMockHomeBean;
import com.landelio.bean.MCQTestProperty;
import com.landelio.listeners.MCQTest;
import com.landelio.util.MCQUtil;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;

public class UtilMCQTest {

    /**
     * Package-private entry points that forward to the private builders, for callers in this
     * package.
     */
    static void launchMcqPage(int categoryId, int testId, MCQMockHomeBean mockHomeBean, Activity activity) {
        openMcqPage(categoryId, testId, mockHomeBean, activity);
    }


    static MCQMockHomeBean buildMockHomeBean(int subCatId, int testId) {
        return getMockHomeBean(subCatId, testId);
    }

    private static MCQCategoryProperty getCategoryProperty(int categoryId) {
        MCQCategoryProperty item = new MCQCategoryProperty();
        item.setCatId(categoryId);
        item.setTitle("Test");
        item.setImageResId(R.drawable.cat_d_view);
        item.setSubCat(false);
        item.setHost("gk_main_host");
        item.setSeeAnswer(false);
        return item;
    }

    private static MCQMockHomeBean getMockHomeBean(int subCatId, int testId) {
        MCQMockHomeBean mcqMockHomeBean = new MCQMockHomeBean();
        mcqMockHomeBean.setId(testId);
        mcqMockHomeBean.setSubCatId(subCatId);
        mcqMockHomeBean.setTitle("Test");
        mcqMockHomeBean.setSeeAnswer(false);
        mcqMockHomeBean.setSync(true);
        // The instruction text is HTML with <br> breaks. It describes the settings that follow:
        // time 0, one mark per question and no negative marking.
        mcqMockHomeBean.setInstruction("1. Unlimited Test Time. Test Timer starts from 0<br><br>2. Each question is of 1 marks.<br><br>3. No Negative Marking<br><br>4. You can view your Score & Rank after submitting the test.<br><br>5. Rank is calculated on the basis of Marks Scored & Time");
        mcqMockHomeBean.setTestTime(0);
        mcqMockHomeBean.setTestMarks(0);
        mcqMockHomeBean.setNegativeMarking(0);
        mcqMockHomeBean.setQuestMarks(1);
        return mcqMockHomeBean;
    }

    private static String getQuery(int categoryId, int mcqId) {
        // The ids are joined into an SQL condition, so category 5 and test 12 give "<cat column>=5
        // AND <mock test column>=12".
        return DbHelper.COLUMN_CAT_ID + "=" + categoryId + " AND " + DbHelper.COLUMN_MOCK_TEST_ID + "=" + mcqId;
    }

    public static void onMcqOpen(final int categoryId, final int mcqId, final Activity context, final int subCatId) {
        AppApplication.getInstance().getMcqTestHandler().handleNormalMCQ(mcqId, categoryId, getQuery(categoryId, mcqId), subCatId, context, "gk_main_host", new MCQTest.Download() {
            @Override
            public void openMCQ(boolean openMCQ) {
                // When the handler reports false, no page is opened.
                if (openMCQ) {
                    UtilMCQTest.launchMcqPage(categoryId, mcqId,
                            UtilMCQTest.buildMockHomeBean(subCatId, mcqId), context);
                }
            }
        });
    }


    private static void openMcqPage(int categoryId, int mockId, MCQMockHomeBean mcqMockHomeBean, Activity context) {
        // A null bean skips opening the screen, but upDateMockDb below still runs.
        if (mcqMockHomeBean != null) {
            MCQCategoryProperty categoryProperty = getCategoryProperty(categoryId);
            MCQTestProperty mcqTestProperty = new MCQTestProperty()
                    .setTestId(mcqMockHomeBean.getId())
                    .setTestTitle(mcqMockHomeBean.getTitle())
                    .setMockBean(mcqMockHomeBean)
                    .setResult(false)
                    .setCategoryProperty(MCQUtil.getCatProperty(categoryProperty, categoryProperty.getCatId(), getQuery(categoryId, mockId)));
            AppApplication.getInstance().getMCQSdk().openMockTest(context, mcqTestProperty);
        }
        // Passes the column names "is_attempted" and "is_downloaded" for the test row matched by
        // mockId and categoryId.
        AppApplication.getInstance().getMcqTestHandler().upDateMockDb(mockId, categoryId,
                "is_attempted", "is_downloaded");
    }
}
