/*
 * Static helpers for the payment screens: date formatting, colour lookup, plan-type mapping, a
 * phone check, opening the premium list and an error toast. getTodayDate gives the day-level
 * string that PaymentPrefs stores and compares for popup flags, so changing its pattern changes
 * how stored dates match.
 */
package com.payment.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Patterns;

import com.helper.util.BaseUtil;
import com.payment.activity.PMTPremiumListActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract public class PaymentUtils {


    public static String formatDate(Date date) {
        return formatDateWithPattern(date, "MMM dd, yyyy");
    }

    public static String formatDateWithPattern(Date date, String pattern) {
        // A null date gives an empty string instead of an exception.
        if (date == null)
            return "";
        DateFormat df = new SimpleDateFormat(pattern);
        df.setLenient(false);
        String formattedDate = "";
        // A formatting failure is logged and yields the empty string.
        try {
            formattedDate = df.format(date);
            System.out.println(df.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    public static String getTodayDate() {
        // Day-level precision is what makes the popup flags reset each day.
        return formatDateWithPattern(new Date(), "MMM dd, yyyy");

    }

    public static int getColor(Context context, int colorRes) {
        // BaseUtil returns the colour as a string, which Color.parseColor turns into an int. An
        // unparsable value makes parseColor throw IllegalArgumentException.
        return Color.parseColor(BaseUtil.getColorValue(context, colorRes));
    }

    // Maps a plan code to its plan type: 0, 1 and 2 give 2, 4 gives 4, anything else 3
    public static int getPlanType(int numberOfMonths) {
        int result = 0;
        switch (numberOfMonths) {
            case 0:
            case 1:
            case 2:
                result = 2;
                break;
            case 4:
                result = 4;
                break;
            default:
                result = 3;
        }
        return result;
    }

    public static boolean isValidPhone(String phone) {
        Pattern p = Patterns.PHONE;
        Matcher m = p.matcher(phone);
        // Requires both a match on the Android phone pattern and exactly 10 characters. Input with
        // a country code, spaces or dashes fails unless its total length is still 10.
        return m.matches() && phone.length() == 10;
    }

    public static void openPremiumList(Activity activity, String source) {
        Intent intent = new Intent(activity, PMTPremiumListActivity.class);
        // The caller's source travels to PMTPremiumListActivity under the "source" extra.
        intent.putExtra("source", source);
        activity.startActivity(intent);
    }

    public static void showFetchError(Activity activity) {
        BaseUtil.showToast(activity, "Error in fetching data from server. Please try later.");
    }

}
