/*
 * Keeps six date-time fields, converts them to and from millisecond instants, and lets the user
 * change them through DialogUtil pickers. The formatted getters all build on
 * TimeUtil.ymdhms2Datetime, so getDate, getDateStart and getDateEnd depend on its yyyy-MM-dd
 * HH:mm:ss layout. Bounds set through setMinDateTime and setMaxDateTime apply only to
 * pickDateTime.
 */
package com.jalravex.fast.frame.fastlib.entity;

import android.app.Activity;

import com.jalravex.fast.frame.fastlib.util.TimeUtil;
import com.jalravex.fast.frame.fastlib.util.dialog.DialogUtil;

import java.util.Calendar;

/**
 * A date and time the user picks, month 1-based. Java, since callers use both getDate() and .date.
 */
public class DateTimeEntity {
    private int year, month, day, hour, minute, second;
    /**
     * Null means no bound on that side.
     */
    private Long minMillis, maxMillis;

    public DateTimeEntity() {
        this(0);
    }

    /** Now, less the given number of days. */
    public DateTimeEntity(int daysBefore) {
        Calendar c = Calendar.getInstance();
        // Subtracting days on the calendar keeps the clock time: 7 gives the same time one week
        // earlier, and 0 gives now.
        c.add(Calendar.DAY_OF_MONTH, -daysBefore);
        setMillis(c.getTimeInMillis());
    }

    public void setMillis(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH is 0-based, so January's 0 is stored as 1.
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        minute = c.get(Calendar.MINUTE);
        second = c.get(Calendar.SECOND);
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** yyyy-MM-dd HH:mm:ss */
    public String getDateTime() {
        return TimeUtil.INSTANCE.ymdhms2Datetime(year, month, day, hour, minute, second);
    }

    /** yyyy-MM-dd */
    public String getDate() {
        // The first ten characters are the date part of the yyyy-MM-dd HH:mm:ss form.
        return getDateTime().substring(0, 10);
    }

    public String getDateStart() {
        return getDate() + " 00:00:00";
    }

    public String getDateEnd() {
        return getDate() + " 23:59:59";
    }

    /** Lower bound for pickDateTime, yyyy-MM-dd HH:mm:ss. */
    public void setMinDateTime(String dateTime) {
        minMillis = TimeUtil.INSTANCE.millisForDatetime(dateTime);
    }

    /** Upper bound for pickDateTime, yyyy-MM-dd HH:mm:ss. */
    public void setMaxDateTime(String dateTime) {
        maxMillis = TimeUtil.INSTANCE.millisForDatetime(dateTime);
    }

    /** Picks a date into this entity, then hands on getDate(). */
    public void pickDate(Activity activity, OnDatePickedListener listener) {
        // The dialog opens on the stored date; hour, minute and second stay as they were, and no
        // bounds are applied.
        DialogUtil.INSTANCE.showDatePickerDialog(activity, year, month, day, (y, m, d, date) -> {
            year = y;
            month = m;
            day = d;
            listener.onDatePicked(getDate());
        });
    }

    /** Picks a date, then a time, kept within the bounds set; hands on getDateTime(). */
    public void pickDateTime(Activity activity, OnDatePickedListener listener) {
        DialogUtil.INSTANCE.showDatePickerDialog(activity, year, month, day, (y, m, d, date) ->
                DialogUtil.INSTANCE.showTimePickerDialog(activity, hour, minute, (h, min) -> {
                    // Seconds are set to 0, then the result is clamped to the bounds: picking
                    // 08:00 when the minimum is 09:30 on that day yields 09:30.
                    long millis = TimeUtil.INSTANCE.millisForDatetime(TimeUtil.INSTANCE.ymdhms2Datetime(y, m, d, h, min, 0));
                    if (minMillis != null) millis = Math.max(millis, minMillis);
                    if (maxMillis != null) millis = Math.min(millis, maxMillis);
                    // Refreshing all fields from the clamped instant keeps them consistent with
                    // the value handed to the listener.
                    setMillis(millis);
                    listener.onDatePicked(getDateTime());
                }));
    }

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }
}
