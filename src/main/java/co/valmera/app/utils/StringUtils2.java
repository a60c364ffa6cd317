package co.valmera.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Text helpers for the screens: dates from the API's formats into display formats.
 */
public class StringUtils2 {

    /** Reformats a date from one pattern to another; text that doesn't parse is returned as it is. */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toFormat, Locale.getDefault())
                    .format(new SimpleDateFormat(fromFormat, Locale.getDefault()).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
