/*
 * Converts the server's "yyyy-MM-dd HH:mm:ss" text and epoch milliseconds into display strings,
 * formats durations, and formats the current time. The server-text converters parse first, then
 * either build a relative span through convertTimeStamp or an absolute "dd MMM yyyy | hh:mm a"
 * string. The duration formatters split milliseconds with TimeUnit. Each formatter is created
 * inside its call, so no state is shared between calls.
 */
package com.landelio.util;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateTimeUtil {
    /**
     * Parses with Locale.US, turns the parsed Date into epoch milliseconds and passes them to
     * convertTimeStamp. A null input or text that does not match the pattern returns "Not
     * available" instead of throwing.
     */
    public static String convertServerDateTime(String dateTime){
        SimpleDateFormat serverSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            return convertTimeStamp(serverSimpleDateFormat.parse(dateTime).getTime()).toString();
        }catch (NullPointerException | ParseException e){
            return "Not available";
        }
    }

    public static String convertServerDateTime2(String dateTime){
        SimpleDateFormat serverSimpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // The output uses a 12-hour clock with an AM/PM marker and Locale.US month abbreviations.
        SimpleDateFormat myDateTime = new SimpleDateFormat("dd MMM yyyy | hh:mm a", Locale.US);
        try {
           return myDateTime.format(serverSimpleDateFormat.parse(dateTime));
        }catch (NullPointerException | ParseException e){
            return "Not available";
        }
    }

    /**
     * Long.parseLong throws NumberFormatException for non-numeric text, and nothing here catches
     * it.
     */
    public static CharSequence convertTimeStamp(String timestamp){
        return convertTimeStamp(Long.parseLong(timestamp));
    }

    /**
     * Renders the moment relative to now at one-second resolution, with flags that request time,
     * date, year and an abbreviated month. A null argument fails when it is unboxed.
     */
    public static CharSequence convertTimeStamp(Long timestamp){
        return DateUtils.getRelativeTimeSpanString(
                timestamp,
                System.currentTimeMillis(),
                DateUtils.SECOND_IN_MILLIS,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * Each field is the remainder left after the larger unit is removed, so whole days are
     * dropped: 90061000 ms (1 day, 1 h, 1 min, 1 s) gives "01:01:01".
     */
    public static String convertTimeTaken2(long duration) {
        return String.format(Locale.US, "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(duration) - TimeUnit.DAYS.toHours(
                        TimeUnit.MILLISECONDS.toDays(duration)
                ),
                TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(duration)
                ),
                TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(duration)
                ));
    }

    /**
     * Keeps only the minutes within the hour and the seconds within the minute, so 3725000 ms (1 h
     * 2 min 5 s) gives "02 min, 05 sec". On any exception the raw millisecond count is returned as
     * text.
     */
    public static String convertTimeTaken(long duration) {
        try {
            return String.format(Locale.US, "%02d min, %02d sec",
                    TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(
                            TimeUnit.MILLISECONDS.toHours(duration)
                    ),
                    TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(
                            TimeUnit.MILLISECONDS.toMinutes(duration)
                    ));
        } catch (Exception e) {
            e.printStackTrace();
            return "" + duration;
        }
    }

    /**
     * Uses the same pattern as the server text but the device's default locale;
     * getDatabaseDateTime builds an identical string.
     */
    public static String getDateTime(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    public static String getDatabaseDateTime(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * A compact form with no spaces or colons, with date and time joined by a hyphen.
     */
    public static String getTimeStamp() {
        return new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault()).format(new Date());
    }
}
