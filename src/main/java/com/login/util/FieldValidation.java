package com.login.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Checks of the login form fields. A failed check marks the field with an error and focuses it.
 */
public class FieldValidation {

    /**
     * Ten digits.
     */
    public static boolean isMobileNumber(Context context, EditText editText, boolean isShowError) {
        String value = editText.getText().toString().trim();
        if (value.matches("\\d{10}")) {
            return true;
        }
        if (isShowError) {
            setError(editText, TextUtils.isEmpty(value) ? "Please enter your mobile number" : "Please enter a valid mobile number");
        }
        return false;
    }

    /**
     * True when the field is blank; it then shows message.
     */
    public static boolean isEmpty(Context context, EditText editText, String message) {
        if (TextUtils.isEmpty(editText.getText().toString().trim())) {
            setError(editText, message);
            return true;
        }
        return false;
    }

    /**
     * At least two characters, letters, spaces and dots only.
     */
    public static boolean isName(Context context, EditText editText, boolean isShowError) {
        String value = editText.getText().toString().trim();
        if (value.length() >= 2 && value.matches("[\\p{L} .]+")) {
            return true;
        }
        if (isShowError) {
            setError(editText, TextUtils.isEmpty(value) ? "Please enter your name" : "Invalid Name");
        }
        return false;
    }

    private static void setError(EditText editText, String message) {
        editText.setError(message);
        editText.requestFocus();
    }
}
