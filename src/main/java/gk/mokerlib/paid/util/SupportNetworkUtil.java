/*
 * Uploads locally stored paid-test results to the server one at a time, and fetches or posts the
 * user's exam category choices through the SDK's ConfigManager. sendAllWaitingTestOnServer loads
 * pending results from DbUtil into waitingTestList, and uploadToServer sends the head of that list
 * through sendUserResult. Each UserResultCallback answer then updates the database row, deletes
 * it, or advances the queue through sendNextData, which drops the head and uploads the next one.
 * waitingTestList and waitingTestCallback are shared by these steps, so an instance drains one
 * batch at a time and a new call replaces both. The static methods send the exam-selection
 * requests and record the outcome in preferences.
 */
package gk.mokerlib.paid.util;

import android.content.Context;

import com.config.config.ConfigManager;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.helper.callback.NetworkListener;
import com.helper.callback.Response;
import com.login.LoginSdk;

import gk.mokerlib.paid.MockerPaidSdk;
import gk.mokerlib.paid.listeners.PaidResponse;
import gk.mokerlib.paid.model.ExamBean;
import gk.mokerlib.paid.model.PaidMockTestResult;
import gk.mokerlib.paid.model.PaidResult;
import gk.mokerlib.paid.model.StatusBean;
import gk.mokerlib.paid.model.SubmitTestResultBean;
import gk.mokerlib.paid.setting.SettingPreference;
import gk.mokerlib.paid.util.database.DbUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SupportNetworkUtil {

    /**
     * Passed as the first argument of getData in fetchExamSelectionData; the other requests in
     * this class pass 1 and 2 directly.
     */
    private static final int IS_GLOBAL = 0;
    private final Context context;
    private final DbUtil dbUtil;
    /**
     * Pending results, consumed from index 0: the head is the result being uploaded, and it is
     * removed only when sendNextData moves on.
     */
    private List<PaidResult> waitingTestList;
    /**
     * Gets onSuccess(true) once the queue is empty, or onError when loading the queue or a
     * submitted-status database update fails.
     */
    private PaidResponse.Callback<Boolean> waitingTestCallback;

    public SupportNetworkUtil(Context context) {
        this.context = context;
        dbUtil = new DbUtil(context);
    }

    /**
     * Builds the upload payload. Duplicate questions are first removed from paidResult itself,
     * then a clone with its test categories cleared is serialized, so the caller's object keeps
     * its categories. Returns null if cloning throws.
     */
    private String createJSON(PaidResult paidResult) {
        verifyUniqueQuestions(paidResult);

        Gson gson = new Gson();
        String json = null;
        try {
            PaidResult temp = paidResult.getClone();
            temp.setTestCats(null);
            json = gson.toJson(temp);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Requests the user's paid exam categories under parentId and hands the parsed list to
     * callback. Invalid login, a failed call, an empty body, a missing or empty "data" field, or
     * an empty list each end in onFailure with "No Data". JSON parse errors are passed to
     * onFailure as they are, and onRetry is forwarded unchanged.
     */
    public static void fetchExamSelectionData(final Context context, int parentId, final Response.Callback<List<ExamBean>> callback) {
        if (MockerPaidSdk.isValidLoginDetails()) {
            Map<String, String> map = new HashMap<>(4);
            map.put("application_id", context.getPackageName());
            map.put("parent_id", parentId + "");
            map.put("user_id", LoginSdk.getInstance().getUserId());
            MockerPaidSdk.getInstance(context).getConfigManager().
                    getData(IS_GLOBAL, "gk_paid", "get-user-paid-categories", map,
                            new ConfigManager.OnNetworkCall() {
                                @Override
                                public void onComplete(boolean isSuccess, String data) {
                                    if (isSuccess && !SupportUtil.isEmptyOrNull(data)) {

                                        try {
                                            JSONObject object = new JSONObject(data);
                                            if (!SupportUtil.isEmptyOrNull(object.optString("data"))) {
                                                String imageUrl = object.optString("image_path");
                                                List<ExamBean> list = ConfigManager.getGson().
                                                        fromJson(object.optString("data"), new TypeToken<List<ExamBean>>() {
                                                        }.getType());
                                                if (list != null && list.size() > 0) {
                                                    // The callback receives the list before any
                                                    // preference is written. The exam-selected flags are
                                                    // set only when getToStringIds finds at least one
                                                    // entry with a non-empty subscribe value.
                                                    callback.onSuccess(list);
                                                    String ids = getToStringIds(list);
                                                    if (!SupportUtil.isEmptyOrNull(ids)) {
                                                        // The parent id saved here comes from MockerPaidSdk,
                                                        // not from the parentId argument.
                                                        SettingPreference.setExamSubjectSelected(context, true,
                                                                MockerPaidSdk.getInstance().getParentId());
                                                        AppPreferences.setBoolean(MockerPaidSdk.getInstance(context).getContext(), "IS_FIRST_PAID_EXAM_SELECT", true);
                                                    }
                                                } else
                                                    callback.onFailure(new Exception("No Data"));
                                                return;
                                            }
                                            callback.onFailure(new Exception("No Data"));
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            callback.onFailure(e);
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            callback.onFailure(e);
                                        }
                                    } else {
                                        callback.onFailure(new Exception("No Data"));
                                    }
                                }

                                @Override
                                public void onRetry(NetworkListener.Retry r, Throwable throwable) {
                                    callback.onRetry(r);
                                }
                            });
        } else {
            callback.onFailure(new Exception("No Data"));
        }
    }

    /**
     * Joins with commas the ids of entries whose subscribe value is non-empty; for ids 3, 5 and 8
     * where only 5 lacks it, the result is "3,8". An empty list returns the text "null", not a
     * null reference, while a list with no subscribed entry returns an empty string. A comma is
     * added only once the builder already holds text.
     */
    public static String getToStringIds(List<ExamBean> data) {
        if (data.size() < 1)
            return "null";
        StringBuilder out = new StringBuilder();
        for (int i = 0, end = data.size(); i < end; i++) {
            if (!SupportUtil.isEmptyOrNull(data.get(i).getHasSubscribe())) {

                if (!SupportUtil.isEmptyOrNull(out.toString())) {
                    out.append(",");
                }
                out.append(data.get(i).getId());
            }
        }
        return out.toString();
    }

    private boolean isValidWaitingList() {
        return waitingTestList != null && waitingTestList.size() > 0;
    }

    /**
     * Drops the head just handled and uploads the new head; uploadToServer itself reports success
     * when that removal emptied the list. The else branch covers a list that is already null or
     * empty.
     */
    private void sendNextData() {
        if (isValidWaitingList()) {
            waitingTestList.remove(0);
            uploadToServer();
        } else {
            if (waitingTestCallback != null)
                waitingTestCallback.onSuccess(true);
        }
    }

    /**
     * Posts the chosen categories (data) for parentId, with progress switched on before the call
     * and off when it completes. The first-selection preference is set whatever the outcome, and
     * onComplete always ends in onSuccess, whose message text tells whether the server returned
     * status 1. onError is used only when login details are invalid.
     */
    public static void syncExamData(final Context context, int parentId, String data,
                                    final PaidResponse.Callback<String> callback) {
        if (MockerPaidSdk.isValidLoginDetails()) {
            callback.onProgressUpdate(true);
            Map<String, String> map = new HashMap<>(2);
            map.put("user_id", LoginSdk.getInstance().getUserId());
            map.put("data", data);
            map.put("parent_id", parentId + "");
            MockerPaidSdk.getInstance(context).getConfigManager().
                    getData(1, "gk_paid", "post-user-paid-categories", map, new ConfigManager.OnNetworkCall() {
                        @Override
                        public void onComplete(boolean isSuccess, String data) {
                            callback.onProgressUpdate(false);
                            AppPreferences.setBoolean(context, "IS_FIRST_PAID_EXAM_SELECT", true);
                            String msg = "Error in synching the Exams.";
                            if (isSuccess && !SupportUtil.isEmptyOrNull(data)) {
                                try {
                                    StatusBean statusBean = ConfigManager.getGson().fromJson(data, StatusBean.class);
                                    if (statusBean != null && statusBean.getStatus() == 1) {
                                        msg = "Exam is synched.";
                                        SettingPreference.setExamSubjectSelected(context, true,
                                                MockerPaidSdk.getInstance().getParentId());
                                    }
                                } catch (JsonSyntaxException e) {
                                    e.printStackTrace();
                                }
                            }
                            callback.onSuccess(msg);
                        }
                    });
        } else {
            callback.onProgressUpdate(false);
            callback.onError(new Exception("Error in synching the Exams."));
        }
    }

    /**
     * Sends the current head with isGlobal 1 and the head's own package id; a null or empty list
     * reports onSuccess(true) instead.
     */
    private void uploadToServer() {
        if (isValidWaitingList()) {
            sendUserResult(context, 1, waitingTestList.get(0),
                    waitingTestList.get(0).getPackageId(),
                    new UserResultCallback() {
                        @Override
                        public void onUpdateTestData(final int status) {
                            // Records the returned status on the queued result before updateResult
                            // persists it.
                            waitingTestList.get(0).setStatus(status);
                            updateResult(status, waitingTestList.get(0), new PaidResponse.Callback<Integer>() {
                                @Override
                                public void onSuccess(Integer data) {
                                    // The queue moves on only when the database update reports 1.
                                    // Any other value stops here and waitingTestCallback is not
                                    // called.
                                    if (data == AppConstant.RESULT_SUBMIT) {
                                        sendNextData();
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Errors from pause-status updates are not reported. That path
                                    // still advances through onFailedToSubmitTest, which
                                    // sendUserResult calls right after.
                                    if (status == AppConstant.RESULT_SUBMIT && waitingTestCallback != null)
                                        waitingTestCallback.onError(e);
                                }
                            });
                        }

                        @Override
                        public void onDeleteGlobalData(boolean isDelete) {
                            // Deletes the head's local row by its id; this runs before
                            // onTestSubmitted removes the head from the list, so get(0) still
                            // refers to the submitted result.
                            if (isDelete)
                                deleteGlobalData(waitingTestList.get(0).getId());
                        }

                        @Override
                        public void onTestSubmitted(boolean result) {
                            sendNextData();
                        }

                        @Override
                        public void onFailedToSubmitTest(Exception e) {
                            sendNextData();
                        }

                        @Override
                        public void onResultUpdate(PaidResult paidResult) {
                            // Replaces the head with the result handed back by sendUserResult,
                            // before onUpdateTestData persists it.
                            waitingTestList.set(0, paidResult);
                        }
                    });
        } else {
            if (waitingTestCallback != null)
                waitingTestCallback.onSuccess(true);
        }
    }

    /**
     * Runs the delete through the helper's callDBFunction; the method takes no callback, so the
     * caller learns nothing of its outcome.
     */
    public void deleteGlobalData(final long resultId) {
        dbUtil.getDbHelper().callDBFunction(new Callable<Void>() {
            @Override
            public Void call() throws Exception {
                dbUtil.getDbHelper().deletePaidResult(resultId);
                return null;
            }
        });
    }

    /**
     * Sets status on the result before handing both to DbUtil; a null result is passed on
     * unchanged.
     */
    public void insertResult(final int status, final PaidResult paidResult, final PaidResponse.Callback<Integer> callback) {
        if (paidResult != null) {
            paidResult.setStatus(status);
        }
        dbUtil.insertResult(status, paidResult, callback);
    }

    /**
     * Stores the callback first so that both the load error and the final success can reach it.
     * The loaded list then replaces any earlier one and the upload starts at its head.
     */
    public void sendAllWaitingTestOnServer(PaidResponse.Callback<Boolean> callback) {
        waitingTestCallback = callback;
        dbUtil.fetchPaidResultWaitForSubmit(new PaidResponse.Callback<List<PaidResult>>() {
            @Override
            public void onSuccess(List<PaidResult> data) {

                waitingTestList = data;
                uploadToServer();
            }

            @Override
            public void onError(Exception e) {
                if (waitingTestCallback != null) {
                    waitingTestCallback.onError(e);
                }
            }
        });
    }

    /**
     * Posts one result as a practice test with its package, parent and user ids, showing a dialog
     * until the call completes. When haveAlreadyAttempted is 0, onDeleteGlobalData(true) is
     * called, then onTestSubmitted. Otherwise the result is marked as a practice test and passed
     * to onResultUpdate, then onUpdateTestData(RESULT_SUBMIT). A failed call, an empty body, a
     * parse error or invalid login gives onUpdateTestData(RESULT_PAUSE) followed by
     * onFailedToSubmitTest.
     */
    public void sendUserResult(final Context context, int isGlobal, PaidResult paidResult, int packageId,
                               final UserResultCallback callback) {
        if (MockerPaidSdk.isValidLoginDetails()) {
            SupportUtil.showDialog("Syncing Result.....", context);
            // createJSON strips duplicate questions from paidResult, so this call changes the
            // caller's object.
            final String json = createJSON(paidResult);
            Map<String, String> map = new HashMap<>(4);
            map.put("application_id", context.getPackageName());
            map.put("data", json);
            map.put("is_practice_test", "1");
            map.put("package_id", packageId + "");
            map.put("parent_id", MockerPaidSdk.getInstance().getParentId() + "");
            map.put("user_id", LoginSdk.getInstance().getUserId());
            MockerPaidSdk.getInstance(context).getConfigManager().
                    getData(2, "gk_paid",
                            "save-user-test-result-advnv2", map, new ConfigManager.OnNetworkCall() {
                                @Override
                                public void onComplete(boolean isSuccess, String data) {
                                    SupportUtil.hideDialog();

                                    if (isSuccess && !SupportUtil.isEmptyOrNull(data)) {
                                        try {
                                            SubmitTestResultBean resultRes = ConfigManager.getGson().
                                                    fromJson(data, SubmitTestResultBean.class);
                                            if (resultRes != null) {

                                                boolean shouldReSend = resultRes.getHaveAlreadyAttempted() == 0;
                                                if (shouldReSend) {
                                                    //Delete test data from local Database
                                                    callback.onDeleteGlobalData(true);
                                                    callback.onTestSubmitted(shouldReSend);
                                                } else {
                                                    // shouldReSend is false in this branch, so the
                                                    // result is marked as a practice test.
                                                    paidResult.setPracticeTest(!shouldReSend);
                                                    callback.onResultUpdate(paidResult);
                                                    callback.onUpdateTestData(AppConstant.RESULT_SUBMIT);
                                                }
                                                return;
                                            }
                                        } catch (JsonSyntaxException e) {
                                            e.printStackTrace();
                                            callback.onUpdateTestData(AppConstant.RESULT_PAUSE);
                                            callback.onFailedToSubmitTest(new Exception("Saving Current Data. Please try later."));
                                        }
                                    } else {
                                        callback.onUpdateTestData(AppConstant.RESULT_PAUSE);
                                        callback.onFailedToSubmitTest(new Exception("Saving Current Data. Please try later."));
                                    }
                                }
                            });
        } else {
            callback.onUpdateTestData(AppConstant.RESULT_PAUSE);
            callback.onFailedToSubmitTest(new Exception("Please try later."));
        }
    }

    /**
     * Persists the status and the result through DbUtil; with a null result nothing is stored and
     * callback is never called.
     */
    public void updateResult(final int status, final PaidResult paidResult, final PaidResponse.Callback<Integer> callback) {
        if (paidResult != null) {
            paidResult.setStatus(status);
            dbUtil.updateResult(status, paidResult, callback);
        }
    }

    /**
     * Keeps the first occurrence of each question id across all sections and removes later ones in
     * place, so a duplicate in a later section is removed too. For sections [[1,2],[2,3]] the
     * result is [[1,2],[3]]. Null or empty sections are skipped, and each check scans the list of
     * ids seen so far.
     */
    public void verifyUniqueQuestions(PaidResult paidResult) {
        Logger.e("verifyUniqueQuestions", "Start");
        if (paidResult != null && paidResult.getPaidMockTestResults() != null && paidResult.getPaidMockTestResults().size() > 0) {

            List<List<PaidMockTestResult>> paidMockTestResults = paidResult.getPaidMockTestResults();
            List<Integer> ids = new ArrayList<>();


            for (int i = 0; i < paidMockTestResults.size(); i++) {
                if (paidMockTestResults.get(i) != null && paidMockTestResults.get(i).size() > 0) {
                    for (int j = 0; j < paidMockTestResults.get(i).size(); j++) {

                        if (ids.contains(paidMockTestResults.get(i).get(j).getId())) {
                            Logger.e("verifyResult Duplicate Entry : ", ids.contains(paidMockTestResults.get(i).get(j).getId()) + " #");
                            paidResult.getPaidMockTestResults().get(i).remove(j);
                            // stay on the same index after removal
                            j--;
                        } else
                            ids.add(paidMockTestResults.get(i).get(j).getId());
                    }
                }
            }
            Logger.e("verifyUniqueQuestions Ids ", Arrays.toString(ids.toArray()));
            Logger.e("verifyUniqueQuestions", "End");
        }
    }

    /**
     * The steps that sendUserResult reports back for one uploaded result; sendUserResult fixes the
     * order in which they are called.
     */
    public interface UserResultCallback {
        void onUpdateTestData(int status);

        void onDeleteGlobalData(boolean isDelete);

        void onTestSubmitted(boolean shouldReSend);

        void onFailedToSubmitTest(Exception e);

        void onResultUpdate(PaidResult paidResult);
    }
}
