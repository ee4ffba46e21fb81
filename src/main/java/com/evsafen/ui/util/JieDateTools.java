/*
 * Formats, parses and shifts java.util.Date values, and measures the time left until a given
 * moment. Every formatting or parsing call builds its own SimpleDateFormat, using the default
 * locale unless one is passed in. The pattern "yyyy/MM/dd HH:mm:ss" is the default wherever no
 * pattern is given. The interval helpers subtract the current clock from the target, so the result
 * is positive for a future moment and negative for a past one.
 */
package com.evsafen.ui.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class JieDateTools {

    public static String getTodayString() {
        return getTodayString("yyyy/MM/dd HH:mm:ss");
    }

    public static String getTodayString(String formatString) {
        return getTodayString(formatString, Locale.getDefault());
    }

    public static String getTodayString(String formatString, Locale locale) {
        // A new formatter is built for each call, so no SimpleDateFormat instance is ever shared
        // between threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, locale);
        Date date = new Date();
        return dateFormat.format(date);
    }

    public static String getStringFromDate(Date date) {
        return getStringFromDate(date, "yyyy/MM/dd HH:mm:ss");
    }

    public static String getStringFromDate(Date date, String formatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static Date getDateFromString(String dateString, String formatString) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        Date date = null;
        try {
            // On a ParseException the stack trace is printed and null is returned, so callers must
            // check for null. parse(String) can also succeed on a prefix of the text and ignore
            // any trailing characters.
            date = dateFormat.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date getDateFromTime(long time) {
        Date date = new Date();
        // Same result as new Date(time). The time is in epoch milliseconds.
        date.setTime(time);
        return date;
    }

    //毫秒數的時間轉字串
    public static String getDateStringFromTime(long time) {
        return getDateStringFromTime(time, "yyyy/MM/dd HH:mm:ss");
    }

    public static String getDateStringFromTime(long time, String formatString) {
        Date date = new Date();
        date.setTime(time);
        return getStringFromDate(date, formatString);
    }

    public static String getDateFromToday(int afterDays, String formatString) {
        Date date;
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-year past the end of the year carries into
        // the next one. For example, day 364 plus 3 in a 365-day year becomes day 2 of the
        // following year. A negative afterDays moves backward, and the current time of day is
        // kept.
        calendar.set(Calendar.DAY_OF_YEAR, calendar.get(Calendar.DAY_OF_YEAR) + afterDays);
        date = calendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return dateFormat.format(date);
    }

    public static Date addHour(Date date, int hours) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Used with add, HOUR shifts the date by whole hours, exactly as HOUR_OF_DAY would.
        calendar.add(Calendar.HOUR, hours);
        return calendar.getTime();
    }

    public static Date addMinute(Date date, int minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    public static Date addSecond(Date date, int seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Both strings are parsed with the same pattern. The result is negative, zero or positive as
     * date1 is before, equal to or after date2. A parse failure is logged and also yields 0.
     */
    public static int compareDate(String date1, String date2, String pattern) {
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        try {
            Date d1 = df.parse(date1);
            Date d2 = df.parse(date2);

            if (d1 != null && d2 != null) {
                return Long.compare(d1.getTime(), d2.getTime());
            } else {
                JiePrint.print("日期轉換格式錯誤！");
            }
        } catch (ParseException e) {
            JiePrint.print(e);
        }
        return 0;
    }

    public static int timeIntervalSinceNowSecond(Date date) {
        long intervalMs = date.getTime() - System.currentTimeMillis();
        // Integer division truncates toward zero. For example, 1999 ms gives 0 and -1500 ms gives
        // -1.
        return (int) (intervalMs / 1000);
    }

    public static int timeIntervalSinceNowSecond(long milliSecond) {
        long intervalMs = milliSecond - System.currentTimeMillis();
        return (int) (intervalMs / 1000);
    }

    public static int timeIntervalSinceNowMinute(Date date) {
        long intervalMs = date.getTime() - System.currentTimeMillis();
        // Example: 150000 ms / 1000 = 150 s, then / 60 = 2 minutes, with the remaining 30 s
        // dropped.
        return (int) (intervalMs / 1000 / 60);
    }

    public static int timeIntervalSinceNowMinute(long milliSecond) {
        long intervalMs = milliSecond - System.currentTimeMillis();
        return (int) (intervalMs / 1000 / 60);
    }

    public static int timeIntervalSinceNowHour(Date date) {
        long intervalMs = date.getTime() - System.currentTimeMillis();
        // Example: 5400000 ms gives 5400 s, then 90 min, then 1 hour, so partial hours are
        // dropped.
        return (int) (intervalMs / 1000 / 60 / 60);
    }

    public static int timeIntervalSinceNowHour(long milliSecond) {
        long intervalMs = milliSecond - System.currentTimeMillis();
        return (int) (intervalMs / 1000 / 60 / 60);
    }

    //獲取現在時間的毫秒數
    public static long getTime() {
        // Equivalent to System.currentTimeMillis().
        Date date = new Date();
        return date.getTime();
    }


}
