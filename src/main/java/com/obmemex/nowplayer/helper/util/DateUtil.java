/*
 * Formats and parses times for display, and works out calendar-day relations in the HK zone. All
 * date formatting and parsing go through getSimpleDateFormat, which pins Constants.TIME_ZONE_HK.
 * Day-relative labels (today, tomorrow, a weekday or a date) come from getTodayTomorrow, which
 * compares against getNow through isSameDay; getDownloadExpiredDate chooses among these by the
 * distance in days. Most formatters catch exceptions and fall back to the raw milliseconds as a
 * string, while the parsers fall back to null, 0 or -1.
 */
package com.obmemex.nowplayer.helper.util;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.obmemex.nowplayer.R;
import com.obmemex.nowplayer.controller.Constants;
import com.obmemex.nowplayer.controller.NavigationHelper;
import com.obmemex.nowtv.nmaf.utilities.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtil {
    public static final int DATE_AFTER_PERIOD = 1;
    public static final int DATE_BETWEEN_PERIOD = 0;
    public static final int DATE_BEFORE_PERIOD = -1;

    public static String dateToString(Date date, String format) {
        if (date == null) {
            return "";
        }
        // Unlike formatCustomTime, day and month names here follow the app's current locale; only
        // the am/pm markers are replaced with lower case.
        SimpleDateFormat sdf = getSimpleDateFormat(format, LanguageUtil.getCurrentLocale());
        DateFormatSymbols symbols = new DateFormatSymbols(LanguageUtil.getCurrentLocale());
        symbols.setAmPmStrings(new String[]{"am", "pm"});
        sdf.setDateFormatSymbols(symbols);
        return sdf.format(date);
    }

    public static Date stringToDate(String dateString, String format) {
        // Parses with the device default locale but the HK zone. A ParseException yields null, so
        // callers must check the result.
        SimpleDateFormat sdf = getSimpleDateFormat(format, Locale.getDefault());
        try {
            return sdf.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String formatStandardTime(long time) {
        // "h" gives no leading zero on the hour (9:05 am), while formatStandardTimeFullDigit's
        // "hh" gives 09:05 am.
        return formatCustomTime(time, "h:mm a");
    }

    public static String formatStandardTimeFullDigit(long time) {
        return formatCustomTime(time, "hh:mm a");
    }

    public static String formatStandardDateMonth(long time) {

        try {
            // The language chooses the pattern: English gives day and abbreviated month, otherwise
            // a numeric month-day form with the 月 and 日 markers. Any failure returns the raw
            // milliseconds.
            return getSimpleDateFormat(LanguageUtil.isEnglish() ? "dd MMM" : "M月dd日",
                    LanguageUtil.getCurrentLocale()).format(time);

        } catch (Exception e) {

            return time + "";
        }
    }

    public static String formatStandardDate(long time) {

        try {
            return getSimpleDateFormat(LanguageUtil.isEnglish() ? "dd MMM yyyy" : "yyyy年M月dd日",
                    LanguageUtil.getCurrentLocale()).format(time);

        } catch (Exception e) {

            return time + "";
        }

    }

    public static String getFormatDayOfWeekForDate(long time) {
        try {
            // Upper-casing only changes scripts that have case, such as the English abbreviations.
            return getSimpleDateFormat(LanguageUtil.isEnglish() ? "EEE" : "EE",
                    LanguageUtil.getCurrentLocale()).format(time).toUpperCase();
        } catch (Exception e) {
            return time + "";
        }
    }

    public static String getFormatDayOfWeekForDateNormalCase(long time) {
        try {
            return getSimpleDateFormat(LanguageUtil.isEnglish() ? "EEE" : "EE",
                    LanguageUtil.getCurrentLocale()).format(time);
        } catch (Exception e) {
            return time + "";
        }
    }

    public static String formatCustomTime(long time, String pattern) {

        try {

            // An empty pattern makes getSimpleDateFormat return null; the resulting exception is
            // caught and the raw milliseconds are returned instead.
            final SimpleDateFormat simpleDateFormat = getSimpleDateFormat(pattern, Locale.getDefault());
            // English symbols with lower-case am/pm markers
            final DateFormatSymbols symbols = new DateFormatSymbols(Locale.ENGLISH);
            symbols.setAmPmStrings(new String[]{"am", "pm"});

            simpleDateFormat.setDateFormatSymbols(symbols);

            return simpleDateFormat.format(time);

        } catch (Exception e) {

            return time + "";

        }

    }

    public static String getFriendlyWeekday(long time_target) {

        // Uses NavigationHelper's root activity as the context, so it depends on that activity
        // being available.
        return getFriendlyWeekday(NavigationHelper.getRootActivity(), time_target, LanguageUtil.getCurrentLocale());

    }

    public static String getFriendlyWeekday(Context context, long time_target, Locale locale) {

        // Falls back to a weekday name only when the target is neither today nor tomorrow in HK
        // time.
        String title = getTodayTomorrow(context, time_target);

        if (TextUtils.isEmpty(title)) {

            final String language = locale.getLanguage().substring(0, 2).toUpperCase(Locale.US);

            return getSimpleDateFormat("en".equals(language) ? "EEE" : "EE", locale).format(time_target);

        }

        return title;
    }

    public static String getSportComingDate(Context context, long time_target) {

        String title = getTodayTomorrow(context, time_target);

        if (TextUtils.isEmpty(title)) {

            // The date pattern comes from the epg_othertimes_date string resource, so it follows
            // the app's resources.
            return getSimpleDateFormat(context.getString(R.string.epg_othertimes_date), LanguageUtil.getCurrentLocale()).format(time_target);

        }

        return title;
    }

    public static String getWidgetDateTitle(Context context, long time_target, Locale locale) {

        String title = getTodayTomorrow(context, time_target);

        if (TextUtils.isEmpty(title)) {

            final String language = locale.getLanguage().substring(0, 2).toUpperCase(Locale.US);

            final String dayOfWeek = getSimpleDateFormat("en".equals(language) ? "EEE" : "EE", locale).format(time_target);

            final String date = getSimpleDateFormat(context.getString(R.string.epg_othertimes_date), locale).format(time_target);

            // Weekday and date are joined with one space, both in the passed locale; today and
            // tomorrow replace the whole title.
            return dayOfWeek + " " + date;

        }

        return title;
    }

    /**
     * Helper method for sport schedule from today and tomorrow
     */
    private static String getTodayTomorrow(Context context, long time_target) {

        // "Tomorrow" is now plus 24 hours, compared by HK calendar day. Today is also compared by
        // HK calendar day.
        final long time_tmr = DateUtil.getHKCurrentTime().getTimeInMillis() + TimeUnit.DAYS.toMillis(1);

        // getNow is the current instant, so any target on the same HK calendar day, earlier or
        // later, counts as today. Targets of zero or less never match.
        if (DateUtil.isSameDay(time_target, DateUtil.getNow())) {

            return context.getResources().getString(R.string.tvguide_option_today);

        } else if (DateUtil.isSameDay(time_target, time_tmr)) {

            return context.getResources().getString(R.string.tvguide_option_tmr);

        } else

            return "";

    }

    /**
     * It allows you to generate millisecond from
     * year, month, day, hour, minute, second string by given date format
     *
     * @param format - pattern which refer to {@link SimpleDateFormat}
     * @param date   - string format source of date which follow given pattern
     * @return generated millisecond according to date sting with given format.
     */
    public static long parseWithFormat(String format, String date) {
        // Empty input and a parse failure both return 0. Parsing uses the current locale and the
        // HK zone.
        if (TextUtils.isEmpty(date) || TextUtils.isEmpty(format)) {
            return 0;
        }

        try {
            return getSimpleDateFormat(format, LanguageUtil.getCurrentLocale()).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Just for npx specific format date with would like to convert into millisecond
     */
    public static long parseNpxFormatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return -1;
        }
        // Empty input returns -1 here, but a non-empty string that fails to parse still returns 0
        // from parseWithFormat. The pattern expects year through seconds as fourteen digits.
        return parseWithFormat("yyyyMMddHHmmss", date);

    }


    public static long toStartOfDay(long raw) {
        // The instant is read in the HK zone, so the result is HK midnight of that day, not
        // device-local midnight.
        Calendar cal = DateUtil.getHKCurrentTime();
        cal.setTimeInMillis(raw);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    public static int getDateDiff(long root, long target) {
        // toDays truncates toward zero: 36 hours apart gives 1, and minus 36 hours gives -1.
        // Passing day starts from toStartOfDay makes this count calendar days.
        return (int) TimeUnit.MILLISECONDS.toDays(target - root);
    }

    public static boolean isSameDay(long date1, long date2) {

        // Zero or negative times never count as the same day, so an unset value compares false
        // even with itself.
        if (date1 <= 0 || date2 <= 0) {
            return false;
        }

        Calendar cal1 = DateUtil.getHKCurrentTime();
        cal1.setTimeInMillis(date1);
        Calendar cal2 = DateUtil.getHKCurrentTime();
        cal2.setTimeInMillis(date2);

        if ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR))
                && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH))
                && (cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH))) {

            return true;

        } else {

            return false;

        }

    }

    public static long getNow() {
        return DateUtil.getHKCurrentTime().getTimeInMillis();
    }

    public static String getDownloadExpiredDate(Context context, long expired) {

        Calendar rightnow = DateUtil.getHKCurrentTime();
        Calendar target = DateUtil.getHKCurrentTime();
        target.setTimeInMillis(expired);

        // Days are counted between HK calendar days, without sign, so past and future dates
        // are handled alike.
        int differenceYear = Math.abs(target.get(Calendar.YEAR) - rightnow.get(Calendar.YEAR));
        // Example: an expiry 4 HK days away gives differenceDay 4, so only the weekday name is
        // shown. One day away gives the tomorrow label plus the time. Ten days away falls through
        // to the full date. The friendly weekday uses the root activity and the current locale,
        // not the context passed in.
        int differenceDay = Math.abs(getDateDiff(toStartOfDay(rightnow.getTimeInMillis()), toStartOfDay(expired)));

        if (differenceYear <= 1 && (differenceDay <= 6)) {

            if (differenceDay > 2) {
                return dateToString(new Date(expired), LanguageUtil.isEnglish() ? "EEE" : "EE");

            } else {

                // dateToString with "h:mm a" gives lower-case am/pm.
                return String.format("%s %s", DateUtil.getFriendlyWeekday(expired), DateUtil.dateToString(new Date(expired), "h:mm a"));

            }

        }

        return DateUtil.dateToString(new Date(expired), context.getString(R.string.epg_othertimes_date));

    }


    public static Date addDays(Date date, int days) {

        Calendar cal = DateUtil.getHKCurrentTime();
        // The addition happens in the HK calendar, so a day here means a calendar day in that
        // zone.
        cal.setTime(date);
        cal.add(Calendar.DATE, days);

        // Logs the resulting milliseconds on every call.
        Log.d("added", String.valueOf(cal.getTimeInMillis()));

        return cal.getTime();
    }

    public static SimpleDateFormat getSimpleDateFormat(String format, Locale locale) {
        // Returns null for a null or empty pattern instead of throwing.
        if (TextUtils.isEmpty(format)) {

            return null;

        }

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, locale);

        simpleDateFormat.setTimeZone(Constants.TIME_ZONE_HK);

        return simpleDateFormat;

    }


    public static Calendar getHKCurrentTime() {
        return Calendar.getInstance(Constants.TIME_ZONE_HK);
    }

    public static String msToClockFormat(long ms) {

        // Example: 3,725,000 ms is 62 minutes, so it prints 01:02:05, while 125,000 ms prints
        // 02:05. Hours do not wrap at 24, so 25 hours prints 25:00:00.
        if (TimeUnit.MILLISECONDS.toMinutes(ms) >= 60) { //Condition where value incl Hrs

            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(ms),
                    TimeUnit.MILLISECONDS.toMinutes(ms) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(ms) % TimeUnit.MINUTES.toSeconds(1)
            );

        } else {

            return String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(ms),
                    TimeUnit.MILLISECONDS.toSeconds(ms) % TimeUnit.MINUTES.toSeconds(1)
            );

        }

    }
}
