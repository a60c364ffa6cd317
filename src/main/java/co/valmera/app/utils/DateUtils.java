/*
 * Formats epoch milliseconds in a pattern through StringUtils, treating null, zero and negative
 * times as absent.
 */
package co.valmera.app.utils;

/** Dates given as epoch milliseconds, written in a pattern. */
public class DateUtils {

    /** The time (ms) in the pattern; "" for none (null or not above 0). */
    public static String formatDate(Long millis, String format) {
        if (millis == null || millis <= 0) {
            return "";
        }
        return StringUtils.formatDate(millis, format);
    }
}
