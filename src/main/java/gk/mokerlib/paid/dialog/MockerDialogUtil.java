/*
 * Builds and shows Android alert dialogs for login, logout, pause, submit and language choice.
 * Every confirmation variant passes its texts to the six-argument openDialog. When the activity is
 * null or finishing nothing is shown and the callback never runs. The language dialog writes the
 * choice to SettingPreference before reporting it. No state is kept between calls, and each dialog
 * is created and shown at once on the calling thread.
 */
package gk.mokerlib.paid.dialog;

import android.app.Activity;
import android.app.AlertDialog;

import com.helper.callback.Response;

import gk.mokerlib.paid.model.LanguageData;
import gk.mokerlib.paid.setting.SettingPreference;

/**
 * The module's confirmation dialogs. The positive button reports true; the negative one only
 * closes the dialog.
 */
public class MockerDialogUtil {

    public static void openDialog(Activity activity, String title, String msg, String positive, String negative, final Response.Status<Boolean> callback) {
        // Leaving here means the caller gets no answer at all, neither true nor false.
        if (activity == null || activity.isFinishing())
            return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setPositiveButton(positive, (dialog, which) -> {
                    // Dismissing first closes the dialog no matter what the callback goes on to
                    // do.
                    dialog.dismiss();
                    if (callback != null)
                        callback.onSuccess(true);
                })
                .setNegativeButton(negative, (dialog, which) -> dialog.dismiss());
        // A null title leaves the dialog untitled, which is how the five-argument overload shows
        // it.
        if (title != null)
            builder.setTitle(title);
        builder.create().show();
    }

    public static void openDialog(Activity activity, String msg, String positive, String negative, Response.Status<Boolean> callback) {
        openDialog(activity, null, msg, positive, negative, callback);
    }

    public static void openDialogLogin(Activity activity, Response.Status<Boolean> callback) {
        openDialog(activity, "Login", "Please login to continue.", "Login", "Cancel", callback);
    }

    public static void openDialogLogout(Activity activity, Response.Status<Boolean> callback) {
        openDialog(activity, "Logout", "Do you want to logout?", "Logout", "Cancel", callback);
    }

    public static void openDialogPause(Activity activity, Response.Status<Boolean> callback) {
        // "Pause" reports true, while "Continue" only dismisses so the test goes on.
        openDialog(activity, "Pause Test", "Your answers and the time left are saved. You can resume the test later.", "Pause", "Continue", callback);
    }

    public static void openSubmitDialog(Activity activity, String timeLeft, String attempted, String unattempted, String review, Response.Status<Boolean> callback) {
        // The counts arrive as ready strings, and a null prints as "null". For example, "05:00",
        // "12", "3" and "1" give four lines, the first being "Time left : 05:00".
        String msg = "Time left : " + timeLeft
                + "\nAttempted : " + attempted
                + "\nUnattempted : " + unattempted
                + "\nMarked for review : " + review;
        openDialog(activity, "Submit Test", msg, "Submit", "Cancel", callback);
    }

    /**
     * Offers English and, when the test has a second language (or no language data is given),
     * Hindi. The choice is saved as the question language and reported as isEnglish.
     */
    public static void openDialogLanguageChange(final Activity activity, LanguageData languageData, final Response.Status<Boolean> callback) {
        if (activity == null || activity.isFinishing())
            return;
        // No language data counts as bilingual, so Hindi is offered when the test carries none.
        final boolean showHindi = languageData == null || languageData.isShowLanguage2();
        String[] items = showHindi ? new String[]{"English", "Hindi"} : new String[]{"English"};
        // Row 0 is checked when English is saved or Hindi is not offered. Example: the saved
        // language is Hindi and showHindi is false, so only one row exists and index 0 is used
        // instead of 1.
        int checked = SettingPreference.isLanguageEnglish(activity) || !showHindi ? 0 : 1;
        new AlertDialog.Builder(activity)
                .setTitle("Select Language")
                .setSingleChoiceItems(items, checked, (dialog, which) -> {
                    dialog.dismiss();
                    // which is the tapped row index, so with the single-row list it is always 0
                    // and isEnglish is true. Cancel saves and reports nothing.
                    boolean isEnglish = which == 0;
                    SettingPreference.setLanguage(activity, isEnglish);
                    if (callback != null)
                        callback.onSuccess(isEnglish);
                })
                .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                .create().show();
    }
}
