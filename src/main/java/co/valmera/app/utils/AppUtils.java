package co.valmera.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** Batch-code rules and date helpers of the batch form. */
public class AppUtils {

    /** A batch code made from a batch name: its letters and digits, upper-cased. */
    public static String toBatchCode(String name) {
        if (name == null) {
            return "";
        }
        return name.replaceAll("[^A-Za-z0-9]", "").toUpperCase(Locale.ROOT);
    }

    public static boolean isAlphaNumeric(String text) {
        return text != null && !text.isEmpty() && text.matches("[A-Za-z0-9]+");
    }

    public static String formatMillis(long millis, String format) {
        return formatDate(new Date(millis), format);
    }

    public static String formatDate(Date date, String format) {
        return date == null ? "" : dateFormat(format).format(date);
    }

    /** The date in text (in format) as a Calendar; today's when it doesn't parse. */
    public static Calendar parseToCalendar(String date, String format) {
        Calendar calendar = Calendar.getInstance();
        if (date == null) {
            return calendar;
        }
        try {
            Date parsed = dateFormat(format).parse(date);
            if (parsed != null) {
                calendar.setTime(parsed);
            }
        } catch (ParseException ignored) {
        }
        return calendar;
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (pattern.contains("'Z")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }
}
