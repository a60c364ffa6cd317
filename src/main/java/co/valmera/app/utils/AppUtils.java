/*
 * Derives batch codes from names and hands date formatting and parsing to StringUtils, falling
 * back to the current time for unparseable text.
 */
package co.valmera.app.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Batch-code rules and date helpers of the batch form. */
public class AppUtils {

    /** A batch code made from a batch name: its letters and digits, upper-cased. */
    public static String toBatchCode(String name) {
        if (name == null) {
            return "";
        }
        // Drops everything but ASCII letters and digits, then upper-cases with Locale.ROOT so the
        // result doesn't vary with the device language; "Batch 7-a" becomes "BATCH7A".
        return name.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    public static boolean isAlphaNumeric(String text) {
        return text != null && !text.isEmpty() && text.matches("[A-Za-z0-9]+");
    }

    public static String formatMillis(long millis, String format) {
        return StringUtils.formatMillis(millis, format);
    }

    public static String formatDate(Date date, String format) {
        return StringUtils.formatDate(date, format);
    }

    /** The date in text (in format) as a Calendar; today's when it doesn't parse. */
    public static Calendar parseToCalendar(String date, String format) {
        Calendar calendar = StringUtils.parseCalendar(date, format);
        return calendar == null ? Calendar.getInstance() : calendar;
    }
}
