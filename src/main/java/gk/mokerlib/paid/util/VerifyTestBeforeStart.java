/*
 * Checks a paid mock test's data before it starts and reports one outcome through
 * OnVerifyTestCallback. startVerifying runs the checks in a fixed order: test metadata, then
 * sections read by reflection through getCat1 to getCat10, then the question total gathered during
 * the section pass against the test's question count. For single-language tests it also requires
 * each question's paired Eng and Hin fields to match. Only if the test data passes and a stored
 * result with a positive id exists do remaining time and result status decide between syncing the
 * result and a result error. The FLAG and questionCount fields carry state between these private
 * steps, so the section pass must run before the question-count check.
 */
package gk.mokerlib.paid.util;

import android.app.Activity;
import android.text.TextUtils;

import gk.mokerlib.paid.model.PaidMockTest;
import gk.mokerlib.paid.model.PaidQuestion;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.PaidTestCat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class VerifyTestBeforeStart {
    private final int FLAG_SYNC_RESULT = 1;
    private final int FLAG_ON_SUCCESS = 2;
    private final int FLAG_ON_RESULT_ERROR = 3;
    private final int FLAG_ON_TEST_DATA_ERROR = 4;
    /**
     * Outcome chosen by the current startVerifying call; the initial 0 matches no callback branch.
     */
    private int FLAG = 0;
    private Activity activity;
    private PaidMockTest paidMockTest;
    private int sectionCount;
    private int remainingSeconds;
    private OnVerifyTestCallback onVerifyTest;
    private PaidResult paidResult;
    /**
     * Running sum of question list sizes from accepted sections, added to in getSectionCount and
     * read by isVerifyTestQuestionData; nothing in this class resets it.
     */
    private int questionCount = 0;

    /**
     * When a callback is set, startVerifying calls exactly one of these methods.
     */
    public interface OnVerifyTestCallback {
        void onSuccess();
        void syncResult();
        void onResultError();
        void onTestDataError();
    }

    /**
     * sectionCount is the section count the caller expects and must equal the count found in the
     * test; remainingSeconds is used only for the stored-result check.
     */
    public VerifyTestBeforeStart(Activity activity, PaidMockTest paidMockTest, int sectionCount, int remainingSeconds, PaidResult paidResult, OnVerifyTestCallback onVerifyTest) {
        this.activity = activity;
        this.paidMockTest = paidMockTest;
        this.sectionCount = sectionCount;
        this.remainingSeconds = remainingSeconds;
        this.onVerifyTest = onVerifyTest;
        this.paidResult = paidResult;
    }


    public void startVerifying() {
        // Success is the default; later steps only overwrite it.
        FLAG = FLAG_ON_SUCCESS;

        if(isVerifyTestData()) {
            // A missing result or one with id 0 or less skips the result check, so the outcome
            // stays success.
            if(paidResult != null && paidResult.getId() > 0) {
                isVerifyResultData();
            }
        } else {
            FLAG = FLAG_ON_TEST_DATA_ERROR;
        }

        // With a null callback the checks still run but nothing is reported.
        if(onVerifyTest != null) {
            if(FLAG == FLAG_ON_SUCCESS) {
                onVerifyTest.onSuccess();
            } else if(FLAG == FLAG_ON_RESULT_ERROR) {
                onVerifyTest.onResultError();
            } else if(FLAG == FLAG_ON_TEST_DATA_ERROR) {
                onVerifyTest.onTestDataError();
            } else if(FLAG == FLAG_SYNC_RESULT) {
                onVerifyTest.syncResult();
            }
        }
    }

    private void isVerifyResultData() {
        // With time left, statuses RESULT_WAIT_FOR_SUBMIT and RESULT_SUBMIT switch to syncing and
        // any other status keeps success; with 0 or negative seconds the result is an error
        // whatever its status.
        if(remainingSeconds > 0) {
            if(paidResult.getStatus() == AppConstant.RESULT_WAIT_FOR_SUBMIT || paidResult.getStatus() == AppConstant.RESULT_SUBMIT) {
                FLAG = FLAG_SYNC_RESULT;
            }
        } else {
            FLAG = FLAG_ON_RESULT_ERROR;
        }
    }

    private boolean isVerifyTestData() {
        // Each step runs only if the previous one passed; isVerifyTestQuestionData depends on
        // questionCount filled by getSectionCount inside isVerifyTestSectionData, and
        // isSingleLanguageTest is safe to dereference the test only after the metadata check
        // proved it non-null.
        boolean isVerify = isVerifyTestMetaData();
        if(isVerify) {
            isVerify = isVerifyTestSectionData();
        }

        if(isVerify) {
            isVerify = isVerifyTestQuestionData();
        }

        if(isVerify && isSingleLanguageTest()) {     // Single Language Test
            isVerify = isVerifyTestQuestionLanguageData(true);
        }

        return isVerify;
    }

    private boolean isVerifyTestMetaData() {
        // Fails for a null test or when id, question count or test time is 0 or less.
        if(paidMockTest != null && paidMockTest.getId() > 0 && paidMockTest.getNoOfQuestions() > 0 && paidMockTest.getTestTime() > 0) {
            return true;
        }
        return false;
    }

    private boolean isVerifyTestSectionData() {
        // The expected count must be positive and equal the number of consecutive valid sections
        // found.
        if(sectionCount > 0 && sectionCount == getSectionCount()) {
            return true;
        }

        return false;
    }

    private int getSectionCount() {
        // This local shadows the field, so the caller's expected count stays untouched.
        int sectionCount = 0;
        int secCount = getSecCount();
        // Walks getCat1 up to the highest present category. Example: cat1 to cat3 valid with 10,
        // 20 and 30 questions gives 3 and adds 60 to questionCount; cat1 and cat2 valid, cat3
        // null, cat4 present gives 2.
        for(int i = 1; i < secCount + 1; i++) {
            Method method = null;
            PaidTestCat catObject = null;

            try {
                method = PaidMockTest.class.getMethod("getCat" + (i));
                Object object = method.invoke(paidMockTest);

                if(object != null && object instanceof PaidTestCat) {
                    catObject = (PaidTestCat) object;
                } else {
                    // A gap returns the count so far, though questionCount keeps the sizes already
                    // added.
                    return sectionCount;
                }

                if(catObject != null && catObject.getTestMarkes() > 0
                        && catObject.getPaidQuestions() != null && catObject.getPaidQuestions().size() > 0) {
                    sectionCount = i;
                    questionCount = questionCount + catObject.getPaidQuestions().size();
                } else {
                    // A present section with no marks or no questions returns 0, which fails the
                    // section check.
                    return 0;
                }
            } catch (InvocationTargetException | IllegalAccessException | NoSuchMethodException | SecurityException e) {
                // section could not be read, skip it
            }
        }

        return sectionCount;
    }

    /**
     * Example: a test declaring 60 questions passes only if the sections held exactly 60 in total.
     */
    private boolean isVerifyTestQuestionData() {
        if(paidMockTest.getNoOfQuestions() > 0 && paidMockTest.getNoOfQuestions() == questionCount)
            return true;

        return false;
    }

    private boolean isVerifyTestQuestionLanguageData(boolean isEqualTexts) {
        // With no expected sections there is nothing to compare, so the check passes.
        if(paidMockTest != null && sectionCount > 0) {
            return verifySectionQuestionLanguageData(isEqualTexts);
        }
        return true;
    }

    private boolean isSingleLanguageTest() {
        // Null language data counts as not single-language, so the Eng/Hin match check is skipped.
        if(paidMockTest.getLanguageData() != null && !paidMockTest.getLanguageData().isShowLanguage2())
            return true;

        return false;
    }

    private boolean verifySectionQuestionLanguageData(boolean isEqualTexts) {
        // Uses the caller's expected count, which equals the count found once the section check
        // has passed; unlike getSectionCount, any reflection failure, gap or empty section fails
        // the whole test here.
        for(int i = 1; i < sectionCount + 1; i++) {
            Method method = null;
            PaidTestCat catObject = null;

            try {
                method = PaidMockTest.class.getMethod("getCat" + (i));
            } catch (NoSuchMethodException e1) {
                return false;
            } catch (SecurityException e1) {
                return false;
            }

            try {
                Object object = method.invoke(paidMockTest);

                if(object != null && object instanceof PaidTestCat) {
                    catObject = (PaidTestCat) object;
                } else {
                    return false;
                }

                if(catObject != null && catObject.getTestMarkes() > 0
                        && catObject.getPaidQuestions() != null && catObject.getPaidQuestions().size() > 0) {
                    if(!verifySectionQuestionLanguageDataList(catObject.getPaidQuestions(), isEqualTexts)) {
                        return false;
                    }
                } else {
                    return false;
                }
            } catch (InvocationTargetException e) {
                return false;
            } catch (IllegalAccessException e) {
                return false;
            }
        }

        return true;
    }

    private boolean verifySectionQuestionLanguageDataList(List<PaidQuestion> questionList, boolean isEqualTexts) {
        // Every question needs an id of at least 1, non-empty Eng and Hin title, option question
        // and options 1 to 3, and both answer indexes at least 1; one failing question fails the
        // test.
        for(PaidQuestion question : questionList) {
            if(question.getId() != null && question.getId() >= 1
                    && !TextUtils.isEmpty(question.getTitleEng()) && !TextUtils.isEmpty(question.getTitleHin())
                    && !TextUtils.isEmpty(question.getOptionQuestionEng()) && !TextUtils.isEmpty(question.getOptionQuestionHin())
                    && !TextUtils.isEmpty(question.getOption1Eng()) && !TextUtils.isEmpty(question.getOption1Hin())
                    && !TextUtils.isEmpty(question.getOption2Eng()) && !TextUtils.isEmpty(question.getOption2Hin())
                    && !TextUtils.isEmpty(question.getOption3Eng()) && !TextUtils.isEmpty(question.getOption3Hin())
                    && question.getOptionAnswerEng() != null
                    && question.getOptionAnswerEng() >= 1 && question.getOptionAnswerHin() != null
                    && question.getOptionAnswerHin() >= 1) {

                // Pairs are compared ignoring case, so "Delhi" and "delhi" pass while "Delhi" and
                // "Mumbai" fail; the two answer indexes are not compared with each other.
                if(isEqualTexts) {
                    if(!question.getOption1Eng().equalsIgnoreCase(question.getOption1Hin())) {
                        return false;
                    }

                    if(!question.getOption2Eng().equalsIgnoreCase(question.getOption2Hin())) {
                        return false;
                    }

                    if(!question.getOption3Eng().equalsIgnoreCase(question.getOption3Hin())) {
                        return false;
                    }

                    // Options 4 and 5 and both descriptions are compared only when both sides are
                    // non-empty, so a value present in one language alone passes.
                    if(!TextUtils.isEmpty(question.getOption4Eng()) && !TextUtils.isEmpty(question.getOption4Hin())
                            && !question.getOption4Eng().equalsIgnoreCase(question.getOption4Hin())) {
                        return false;
                    }

                    if(!TextUtils.isEmpty(question.getOption5Eng()) && !TextUtils.isEmpty(question.getOption5Hin())
                            && !question.getOption5Eng().equalsIgnoreCase(question.getOption5Hin())) {
                        return false;
                    }

                    if(!TextUtils.isEmpty(question.getDescriptionEng()) && !TextUtils.isEmpty(question.getDescriptionHin())
                            && !question.getDescriptionEng().equalsIgnoreCase(question.getDescriptionHin())) {
                        return false;
                    }

                    if(!question.getOptionQuestionEng().equalsIgnoreCase(question.getOptionQuestionHin())) {
                        return false;
                    }

                    if(!TextUtils.isEmpty(question.getAnswerDescriptionEng()) && !TextUtils.isEmpty(question.getAnswerDescriptionHin())
                            && !question.getAnswerDescriptionEng().equalsIgnoreCase(question.getAnswerDescriptionHin())) {
                        return false;
                    }
                }

            } else {
                return false;
            }
        }

        return true;
    }

    // Highest section number that is present in the test
    private int getSecCount() {
        // Searches from getCat10 down, so it returns the highest present index and does not notice
        // gaps below it; getSectionCount finds those. Returns 0 for a null test or no categories,
        // which makes getSectionCount return 0.
        if(paidMockTest != null) {
            if(paidMockTest.getCat10() != null) {
                return 10;
            } else if(paidMockTest.getCat9() != null) {
                return 9;
            } else if(paidMockTest.getCat8() != null) {
                return 8;
            } else if(paidMockTest.getCat7() != null) {
                return 7;
            } else if(paidMockTest.getCat6() != null) {
                return 6;
            } else if(paidMockTest.getCat5() != null) {
                return 5;
            } else if(paidMockTest.getCat4() != null) {
                return 4;
            } else if(paidMockTest.getCat3() != null) {
                return 3;
            } else if(paidMockTest.getCat2() != null) {
                return 2;
            } else if(paidMockTest.getCat1() != null) {
                return 1;
            }
        }

        return 0;
    }

}
