/*
 * Converts server date-time strings in the "yyyy-MM-dd HH:mm:ss" pattern into either a relative
 * phrase or a short display form. It also produces current-time strings. Parsing uses the US
 * locale and the device's default time zone. The two server converters return "Not available"
 * instead of throwing.
 */
package gk.mokerlib.paid.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    /**
     * Parses to epoch milliseconds, then builds a relative phrase through convertTimeStamp(Long).
     * A null input makes parse throw NullPointerException, which is caught like a ParseException.
     */
    public static String convertServerDateTime(String dateTime) {
        DateFormat serverDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        String returnDate;
        try {
            returnDate = DateTimeUtil.convertTimeStamp(serverDateTime.parse(dateTime).getTime()).toString();
        } catch (ParseException | NullPointerException e) {
            returnDate = "Not available";
        }

        return returnDate;
    }

    public static String convertServerDateTime2(String dateTime) {
        DateFormat serverDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The output shows the day, the short month name, a two-digit year and 12-hour time, with
        // the AM/PM marker after a colon.
        DateFormat dateFormat = new SimpleDateFormat("dd-MMM-yy hh:mm:a", Locale.US);
        String returnDate;
        try {
            returnDate = dateFormat.format(serverDateTime.parse(dateTime));
        } catch (ParseException | NullPointerException e) {
            returnDate = "Not available";
        }

        return returnDate;
    }

    /**
     * A non-numeric string throws NumberFormatException, which is not caught here.
     */
    public static CharSequence convertTimeStamp(String timeStamp) {
        return convertTimeStamp(Long.parseLong(timeStamp));
    }

    public static String getDateTime() {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getTimeStamp() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        return simpleDateFormat.format(new Date());
    }

    /**
     * The value is in milliseconds. The phrase is measured against the current time with
     * one-second granularity, and a null Long fails on unboxing.
     */
    public static CharSequence convertTimeStamp(Long timeStamp) {
        return DateUtils.getRelativeTimeSpanString(timeStamp, System.currentTimeMillis(), DateUtils.SECOND_IN_MILLIS);
    }
}
