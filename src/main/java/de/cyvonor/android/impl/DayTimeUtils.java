/*
 * Turns millisecond or second timestamps, Date objects and date strings into display, log,
 * file-name and request texts, and parses strings back into Date objects, epoch milliseconds or
 * time spans. Most formatters are static fields built once and shared by every call.
 * convertIso8601, convertToIso8601, convertForFileName and getLocalTimeAsString build a new
 * SimpleDateFormat on each call instead. The static calendar is shared state that
 * getLocalTimeAsString overwrites. Texts for today and yesterday come from string resources read
 * through TboApplication.appContext, and several methods are instance methods that need a
 * DayTimeUtils object.
 */
package de.cyvonor.android.impl;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import de.cyvonor.swr3.app_implementation.common.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import timber.log.Timber;

/**
 * Helfer um Datumsinformationen in verschiedene Formate zu wandeln.
 * Außerdem gibt es diverse weitere Zeitangaben als Konstanten.
 *
 */
@SuppressWarnings("MagicNumber")
public class DayTimeUtils {

    /**
     * Durations in milliseconds. The int factors are multiplied first and the trailing 1000L makes
     * the last step long, so 100*7*24*60*60 = 60,480,000 still fits an int, and times 1000L gives
     * 60,480,000,000, which only a long can hold.
     */
    public static final long HUNDRED_WEEKS = 100 * 7 * 24 * 60 * 60 * 1000L;
    public static final long FIVE_WEEKS = 5 * 7 * 24 * 60 * 60 * 1000L;
    public static final long TWO_WEEKS = 2 * 7 * 24 * 60 * 60 * 1000L;
    public static final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000L;
    public static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    public static final long TWELVE_HOURS = 12 * 60 * 60 * 1000L;
    public static final long SIX_HOURS = 6 * 60 * 60 * 1000L;
    public static final long FIVE_HOURS = 5 * 60 * 60 * 1000L;
    public static final long THREE_HOURS = 3 * 60 * 60 * 1000L;
    public static final long TWO_HOURS = 2 * 60 * 60 * 1000L;
    public static final long ONE_HOUR = 60 * 60 * 1000L;
    public static final long HALF_HOUR = 30 * 60 * 1000L;
    public static final long THIRTY_MINUTES = 30 * 60 * 1000L;
    public static final long FIFTEEN_MINUTES = 15 * 60 * 1000L;
    public static final long TEN_MINUTES = 10 * 60 * 1000L;
    public static final long FIVE_MINUTES = 5 * 60 * 1000L;
    public static final long THREE_MINUTES = 3 * 60 * 1000L;
    public static final long TWO_MINUTES = 2 * 60 * 1000L;
    public static final long ONE_MINUTE = 60 * 1000L;
    public static final long THIRTY_SECONDS = 30 * 1000L;
    public static final long TWELVE_SECONDS = 12 * 1000L;
    public static final long TEN_SECONDS = 10 * 1000L;
    public static final long SEVEN_SECONDS = 7 * 1000L;
    public static final long THREE_SECONDS = 3 * 1000L;
    public static final long FIVE_SECONDS = 5 * 1000L;
    public static final long ONE_SECOND = 1000L;
    /**
     * Plain counts rather than milliseconds, used to split totals into minute and second parts.
     */
    public static final int SECONDS_PER_MINUTE = 60;
    /**
     * Double so that callers can divide milliseconds into fractional seconds instead of
     * truncating.
     */
    public static final double MILLIS_ONE_SECOND_DBL = 1000.0;
    public static final long HALF_SECOND = 500;
    /**
     * One Calendar shared by all callers; getLocalTimeAsString sets both its time and its zone on
     * every call, so its state after a call is whatever that call left.
     */
    private static final Calendar calendar = Calendar.getInstance();
    /**
     * Parses and prints the teaser timestamp text for formatDate(String), getDiffInMillis,
     * getDiffInMonth and toDateTimeStringIso. The trailing Z is a quoted literal, not a zone
     * pattern letter.
     */
    private static final SimpleDateFormat teaserDateFormatIn = new SimpleDateFormatThreadSafe("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.GERMANY);
    /**
     * Both use the device's default locale and default style, unlike the German-locale patterns
     * below, so their output and what parseExpires accepts follow the device settings.
     */
    private static final DateFormat dateFormat = DateFormat.getDateInstance();
    private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance();
    private static final DateFormat timeFormat = new SimpleDateFormatThreadSafe("HH:mm", Locale.GERMANY);
    private static final DateFormat timeHourFormat = new SimpleDateFormatThreadSafe("HH", Locale.GERMANY);
    private static final SimpleDateFormat logDateFormat = new SimpleDateFormatThreadSafe("dd.MM.yyyy HH:mm:ss", Locale.GERMANY);
    private static final SimpleDateFormatThreadSafe sortableDateWithHourAndMinute = new SimpleDateFormatThreadSafe("yyyy.MM.dd HH:mm", Locale.GERMANY);
    private static final SimpleDateFormat timeWithSeconds = new SimpleDateFormatThreadSafe("HH:mm:ss", Locale.GERMANY);
    private static final SimpleDateFormat timeWithHourMinutes = new SimpleDateFormatThreadSafe("HH:mm", Locale.GERMANY);
    /**
     * Prints the hour and minute fields of an instant, so an instant at 14:05 gives "14 Std. 5
     * Min.".
     */
    private static final SimpleDateFormat timeWithHourMinutesLabeled = new SimpleDateFormatThreadSafe("H' Std.' m' Min.'", Locale.GERMANY);
    private static final SimpleDateFormat timeWithMinutesLabeled = new SimpleDateFormatThreadSafe("m' Min.'", Locale.GERMANY);
    private static final SimpleDateFormat logTimeAndDate = new SimpleDateFormatThreadSafe("HH:mm:ss dd.MM.", Locale.GERMANY);
    private static final SimpleDateFormat veryShortLogDateFormat = new SimpleDateFormatThreadSafe("HH:mm", Locale.GERMANY);

    private static final SimpleDateFormat weatherDayFormat = new SimpleDateFormatThreadSafe("yyyy-MM-dd HH:mm:ss", Locale.GERMANY);

    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormatThreadSafe("dd.MM.yy", Locale.GERMANY);
    private static final SimpleDateFormat contentItemFormat = new SimpleDateFormatThreadSafe("dd.MM.yyyy", Locale.GERMANY);
    private static final SimpleDateFormat showListCallFormat = new SimpleDateFormatThreadSafe("yyyyMMdd", Locale.GERMANY);
    private static final SimpleDateFormat weatherDate = new SimpleDateFormatThreadSafe("dd. MMMM", Locale.GERMANY);
    private static final SimpleDateFormat weatherDay = new SimpleDateFormatThreadSafe("EEEE", Locale.GERMANY);
    /**
     * These two are plain SimpleDateFormat objects, not SimpleDateFormatThreadSafe.
     */
    private static final SimpleDateFormat trackingFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.GERMANY);
    private static final SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.GERMANY);

    private static final String VALUE_NOT_SET_WEEKDAY = "--";
    private static final String VALUE_NOT_SET_FULL_HOUR = "xx:xx";

    /**
     * US locale keeps digits and text independent of the device language.
     */
    private static final SimpleDateFormat pushDiagnosticDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    /**
     * Unquoted Z prints the numeric offset without a colon, such as +0100.
     */
    private static final SimpleDateFormat privacyProtocolUploadFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);

    /**
     * Passed as the zone ID to TimeZone.getTimeZone in convertForFileName and
     * getLocalTimeAsString, so those outputs do not follow the device zone.
     */
    public static final String TIMEZONE_UTC = "TIMEZONE_UTC";

    private static final int MONTHS_PER_YEAR = 12;
    private static final int HOURS_PER_DAY = 24;
    private static final int MINUTES_PER_HOUR = 60;

    private static final int MILLIS_PER_SECOND = 1000;

    /**
     * Convert a duration in milliseconds to a minute-String.
     * Example: "7_m"
     */
    @NonNull
    public static String getMinutesAsString(long durationInMs) {
        // Integer division truncates, so 419,999 ms gives 6 and the result is "6_m".
        final long minutesCount = durationInMs / ONE_MINUTE;

        return minutesCount + "_m";
    }

    public static String formatLogDateSeconds(final int secondsInEpoch) {
        // The 1000L literal widens the int seconds to long before multiplying, so large epoch
        // seconds do not overflow int.
        return logDateFormat.format(new Date(secondsInEpoch * 1000L));
    }

    public static String formatWidgetUpdateDate(final long dateInMs) {
        return dateTimeFormat.format(new Date(dateInMs));
    }

    public static String formatLogDate(final long timestampInMs) {
        return logDateFormat.format(new Date(timestampInMs));
    }

    public static String formatLogTimeAndDate(final long timestampInMs) {
        return logTimeAndDate.format(new Date(timestampInMs));
    }

    /**
     * Boxed overload; null gets a marker string instead of a Date.
     */
    public static String formatLogDate(final Long timestampInMs) {
        if (timestampInMs == null) {
            return "NULL_Long";
        }

        return logDateFormat.format(new Date(timestampInMs));
    }

    public static String sortableDateWithHourAndMinute(final Long timestampInMs) {
        if (timestampInMs == null) {
            return "NULL_Long";
        }

        return sortableDateWithHourAndMinute.format(new Date(timestampInMs));
    }

    public static String formatLogDate(final Date date) {
        if (date == null) {
            return "NULL_date";
        }

        return logDateFormat.format(date);
    }

    public static String formatTimeWithSeconds(final Date date) {
        if (date == null) {
            return "";
        }

        return timeWithSeconds.format(date);
    }

    public static String formatTimeWithSeconds(final Long timeStamp) {
        // Zero is treated as "not set" and shown as "---". The Long is handed straight to format,
        // which DateFormat accepts as a Number of epoch milliseconds.
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithSeconds.format(timeStamp);
    }

    public static String formatTimeWithHourMinutes(final Date date) {
        if (date == null) {
            return "";
        }

        return timeWithHourMinutes.format(date);
    }

    public static String formatTimeWithHourMinutes(final Long timeStamp) {
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithHourMinutes.format(timeStamp);
    }

    public static String formatTimeWithMinutesLabeled(final Long timeStamp) {
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithMinutesLabeled.format(timeStamp);
    }

    public static String formatTimeWithHourMinutesLabeled(final Long timeStamp) {
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithHourMinutesLabeled.format(timeStamp);
    }

    public static String formatLogTimeWithSeconds(final Date date) {
        if (date == null) {
            return "NULL_date";
        }

        return timeWithSeconds.format(date);
    }

    public static String formatLogTimeWithSeconds(final Long timeStamp) {
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithSeconds.format(timeStamp);
    }

    public static String formatWeatherDate(final long timeStamp) {
        return weatherDate.format(new Date(timeStamp));
    }

    public static String formatWeatherDay(final long timeStamp) {
        return weatherDay.format(new Date(timeStamp));
    }

    public static String getContentItemFormattedDate(final Long timestamp) {
        // Returns null for a missing or non-positive timestamp, so callers must handle a null
        // label.
        if (timestamp == null || timestamp <= 0) {
            return null;
        } else if (isToday(timestamp)) {
            // Upper-casing uses the default locale.
            return getContext().getString(R.string.today).toUpperCase();
        } else if (isYesterday(timestamp)) {
            return getContext().getString(R.string.yesterday).toUpperCase();
        }

        // Older dates, and any timestamp that is neither today nor yesterday, get dd.MM.yyyy.
        return contentItemFormat.format(timestamp);
    }

    public static String getPodcastItemFormattedDate(final Long timestamp) {
        if (timestamp == null || timestamp <= 0) {
            return null;
        } else {
            // The today and yesterday texts are inserted into the R.string.updated template, which
            // takes one format argument.
            String todayText = getContext().getString(R.string.today);
            if (isToday(timestamp)) {
                return getContext().getString(R.string.updated, todayText).toUpperCase();
            }
            String yesterdayText = getContext().getString(R.string.yesterday);
            if (isYesterday(timestamp)) {
                return getContext().getString(R.string.updated, yesterdayText).toUpperCase();
            }
        }

        return contentItemFormat.format(timestamp);
    }

    public static String getPlaylistItemFormattedTime(final Long timestamp) {
        if (timestamp == null || timestamp <= 0) {
            return null;
        } else if (isYesterday(timestamp)) {
            // Only yesterday's entries get a date prefix; today's entries and any older timestamp
            // fall through to the plain clock text below.
            return getContext().getString(R.string.playlist_date_time, getContext().getString(R.string.yesterday).toUpperCase(), timeWithHourMinutes.format(timestamp));
        }

        return getContext().getString(R.string.clock_format, timeWithHourMinutes.format(timestamp));
    }

    public static String formatLogTimeWithSeconds() {
        // Formats the current moment, read from a new Calendar in the default zone.
        return timeWithSeconds.format(Calendar.getInstance().getTime());
    }

    public static String formatLogDateVeryShort(final Date date) {
        if (date == null) {
            return "NULL_date";
        }

        return veryShortLogDateFormat.format(date);
    }

    public static String formatLogDateVeryShort(final long date) {
        // Zero is reported as "0_timestamp" rather than formatted as the epoch start.
        if (date == 0) {
            return "0_timestamp";
        }

        return veryShortLogDateFormat.format(new Date(date));
    }

    public static String formatLogTimeWithSeconds(final long timeStamp) {
        if (timeStamp == 0) {
            return "---";
        }

        return timeWithSeconds.format(timeStamp);
    }

    @VisibleForTesting
    public static Date convertIso8601(final String iso8601DateTime) {
        // Empty or null text returns null without logging.
        if (TextUtils.isEmpty(iso8601DateTime)) {
            return null;
        }

        // New formatter per call. Pattern letter Z parses an RFC 822 offset such as +0100, which
        // is why the colon is removed first.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        Date date = null;
        try {
            // Strip the colon from the zone offset (+01:00 -> +0100) so that 'Z' can parse it
            String formattedText = iso8601DateTime.replaceAll("([\\+-])([0-9]{2}):([0-9]{2})", "$1$2$3");
            // On failure the error is logged and date stays null, so callers get null for both
            // empty and unparsable input.
            date = simpleDateFormat.parse(formattedText);
        } catch (final ParseException e) {
            Timber.e("Date parsing error while formatting, %s", e);
        }

        return date;
    }

    @VisibleForTesting
    public static String convertToIso8601(long millis) {
        // Formats in the default zone with its numeric offset without a colon, so the output can
        // be fed back into convertIso8601 unchanged.
        final Date date = new Date(millis);
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        return simpleDateFormat.format(date);

    }

    public static String convertForFileName(long millis) {
        final Date date = new Date(millis);
        // Only digits, 14 characters long, for use inside file names; the default locale is used.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));
        return simpleDateFormat.format(date);
    }

    @NonNull
    public static String formatTimeForShowListCall(final Date date) {
        // Null yields an empty string plus an info log, so the method never returns null.
        if (date == null) {
            Timber.i("formatTime(), date == null");
            return "";
        }

        // Gives yyyyMMdd, such as 8 digits with no separators.
        return showListCallFormat.format(date);
    }

    @NonNull
    public String formatDate(final String dateIn) {
        if (TextUtils.isEmpty(dateIn)) {
            return "";
        }

        Date date;
        try {
            date = teaserDateFormatIn.parse(dateIn);
        } catch (final ParseException e) {
            return "";
        }

        if (date == null) {
            return "";
        }

        // Re-prints the parsed date in the device's default date style and locale.
        return dateFormat.format(date);
    }

    @NonNull
    public String formatDate(final Date date) {
        if (date == null) {
            Timber.i("formatDate(), date == null");
            return "";
        }

        return dateFormat.format(date);
    }

    @NonNull
    public static String formatTime(final long timeInMillis) {
        return formatTime(new Date(timeInMillis));
    }

    @NonNull
    public static String formatTime(final Date date) {
        if (date == null) {
            Timber.i("formatTime(), date == null");
            return "";
        }

        return timeFormat.format(date);
    }

    @NonNull
    public static String formatTimeToHour(final Date date) {
        if (date == null) {
            Timber.i("formatTime(), date == null");
            return "";
        }

        // Two-digit hour only, such as "07".
        return timeHourFormat.format(date);
    }

    public static String formatTimestampForPush(long timestamp) {
        return pushDiagnosticDateFormat.format(new Date(timestamp));
    }

    public static String formatTimestampForProtocolUpload(long timestamp) {
        // Uses the device default zone; the offset is printed so the receiver can rebuild the
        // instant.
        return privacyProtocolUploadFormat.format(new Date(timestamp));
    }

    /**
     * Returns end minus start in milliseconds, negative when end lies before start. Empty input or
     * a parse error gives 0, which is indistinguishable from equal times.
     */
    public long getDiffInMillis(final String endDate, final String startDate) {
        if (TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startDate)) {
            return 0L;
        }

        long millisDiff;
        try {
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(teaserDateFormatIn.parse(startDate));

            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(teaserDateFormatIn.parse(endDate));

            // Going through Calendar keeps the same instants, so this equals the difference of the
            // two parsed Date values.
            millisDiff = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();

        } catch (ParseException e) {
            Timber.e("Parsing issue!, %s", e);
            return 0L;
        }

        return millisDiff;
    }

    /**
     * Counts calendar months only, ignoring days: month indexes 10 in year Y and 1 in year Y+1
     * give 12*1 + 1 - 10 = 3, and two dates one day apart across a month boundary count as 1.
     */
    public long getDiffInMonth(final String endDate, final String startDate) {
        if (TextUtils.isEmpty(endDate) || TextUtils.isEmpty(startDate)) {
            return 0;
        }

        // Stays 0 if parsing throws, so empty input, parse errors and same-month dates all return
        // 0.
        long monthsDiff = 0;
        Calendar startCalendar;
        Calendar endCalendar;
        try {
            startCalendar = Calendar.getInstance();
            startCalendar.setTime(teaserDateFormatIn.parse(startDate));

            endCalendar = Calendar.getInstance();
            endCalendar.setTime(teaserDateFormatIn.parse(endDate));

            monthsDiff = MONTHS_PER_YEAR * (endCalendar.get(Calendar.YEAR) - startCalendar.get(Calendar.YEAR))
                    + endCalendar.get(Calendar.MONTH)
                    - startCalendar.get(Calendar.MONTH);
        } catch (ParseException e) {
            Timber.e("Parsing issue!, %s", e);
        }

        return monthsDiff;
    }

    /**
     * Package-private instance method. Takes seconds, not milliseconds.
     */
    String getLocalTimeAsString(final long timestampInSecUtc) {
        SimpleDateFormat simpleDateFormat;

        // MILLIS_PER_SECOND is an int, but the long operand makes the multiplication long.
        final Date date = new Date(timestampInSecUtc * MILLIS_PER_SECOND);

        // Writes to the shared static calendar; its zone stays changed for any later reader.
        calendar.setTime(date);
        calendar.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));

        // The printed hour and minute come from this formatter's zone, not the device zone.
        simpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TIMEZONE_UTC));

        return simpleDateFormat.format(calendar.getTime());
    }

    @NonNull
    public String toDateTimeStringIso(final Date date) {
        if (date == null) {
            return "";
        }

        return teaserDateFormatIn.format(date);
    }

    /**
     * Parses with the device-locale default date-time style. Null and unparsable input both return
     * 0.
     */
    public static long parseExpires(final String value) {
        long timeStamp = 0L;

        if (value == null) {
            return timeStamp;
        }

        try {
            final Date parsedDate = dateTimeFormat.parse(value);
            timeStamp = parsedDate.getTime();
        } catch (ParseException e) {
            return timeStamp;
        }

        return timeStamp;
    }

    public static String formatDurationForLog(final Long callLengthInMs) {
        if (callLengthInMs == null) {
            return "NULL_duration";
        }

        // Unboxes to the primitive overload after the null check.
        return formatDurationForLog(callLengthInMs.longValue());
    }

    /**
     * Shows the two largest non-zero units and drops the rest. 3,725,000 ms gives hours 1, minutes
     * 62 - 60 = 2, seconds 3725 - 62*60 = 5, so "1h 2m". 65,250 ms gives "1m 5s" and 1,500 ms
     * gives "1s 500ms".
     */
    public static String formatDurationForLog(final long callLengthInMs) {
        long milliSeconds;
        long seconds;
        long minutes;
        long hours;

        milliSeconds = callLengthInMs % ONE_SECOND;
        //noinspection IntegerDivisionInFloatingPointContext
        seconds = callLengthInMs / ONE_SECOND;
        //noinspection IntegerDivisionInFloatingPointContext
        minutes = callLengthInMs / ONE_MINUTE;
        //noinspection IntegerDivisionInFloatingPointContext
        hours = callLengthInMs / ONE_HOUR;

        // Each total was divided from the full duration, so the next larger unit is subtracted to
        // keep only the remainder within that unit.
        seconds = seconds - minutes * SECONDS_PER_MINUTE;
        minutes = minutes - hours * MINUTES_PER_HOUR;

        if (hours > 0) {
            if (minutes > 0) {
                return hours + "h " + minutes + "m";
            }

            // The returned text keeps its trailing space here and in the seconds-only branch.
            return hours + "h ";
        } else if (minutes > 0) {
            if (seconds > 0) {
                return minutes + "m " + seconds + "s";
            }

            return minutes + "m";
        } else if (seconds > 0) {
            if (milliSeconds > 0) {
                return seconds + "s " + milliSeconds + "ms";
            }

            return seconds + "s ";
        }

        // Reached for durations under one second and for negative durations, since no unit is then
        // greater than zero.
        return milliSeconds + "ms";
    }

    public static String formatDateForTracking(final long dateInMs) {
        // Zero is "not set" and gives an empty string.
        if (dateInMs == 0) {
            return "";
        }

        return trackingFormat.format(new Date(dateInMs));
    }

    /**
     * Hours appear only when non-zero: 3,725,000 ms gives "01:02:05", while 125,000 ms gives
     * "2:05", or "2:05 Min" when prefix is true.
     */
    public static String formatDuration(final long durationInMs, boolean prefix) {
        long seconds;
        long minutes;
        long hours;

        //noinspection IntegerDivisionInFloatingPointContext
        seconds = durationInMs / ONE_SECOND;
        //noinspection IntegerDivisionInFloatingPointContext
        minutes = durationInMs / ONE_MINUTE;
        //noinspection IntegerDivisionInFloatingPointContext
        hours = durationInMs / ONE_HOUR;

        seconds = seconds - minutes * SECONDS_PER_MINUTE;
        minutes = minutes - hours * MINUTES_PER_HOUR;
        if (hours > 0) {
            // Digits follow the device default locale.
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else if (prefix) {
            return String.format(Locale.getDefault(), "%d:%02d Min", minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%d:%02d", minutes, seconds);
        }
    }

    /**
     * Returns epoch milliseconds. On a parse error it logs the stack trace and returns the current
     * time, so callers cannot tell failure from a timestamp of now.
     */
    public static long formatIsoDate(final String isoDate) {
        try {
            final Date date = isoDateFormat.parse(isoDate);
            if (date != null) {
                return date.getTime();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return System.currentTimeMillis();
    }

    public static String formatIsoDateReadable(final String isoDate) {
        if (isoDate == null) {
            return "";
        }

        try {
            final Date date = isoDateFormat.parse(isoDate);
            if (date != null) {
                // The parsed millis are boxed into the Long overload, giving yyyy.MM.dd HH:mm.
                return sortableDateWithHourAndMinute(date.getTime());
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String formatIsoDateToString(Date date) {
        if (date == null) {
            return "";
        }

        return isoDateFormat.format(date);
    }

    /**
     * Shows only the largest whole unit, truncated: 125,000 gives "2m", 4,999 gives "4s", 999
     * gives "999ms".
     */
    public static String getAsMinSecOrMs(final Long timeInMs) {
        if (timeInMs == null) {
            return "NULL";
        }

        String strAge;

        long seconds = timeInMs / ONE_SECOND;
        long minutes = timeInMs / ONE_MINUTE;

        if (minutes > 0) {
            strAge = minutes + "m";
        } else if (seconds > 0) {
            strAge = seconds + "s";
        } else {
            strAge = timeInMs + "ms";
        }

        return strAge;
    }

    /**
     * Takes epoch seconds. Returns true for zero or negative values and for values strictly
     * between the two bounds below.
     */
    public static boolean isTimestampInReasonableRange(int streamStartUtc) {
        if (streamStartUtc <= 0) {
            // Everything is 1.1.1970 00:00
            return true;
        }

        Calendar startCal= Calendar.getInstance();
        Calendar endCal = Calendar.getInstance();

        // Calendar months are zero-based, so month 1 is February; the time of day stays that of
        // now.
        startCal.set(2000,1,1);
        endCal.set(2100,1,1);

        // The 1000L literal makes the product long, so no int overflow.
        long current = streamStartUtc * 1000L;

        if (startCal.getTimeInMillis() < current && endCal.getTimeInMillis() > current) {
            return true;
        }

        return false;
    }

    public static boolean isEvenMinute() {
        return (Calendar.getInstance().get(Calendar.MINUTE) % 2) == 0;
    }

    public static boolean isEvenSecond() {
        return (Calendar.getInstance().get(Calendar.SECOND) % 2) == 0;
    }

    public static boolean isSecondZero() {
        // SECOND only runs from 0 to 59, so this is true only at second 0.
        return (Calendar.getInstance().get(Calendar.SECOND) % 60) == 0;
    }

    public static boolean isFirstMinuteOfHour() {
        // True only when the minute field equals 1, at hh:01, not at hh:00.
        return Calendar.getInstance().get(Calendar.MINUTE) == 1;
    }

    public static int getCurrentMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }

    public static int getCurrentMinuteSixtel() {
        // Gives 0 to 5, the ten-second slot of the current minute: second 37 gives 3.
        return (Calendar.getInstance().get(Calendar.SECOND) / 10);
    }

    public static int getCurrentSecond() {
        return Calendar.getInstance().get(Calendar.SECOND);
    }

    private static boolean isToday(final long timestamp) {
        // Compares calendar days in the device's default time zone.
        return DateUtils.isToday(timestamp);
    }

    private static boolean isYesterday(final long timestamp) {
        // A timestamp counts as yesterday when the same moment 24 hours later falls on today.
        return DateUtils.isToday(timestamp + ONE_DAY);
    }

    private static Context getContext() {
        // All resource lookups above go through this static context.
        return TboApplication.appContext;
    }

    public static long getAsMinutes(final Long timeInMs) {
        if (timeInMs == null) {
            return 0L;
        }

        // Truncates toward zero; null gives 0.
        return timeInMs / ONE_MINUTE;
    }

    public static String getUpdatedAtDisplayString(long timestamp) {
        Calendar now = Calendar.getInstance(Locale.GERMANY);

        Calendar updatedAt = Calendar.getInstance(Locale.GERMANY);
        updatedAt.setTime(new Date(timestamp));

        String str = "";

        // Today and yesterday are the calendar days with their year, so an earlier year's day and
        // a day before New Year get their date. A time still to come gets an empty string.
        if (isToday(timestamp)) {
            // Today's timestamps show HH:mm followed by " Uhr", yesterday's show "gestern" and
            // other earlier ones show dd.MM.yy.
            str =  timeFormat.format(new Date(timestamp)) + " Uhr";
        }
        else if (isYesterday(timestamp)) {
            str =  "gestern";
        }
        else if (updatedAt.before(now)) {
            str = simpleDateFormat.format(new Date(timestamp));
        }

        return str;
    }
}
