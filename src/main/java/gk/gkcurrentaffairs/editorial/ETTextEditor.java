/*
 * Turns article text into an interactive reader. setClickableString renders HTML into a TextView
 * and then takes one of two paths: it wraps each word in a span that looks up a translation, or,
 * in point mode, it enables selection with a custom action-mode callback. Word taps go through
 * getTranslateWord, which calls the translation endpoint, stores a successful result in the word
 * list database off the main thread, and reports progress, result or error to a WordListener. For
 * WebView content, the action mode the activity starts is kept in mActionMode. Menu clicks pull
 * the selection out through JavaScript, and the alert handler adds a point or copies the text
 * before closing that mode. Sharing, font resizing and point deletion are thin wrappers around
 * tasks and dialogs that report back to the activity.
 */
package gk.gkcurrentaffairs.editorial;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.config.util.ConfigUtil;
import com.helper.task.TaskRunner;
import com.pelvivik.util.AppPermission;

import gk.gkcurrentaffairs.AppApplication;
import gk.gkcurrentaffairs.R;
import gk.gkcurrentaffairs.bean.CategoryProperty;
import gk.gkcurrentaffairs.bean.HomeBean;
import gk.gkcurrentaffairs.bean.TranslaterBean;
import gk.gkcurrentaffairs.util.AppPreferences;
import gk.gkcurrentaffairs.util.DbHelper;
import gk.gkcurrentaffairs.util.SupportUtil;

import java.text.BreakIterator;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ETTextEditor {

    /**
     * Created on the thread that builds the editor, so the delayed setup in setEditorialPointMode
     * runs on that thread's looper.
     */
    private final Handler handler;
    /**
     * Set by onActivityActionMenuStarted and cleared by closeActionMode; null means no contextual
     * menu is being tracked.
     */
    public ActionMode mActionMode;

    /**
     * Stays null until setCategoryProperty is called, and while it is null getIsWebView reports
     * false to the share task.
     */
    private CategoryProperty categoryProperty;
    private final Activity activity;

    public ETTextEditor(Activity activity) {
        this.activity = activity;
        handler = new Handler();
    }

    /**
     * A null selection is ignored; otherwise the text becomes both the clip label and its content,
     * replacing the current primary clip.
     */
    public static void copyToClipBoard(Context context, CharSequence selectedText) {
        if (selectedText == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(selectedText, selectedText);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Progress is shown before the request and hidden on every path: a response, a failure, or an
     * exception thrown while building the call. A translation is kept in the user's word list.
     */
    public void getTranslateWord(final Context context, final String word, final EditorialCallback.WordListener listener) {
        listener.onProgressUpdate(View.VISIBLE);

        try {
            // Stays empty unless the configured word-translate host alias contains the marker
            // checked below; only then is the stored key sent with the request.
            String key_trans = "";
            if (AppApplication.getInstance().getConfigManager() != null && AppApplication.getInstance().getConfigManager().getHostAlias() != null) {
                final String key = AppApplication.getInstance().getConfigManager().getHostAlias().get("host_word_translate");
                if (!TextUtils.isEmpty(key) && key.contains("yandex")) {
                    key_trans = AppPreferences.getKeyTrans(context);
                }
            }
            // Any exception while getting the endpoint or building the call goes to the outer
            // catch, before any callback has run.
            AppApplication.getInstance().getWordTranslatorApiEndpointInterface(context).wordTranslate(key_trans, word, getLanguageType(word), "plain", "1")
                    .enqueue(new Callback<TranslaterBean>() {
                        @Override
                        public void onResponse(Call<TranslaterBean> call, Response<TranslaterBean> response) {
                            // Hiding progress is wrapped in its own try so that an exception from
                            // the listener does not stop the response from being handled.
                            try {
                                listener.onProgressUpdate(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Success needs code 200 and a non-empty first entry in the text list,
                            // and only that first entry is used. Any other response shows a toast
                            // but does not call onError.
                            if (response.body() != null && (response.body()).getCode() == 200 &&
                                    (response.body()).getText() != null &&
                                    (response.body()).getText().size() > 0 && !ConfigUtil.isEmptyOrNull((response.body()).getText().get(0))) {

                                // The word is saved before the listener is told, so the save is
                                // already scheduled even if onTranslate throws.
                                saveWord(context, word, (response.body()).getText().get(0));
                                listener.onTranslate(word, (response.body()).getText().get(0));

                            } else {
                                Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<TranslaterBean> call, Throwable t) {
                            listener.onProgressUpdate(View.GONE);
                            try {
                                listener.onError(new Exception("Error, please try later."));
                                Toast.makeText(context, "Error, please try later.", Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // The message says "No Internet Connection" when offline; with a connection, it blames
            // a missing translation host.
            e.printStackTrace();
            listener.onProgressUpdate(View.GONE);
            try {
                String error;
                if (!SupportUtil.isConnected(context)) {
                    error = "No Internet Connection";
                } else {
                    error = "Error, No host added.";
                }
                listener.onError(new Exception(error));
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * The insert runs through TaskRunner's executeAsync and its return value is null, so the
     * caller never learns whether it succeeded.
     */
    private static void saveWord(Context context, final String word, final String meaning) {
        final DbHelper dbHelper = DbHelper.getInstance(context);
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.insertWord(word, meaning);
            return null;
        });
    }

    /**
     * Each span captures its own word, and a tap first reports the word and then starts a
     * translation for it. When drawn, the span uses the blue_trade colour and no underline.
     */
    private ClickableSpan getClickableSpan(final Context context, final String word, final EditorialCallback.WordListener listener) {
        return new ClickableSpan() {
            final String mWord;

            {
                mWord = word;
            }

            @Override
            public void onClick(View widget) {
                listener.onWordClicked(mWord);
                getTranslateWord(context, mWord, listener);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false); // set to false to remove underline
                ds.setColor(ContextCompat.getColor(context, R.color.blue_trade));
            }
        };
    }

    private boolean getIsWebView() {
        return categoryProperty != null && categoryProperty.isWebView();
    }

    /**
     * Text that SupportUtil's check judges as Hindi asks for hi-en; anything else, including mixed
     * text that fails the check, asks for en-hi.
     */
    private String getLanguageType(String word) {
        return SupportUtil.isWordInHindiLanguage(word) ? "hi-en" : "en-hi";
    }

    /**
     * An unfocused view returns its whole text. A focused view with start 5 and end 2 returns
     * characters 2 to 5. A focused view with no selection reports -1 for both ends, which clamps
     * to 0 and returns an empty sequence.
     */
    public static CharSequence getSelectedText(TextView mTextView) {
        if (mTextView == null) return null;

        int selectionStart = 0;
        int selectionEnd = mTextView.getText().length();

        if (mTextView.isFocused()) {
            int start = mTextView.getSelectionStart();
            int end = mTextView.getSelectionEnd();
            selectionStart = Math.max(0, Math.min(start, end));
            selectionEnd = Math.max(0, Math.max(start, end));
        }

        return mTextView.getText().subSequence(selectionStart, selectionEnd);
    }

    public void setCategoryProperty(CategoryProperty categoryProperty) {
        this.categoryProperty = categoryProperty;
    }

    /**
     * After a 500 ms delay, the TextView becomes selectable and gets a TextActionModeCallback,
     * which then supplies the menu for text selections. Each call installs a fresh callback.
     */
    private void setEditorialPointMode(final TextView editText, final EditorialCallback.SelectionCallback textSelectionCallback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setTextIsSelectable(true);
                TextActionModeCallback mActionModeCallback = new TextActionModeCallback(activity, editText, textSelectionCallback);
                editText.setCustomSelectionActionModeCallback(mActionModeCallback);
            }
        }, 500);
    }

    /**
     * Finishing the mode and then nulling the field makes a second call a no-op.
     */
    public void closeActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            mActionMode = null;
        }
    }

    /**
     * On success, a centred toast is shown and the given activity is finished; the failure
     * callback does nothing.
     */
    public void deletePoint(final Activity activity, final HomeBean hom) {
        new TaskDeletePoint(activity, 0, hom, new EditorialCallback.Response<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                SupportUtil.showToastCentre(activity, "Point deleted successful.");
                activity.finish();
            }

            @Override
            public void onFailure(Exception error) {

            }
        }).execute();
    }

    public void getSelectedTextFromWebView(WebView mWebView, final EditorialCallback.SelectionCallback textSelectionCallback) {
        // The selected text is reported back through window.alert and picked up in onJsAlert
        mWebView.evaluateJavascript("(function highlightText() {var selection = null;if (window.getSelection) {selection = window.getSelection;} else if (window.document.getSelection){selection = window.document.getSelection;}if (!selection()) return '';var sel_text = selection();window.alert(sel_text);return '';})()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
        // Setting the chrome client here replaces any earlier one on this WebView, so every later
        // JavaScript alert on it is handled as a selection.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (textSelectionCallback != null) {
                    textSelectionCallback.onAddPointClick(message);
                } else {
                    copyToClipBoard(view.getContext(), message);
                    Toast.makeText(view.getContext(), "Copied to clipboard", Toast.LENGTH_SHORT).show();
                }
                // Confirming lets the page's script continue, and returning true keeps the default
                // alert dialog from appearing.
                result.confirm();
                closeActionMode();
                return true;
            }
        });
    }

    /**
     * Keeps the mode so closeActionMode can finish it later, and replaces the system menu items
     * with the entries from menu_action.
     */
    public void onActivityActionMenuStarted(ActionMode mode) {
        mActionMode = mode;
        Menu menu = mode.getMenu();
        menu.clear();
        activity.getMenuInflater().inflate(R.menu.menu_action, menu);
    }

    /**
     * Copy passes a null callback, which makes the alert handler copy to the clipboard. Add-point
     * passes the caller's callback. Any other item is ignored.
     */
    public void onContextualMenuItemClicked(WebView view, MenuItem item, EditorialCallback.SelectionCallback textSelectionCallback) {
        if (item.getItemId() == R.id.menu_copy) {
            getSelectedTextFromWebView(view, null);
        } else if (item.getItemId() == R.id.menu_add_point) {
            getSelectedTextFromWebView(view, textSelectionCallback);
        }
    }

    /**
     * The share task starts only after write-storage permission is granted, and it gets the result
     * of getIsWebView. A denial lists the refused permissions in a toast.
     */
    public void share(final View view, final int catId, final int clickedItemPos, final String title, final String description, final WindowManager windowManager) {
        AppPermission.with(activity).setPermissionListener(new AppPermission.PermissionListener() {
            @Override
            public void onPermissionGranted() {
                new TaskShareContent(view, catId, clickedItemPos, title, description, getIsWebView(), windowManager).execute();
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                Toast.makeText(activity, "Permission Denied\n" + deniedPermissions.toString(), Toast.LENGTH_SHORT).show();
            }
        })
                .setDeniedMessage("If you reject permission,you can not use this service\n\nPlease turn on permissions at [Setting] > [Permission]")
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .check();
    }

    /**
     * The activity must implement FontListener, or the cast throws ClassCastException before the
     * dialog is built. Each button tap calls the listener directly, and the dialog stays open
     * until ok is pressed.
     */
    public void openFontDialog(Activity activity) {
        final EditorialCallback.FontListener listener = (EditorialCallback.FontListener) activity;

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_custom_font, null);
        dialogView.findViewById(R.id.ivIncreaseFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onIncreaseFontSize();
            }
        });
        dialogView.findViewById(R.id.ivDecreaseFont).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDecreaseFontSize();
            }
        });
        builder.setView(dialogView);
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Uses the font size stored in AppPreferences for the TextView's context.
     */
    public void setClickableString(final EditorialMode mode, final TextView textView, String contentStgring, EditorialCallback.WordListener listener, final EditorialCallback.SelectionCallback textSelectionCallback) {
        setClickableString(mode, textView, contentStgring, AppPreferences.getFontSize(textView.getContext()), listener, textSelectionCallback);
    }

    public void setClickableString(EditorialMode mode, TextView textView, String contentStgring, int fontSizes, EditorialCallback.WordListener listener, final EditorialCallback.SelectionCallback textSelectionCallback) {

        // Empty or null content leaves the TextView untouched, including any earlier text and
        // spans.
        if (SupportUtil.isEmptyOrNull(contentStgring)) {
            return;
        }

        try {

            // A failure here is only logged, and the mode setup below still runs on whatever text
            // the view holds.
            try {
                textView.setText(SupportUtil.fromHtml(contentStgring));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (mode == EditorialMode.NORMAL) {
                // Setting the movement method makes the TextView hold its text as a Spannable and
                // pass taps to spans; the cast below depends on that.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Returning false lets the default long-press handling still run after
                        // editor mode is requested.
                        textSelectionCallback.enableEditorMode();
                        return false;
                    }
                });
                Spannable fullText = ((Spannable) textView.getText());
                BreakIterator breakIterator = BreakIterator.getWordInstance(Locale.US);

                // Make every word clickable so it can be translated
                String textString = SupportUtil.fromHtml(contentStgring).toString();
                // Offsets come from converting the same content again, so they line up with the
                // displayed text. For "Hi, all" the segments are "Hi", ",", " " and "all", and
                // only "Hi" and "all" get a span.
                breakIterator.setText(textString);
                int start = breakIterator.first();
                for (int end = breakIterator.next();
                     end != BreakIterator.DONE;
                     start = end, end = breakIterator.next()) {
                    String word = textString.substring(start, end);
                    // A segment between two boundaries has at least one character, so charAt(0)
                    // always exists; punctuation and spaces fail this check.
                    if (Character.isLetterOrDigit(word.charAt(0)))
                        fullText.setSpan(getClickableSpan(textView.getContext(), word, listener), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                // Point mode adds no word spans and only enables selection.
                setEditorialPointMode(textView, textSelectionCallback);
            }
        } catch (Exception e) {
            // Any failure during span setup is logged, which can leave only some words clickable.
            e.printStackTrace();
        }
    }

}
