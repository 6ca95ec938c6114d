// Stand-in for the OTP input view com.otpview.OTPTextView, a JitPack-only library that no registry
// here serves. One digit-only EditText holds the code (4 digits, or android:maxLength from the
// layout); typing reports to the otp.OtpListener, showError() marks the box red until the code
// changes.
package com.otpview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import otp.OtpListener;

public class OTPTextView extends LinearLayout {

    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 4;
    private static final int COLOR_ERROR = Color.rgb(0xD3, 0x2F, 0x2F);

    private final int length;
    private final EditText editText;
    private final ColorStateList normalTint;
    private final ColorStateList normalTextColors;
    private OtpListener otpListener;

    public OTPTextView(Context context) {
        this(context, null);
    }

    public OTPTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OTPTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int maxLength = attrs != null ? attrs.getAttributeIntValue(ANDROID_NS, "maxLength", DEFAULT_LENGTH) : DEFAULT_LENGTH;
        length = maxLength > 0 ? maxLength : DEFAULT_LENGTH;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        editText = new EditText(context);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        editText.setGravity(Gravity.CENTER);
        editText.setLetterSpacing(0.5f);
        editText.setEms(length + 2);
        editText.setSingleLine(true);
        normalTint = editText.getBackgroundTintList();
        normalTextColors = editText.getTextColors();
        addView(editText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearError();
                if (otpListener != null) {
                    otpListener.onInteractionListener();
                    if (s.length() == length) {
                        otpListener.onOTPComplete(s.toString());
                    }
                }
            }
        });
    }

    public String getOtp() {
        return editText.getText().toString();
    }

    /**
     * Puts the code in the box, cut to the view's length; a full code reports completion.
     */
    public void setOTP(String otp) {
        String value = otp == null ? "" : otp;
        editText.setText(value.length() > length ? value.substring(0, length) : value);
        editText.setSelection(editText.getText().length());
    }

    public void setOtpListener(OtpListener otpListener) {
        this.otpListener = otpListener;
    }

    public void showError() {
        editText.setTextColor(COLOR_ERROR);
        editText.setBackgroundTintList(ColorStateList.valueOf(COLOR_ERROR));
    }

    private void clearError() {
        editText.setTextColor(normalTextColors);
        editText.setBackgroundTintList(normalTint);
    }
}
