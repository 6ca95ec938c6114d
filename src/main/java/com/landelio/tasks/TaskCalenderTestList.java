/*
 * Reads every stored test result in one callDBFunction block and keeps those finished in the given
 * month of the current year. It collects one MCQCalenderDay per distinct day and one title per
 * result. The completion lambda hands both collections to the callback.
 */
package com.landelio.tasks;

import com.helper.task.TaskRunner;
import com.landelio.bean.MCQResultBean;
import com.landelio.model.MCQCalenderDay;
import com.landelio.util.database.MCQDbHelper;
import com.landelio.util.database.MCQDbUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * The days of a month (Calendar month 0 to 11 of the current year) on which a test was finished,
 * and the titles of those tests.
 */
public class TaskCalenderTestList {

    private final MCQDbHelper dbHelper;
    private final int month;
    private final MCQDbUtil.CalenderTestCallback callback;
    /**
     * Filled in the work lambda and read by the completion lambda, which passes the same instances
     * to the callback.
     */
    private final HashSet<MCQCalenderDay> days = new HashSet<>();
    private final List<String> titles = new ArrayList<>();

    public TaskCalenderTestList(MCQDbHelper dbHelper, int month, MCQDbUtil.CalenderTestCallback callback) {
        this.dbHelper = dbHelper;
        this.month = month;
        this.callback = callback;
    }

    public void execute() {
        TaskRunner.getInstance().executeAsync(() -> {
            dbHelper.callDBFunction(() -> {
                // The stored date string must match this pattern exactly; results that fail to
                // parse are skipped, not reported.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                // Only the current year is matched, so the same month of an earlier year yields
                // nothing.
                int year = Calendar.getInstance().get(Calendar.YEAR);
                // Dedupes by day number, so each day gives one MCQCalenderDay however that class
                // defines equality.
                HashSet<Integer> dayNumbers = new HashSet<>();
                for (MCQResultBean result : dbHelper.fetchTestResult(null)) {
                    if (result.getDate() == null) continue;
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(format.parse(result.getDate()));
                    } catch (ParseException e) {
                        continue;
                    }
                    // month uses Calendar's zero-based numbering: March is 2.
                    if (calendar.get(Calendar.YEAR) == year && calendar.get(Calendar.MONTH) == month) {
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        if (dayNumbers.add(day)) {
                            days.add(new MCQCalenderDay(year, month, day));
                        }
                        // Titles are added per result, not per day, so two tests on one day give
                        // one day and two titles.
                        titles.add(result.getTitle());
                    }
                }
                return null;
            });
            return null;
        }, result -> {
            if (callback != null) callback.onUpdateCalendar(days, titles);
        });
    }
}
