/*
 * Converts between the server form "yyyy-MM-dd'T'HH:mm:ss" and a display form that has a space in
 * place of the T, treating both as UTC, and formats relative and last-sync times for the UI. The
 * methods fail in different ways: some return null, one returns 0, one returns the current time
 * and one throws ParseException, so callers must know which one they use.
 */
package app.util;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.server.auditor.ssh.client.R;
import com.server.auditor.ssh.client.app.TermiusApplication;
import com.server.auditor.ssh.client.synchronization.SyncConstants;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateFormatUtils {
    /**
     * Each call returns a new UTC formatter, so callers never share a SimpleDateFormat instance,
     * which is not thread-safe.
     */
    public static SimpleDateFormat createUtcDateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /**
     * Returns null when the text does not match the server pattern.
     */
    public static Date parseServerDateTime(String dateTime) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Unlike parseServerDateTime, a parse failure comes out as a ParseException rather than null.
     */
    public static long parseServerDateTimeMillis(String dateTime) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));

        return format.parse(dateTime).getTime();
    }

    public static long parseDisplayDateTimeMillis(String dateTime) {
        if (dateTime == null || TextUtils.isEmpty(dateTime)) {
            return 0;
        }

        // Every T is replaced, so text in the server form becomes the display form and one pattern
        // parses both.
        dateTime = dateTime.replaceAll("T", " ");

        ParsePosition pp = new ParsePosition(0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        // This ParsePosition overload returns null instead of throwing, so unparseable text maps
        // to 0.
        Date date = sdf.parse(dateTime, pp);
        return date == null ? 0 : date.getTime();
    }

    public static Date millisToDate(long millis) {
        return new Date(millis);
    }

    public static long millisToDays(long millis) {
        // Integer division truncates, so 90,000,000 ms is about 1.04 days and gives 1.
        return millis / 1000 / 60 / 60 / 24;
    }

    public static String toServerDateTime(String dateTime) {
        if (dateTime == null) {
            return null;
        }

        // parseDisplayDateTime falls back to the current time, so unparseable input yields the
        // current moment in server form, never null.
        Date date = parseDisplayDateTime(dateTime);
        SimpleDateFormat format = createUtcDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return format.format(date);
    }

    public static Date parseDisplayDateTime(String dateTime) {
        SimpleDateFormat format = createUtcDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            return format.parse(dateTime);
        } catch (ParseException e) {
            return new Date();
        }
    }

    public static String formatDisplayDateTime(Date date) {
        SimpleDateFormat format = createUtcDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(date);
    }

    public static String toDisplayDateTime(String dateTime) {
        if (TextUtils.isEmpty(dateTime))
            return null;

        SimpleDateFormat serverFormat = createUtcDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        try {
            Date serverDate = serverFormat.parse(dateTime);
            return formatDisplayDateTime(serverDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return null;
    }

    private static Calendar getCurrentCalendar() {
        Date currentTime = new Date();
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentTime);

        return currentCalendar;
    }

    public static String formatLastSyncTime(String lastSyncTimeString) {
        try {
            Date lastSyncTime = SyncConstants.LastSyncTime.sLastSyncFormat.parse(lastSyncTimeString);
            Calendar lastSyncCal = Calendar.getInstance();
            lastSyncCal.setTime(lastSyncTime);

            // Compares day of year with the current calendar. On a match the today format is used;
            // otherwise the given string is returned unchanged. A parse failure gives an empty
            // string.
            if (lastSyncCal.get(Calendar.DAY_OF_YEAR) == getCurrentCalendar().get(Calendar.DAY_OF_YEAR)) {
                return SyncConstants.LastSyncTime.sLastSyncFomratToday.format(lastSyncTime);
            }

            return lastSyncTimeString;
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static CharSequence getRelativeTimeSpan(long utcMillis) {
        CharSequence relativeTimeSpanString = DateUtils.getRelativeTimeSpanString(utcMillis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS);
        // The exact text "0 days ago" is replaced by the localized today string; other spans are
        // returned as produced with day resolution.
        if (relativeTimeSpanString.equals("0 days ago")) {
            relativeTimeSpanString = TermiusApplication.getTermiusAppContext().getString(R.string.relative_day_today);
        }

        return relativeTimeSpanString;
    }
}
