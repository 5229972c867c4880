/*
 * Converts between date strings, Calendars and millisecond timestamps using fixed SimpleDateFormat
 * patterns. Most methods build a new formatter on each call, using the default locale and time
 * zone. Parse failures are only printed, so the Calendar still holds the current time and the
 * method returns "now" instead of throwing. getAgoTimeString turns the gap between a timestamp and
 * the current time into a compact elapsed-time string.
 */
package com.pelvania.tipsoi_smart_attendance.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class TimeUtil {

    /**
     * Locale.US keeps month names and the AM/PM marker in English whatever the device language.
     */
    private final static SimpleDateFormat DATE_FORMAT_WITH_TIME = new SimpleDateFormat("MMM d, yyyy, h:mm a", Locale.US);

    /**
     * Formats the given date to a string with time.
     * <p>
     * eg. Mar 2, 2016, 5:35 PM
     *
     * @param date date in timestamp
     *
     * @return formatted string.
     */
    public static String formatDateWithTime(long date) {
        // The long is autoboxed, and format accepts it as milliseconds since the epoch.
        return DATE_FORMAT_WITH_TIME.format(date);
    }

    public static String getDateTimeString(Calendar cal) {
        // HH is a 24-hour clock, so 5:35 PM formats as 17:35:00.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(cal.getTime());
    }

    public static String getDateString(Calendar cal) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(cal.getTime());
    }

    /**
     * Expects dashes, for example "2016-03-02 17:35:00"; any other shape returns a Calendar set to
     * the current time.
     */
    public static Calendar getDateTime(String s) {
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            cal.setTime(dateFormat.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * This pattern uses slashes, so a dashed string such as "2016-03-02 17:35:00" fails to parse
     * and the current time is returned.
     */
    public static Calendar getDate(String s) {
        Calendar cal = new GregorianCalendar();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        try {
            cal.setTime(dateFormat.parse(s));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return cal;
    }

    /**
     * Only the date is formatted, for example "Mar 2, 2016", with no time of day.
     */
    public static String getDateTimeString(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
        return dateFormat.format(cal.getTime());
    }

    /**
     * Calendar months are zero-based, so getDateFrom(2016, 2, 2) returns "2016-03-02".
     */
    public static String getDateFrom(int year, int month, int day) {
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(cal.getTime());
    }

    /**
     * The date is fixed and only the time is printed, so getTimeFrom(17, 5, 0) returns "17:05:00".
     * Calendar is lenient, so hour 25 rolls over to "01".
     */
    public static String getTimeFrom(int hour, int minute, int second) {
        Calendar cal = Calendar.getInstance();
        cal.set(2000, 1, 1, hour, minute, second);
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
        return dateFormat.format(cal.getTime());
    }

    /**
     * "---" passes through unchanged as a placeholder. Any other input is cut down to its time, so
     * "2016-03-02 17:35:00" becomes "17:35:00"; a null argument throws on equals.
     */
    public static String getTimeFrom(String s) {
        String time = "---";
        if (!s.equals("---")) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                cal.setTime(dateFormat.parse(s));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
            time = sdf.format(cal.getTime());
        }
        return time;
    }

    /**
     * Returns 0 when end is "---"; start is not checked for that value. For example, start
     * "2016-03-02 09:00:00" and end "2016-03-02 17:30:00" give 30,600,000 ms. The result is
     * negative when end is earlier than start.
     */
    public static long calculateHourDiffInMilis(String start, String end) {
        Calendar cal_start = Calendar.getInstance();
        Calendar cal_end = Calendar.getInstance();
        if (end.equals("---"))
            return 0;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            cal_start.setTime(dateFormat.parse(start));
            cal_end.setTime(dateFormat.parse(end));
        } catch (ParseException e) {
            // If either parse fails, that Calendar keeps the current time and the difference is
            // measured from or to now.
            e.printStackTrace();
        }

        long diff = cal_end.getTimeInMillis() - cal_start.getTimeInMillis();
        return diff;
    }

    public static String getAgoTimeString(String lastTimeString){

        Calendar oldCal = Calendar.getInstance();
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            oldCal.setTime(dateFormat.parse(lastTimeString));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // This is negative when the parsed time is in the future, which makes every unit negative
        // as well.
        long timeDiffInMilis = cal.getTimeInMillis() - oldCal.getTimeInMillis();

        //Ago time string parsing
        long days, hours, min, sec;
        String timeAgoString = "";
        long secondValue = 1000;

        sec = timeDiffInMilis / secondValue;
        min = sec / 60;
        hours = min / 60;
        days = hours / 24;

        // Minutes are shown only when the gap is under a day, and seconds only when hours%24 is
        // zero. For example, 125,000 ms gives sec 125, min 2, hours 0 and days 0, so the result is
        // "2 min 5 sec ago".
        timeAgoString = timeAgoString + ((days != 0) ? (days) + "D " : "");
        timeAgoString = timeAgoString + ((hours%24 != 0) ? (hours%24) + "H " : "");
        timeAgoString = timeAgoString + ((min%60 != 0 && days == 0) ? (min%60) + " min " : "");
        timeAgoString = timeAgoString + ((sec%60 != 0 && hours%24 == 0) ? (sec%60) + " sec" : "");
        // " ago" is appended only when some unit was added, so a gap under one second returns an
        // empty string.
        timeAgoString = timeAgoString + ((timeAgoString.length() != 0) ? " ago" : "");
        return timeAgoString;
    }
}
