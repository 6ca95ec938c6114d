/*
 * Hosts an ExamSelectionDialog inside this activity's own layout. The user picks an exam under the
 * category given by "cat_id", and the outcome is reported through the activity result. A selection
 * shows its message and returns RESULT_OK. A cancel or failure shows the error and takes the back
 * path, which returns RESULT_CANCELED only when "is_cancelable" allows it.
 */
package gk.mokerlib.paid.activity;

import android.os.Bundle;

import com.helper.util.StyleUtil;

import gk.mokerlib.paid.R;
import gk.mokerlib.paid.dialog.ExamSelectionDialog;
import gk.mokerlib.paid.util.SupportUtil;

public class ExamSelectionActivity extends BaseAdAppCompatActivity {

    private String mTitle;
    private int mParentId = 0;
    private boolean isCancelable = true;

    private ExamSelectionDialog dialog;

    private void initDataFromArguments() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mParentId = bundle.getInt("cat_id");
            mTitle = bundle.getString("Title");
            isCancelable = bundle.getBoolean("is_cancelable", true);
        }
    }

    /**
     * When not cancelable, back does nothing, so the user cannot leave without making a selection.
     * This also keeps the screen open after an error toast from onSelectionCanceled.
     */
    @Override
    public void OnBackPressedCustom() {
        if (isCancelable) {
            setResult(RESULT_CANCELED);
            super.OnBackPressedCustom();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StyleUtil.setStatusBarColor(this, false, R.color.mcq_paid_color_app);
        setContentView(R.layout.paid_activity_exam_select);
        initDataFromArguments();

        dialog = ExamSelectionDialog.newInstance(this, mParentId, mTitle, new ExamSelectionDialog.Listener() {
            @Override
            public void onExamSelectionChanged(String message) {
                SupportUtil.showToastCentre(ExamSelectionActivity.this, message);
                dialog.updateStatusCallback(true);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onSelectionCanceled(Exception ex) {
                SupportUtil.showToastCentre(ExamSelectionActivity.this, ex.getMessage());
                OnBackPressedCustom();
            }
        });
        // The dialog is bound to the window's root view rather than shown as a separate popup, and
        // the cancelable flag is passed along to it.
        dialog.viewHolder(getWindow().getDecorView().getRootView(), isCancelable);
    }

}
