/*
 * Turns API values into display text and back. Every date method ends in dateFormat, which builds
 * a new SimpleDateFormat for each call in the device locale and switches to UTC only for patterns
 * with a quoted 'Z'. API timestamps and device-local patterns therefore share one set of helpers.
 * Timers, minute counts and durations all go through durationSeconds, which accepts "HH:mm:ss",
 * "mm:ss" or bare seconds and gives 0 for anything else. Each one-line alias delegates to a single
 * implementation, so a change in behaviour is made in that one method. The other helpers check
 * typed input and map booleans to view states.
 */
package co.valmera.app.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;

import androidx.core.text.HtmlCompat;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import co.valmera.app.data.model.base.NameId;
import co.valmera.llp.R;

/**
 * Text helpers for the screens: dates from the API's formats into display formats, numbers,
 * durations, amounts, checks of typed text, and the small view states that follow from them.
 */
public class StringUtils {

    /** The calling codes of the SIM countries the app meets, as "ISO:code"; India when unknown. */
    private static final String[] COUNTRY_CODES = {"IN:91", "US:1", "CA:1", "GB:44", "AE:971", "SA:966", "QA:974",
            "KW:965", "OM:968", "BH:973", "SG:65", "MY:60", "AU:61", "NZ:64", "NP:977", "BD:880", "LK:94", "PK:92",
            "ZA:27", "NG:234", "KE:254", "DE:49", "FR:33"};
    /**
     * getCountryCode returns this when neither the SIM nor the network reports a country, or when
     * the reported country is not in COUNTRY_CODES.
     */
    private static final String DEFAULT_COUNTRY_CODE = "91";

    /** Reformats a date from one pattern to another; text that doesn't parse is returned as it is. */
    public static String formatDate(String date, String fromFormat, String toFormat) {
        // Null is turned away here because the parser would throw a NullPointerException, which
        // the ParseException catch below does not handle.
        if (date == null) {
            return "";
        }
        try {
            // Parsing uses fromFormat's zone and formatting uses toFormat's zone, so going from a
            // quoted-'Z' pattern to a plain one moves the time from UTC into the device's zone;
            // parse reads only as much text as the pattern needs and ignores what trails.
            return dateFormat(toFormat).format(dateFormat(fromFormat).parse(date));
        } catch (ParseException e) {
            // Input that doesn't parse is shown as it came, so the screen shows the raw value
            // instead of a blank.
            return date;
        }
    }

    /** A date in the pattern; "" for none. */
    public static String formatDate(Date date, String format) {
        return date == null ? "" : dateFormat(format).format(date);
    }

    /** A time in milliseconds in the pattern. */
    public static String formatDate(long millis, String format) {
        return dateFormat(format).format(new Date(millis));
    }

    public static String formatMillis(long millis, String format) {
        return formatDate(millis, format);
    }

    /** A date in the pattern of a value sent to the API (UTC when the pattern ends in a quoted 'Z'). */
    public static String formatApiDate(Date date, String format) {
        // Delegates unchanged, so UTC comes only from dateFormat's quoted-'Z' check; a pattern
        // without one formats in the device zone.
        return formatDate(date, format);
    }

    public static String formatDisplayTime(Date date, String format) {
        return formatDate(date, format);
    }

    /** Now, in the pattern. */
    public static String formatCurrentDate(String format) {
        return formatDate(new Date(), format);
    }

    public static String formatCurrentTime(String format) {
        return formatDate(new Date(), format);
    }

    /** Reformats a date; "" for none, and the text as it is when it doesn't parse. */
    public static String convertDateFormat(String date, String fromFormat, String toFormat) {
        return formatDate(date, fromFormat, toFormat);
    }

    public static String convertDate(String date, String fromFormat, String toFormat) {
        return formatDate(date, fromFormat, toFormat);
    }

    /** Reformats an online test's time, which the API gives in UTC whatever the pattern says. */
    public static String convertTestDateFormat(String date, String fromFormat, String toFormat) {
        if (date == null) {
            return "";
        }
        SimpleDateFormat from = dateFormat(fromFormat);
        // The source is read in UTC even when its pattern has no quoted 'Z', unlike formatDate.
        // The output still uses toFormat's zone, so a "10:00" UTC source shows as 15:30 on a
        // device set to UTC+5:30.
        from.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return dateFormat(toFormat).format(from.parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** The date a text gives in the pattern; null for none or text that doesn't parse. */
    public static Date parseDate(String date, String format) {
        // Both null and "" give null, so callers need only one check.
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        try {
            return dateFormat(format).parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /** A date the API sent (UTC when the pattern ends in a quoted 'Z'); null when it doesn't parse. */
    public static Date parseApiDate(String date, String format) {
        return parseDate(date, format);
    }

    /** The date a text gives as a Calendar; null for none or text that doesn't parse. */
    public static Calendar parseCalendar(String date, String format) {
        Date parsed = parseDate(date, format);
        if (parsed == null) {
            return null;
        }
        // The Calendar takes the device's default zone and locale whatever zone the text was
        // parsed in; only the instant carries over.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(parsed);
        return calendar;
    }

    public static Calendar toCalendar(String date, String format) {
        return parseCalendar(date, format);
    }

    /** Now moved by a number of days, into the past or the future, in milliseconds. */
    public static long getDayOffsetMillis(int days, boolean past) {
        // The int product of the sign and days is widened to long before it is multiplied by
        // DAY_IN_MILLIS. Example: days 2 with past true gives now minus 172,800,000 ms.
        return System.currentTimeMillis() + (past ? -1 : 1) * days * DateUtils.DAY_IN_MILLIS;
    }

    /** A time of day ("14:05" or "14:05:00") as "02:05 PM"; text that doesn't parse as it is. */
    public static String formatTime(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        // "HH:mm:ss" fails on "14:05", which then falls through to "HH:mm"; "14:05:00" is parsed
        // by the first pattern.
        for (String format : new String[]{"HH:mm:ss", "HH:mm"}) {
            try {
                // Input is read with English digits, while the AM/PM marker of the output follows
                // the device locale; parsing is lenient, so "25:00" rolls over to "01:00 AM".
                return new SimpleDateFormat("hh:mm aa", Locale.getDefault())
                        .format(new SimpleDateFormat(format, Locale.ENGLISH).parse(time));
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return time;
    }

    /** "5" as "05"; longer text as it is. */
    public static String padTwoDigits(String number) {
        // Null and "" come back unchanged, and "12" stays "12".
        return number != null && number.length() == 1 ? "0" + number : number;
    }

    /** Seconds left as "mm:ss", e.g. "75" as "01:15". */
    public static String formatTimer(String seconds) {
        // Minutes are not capped at 60: "3725" or "01:02:05" gives "62:05", and text
        // durationSeconds can't parse gives "00:00".
        int total = (int) durationSeconds(seconds);
        return String.format(Locale.ENGLISH, "%02d:%02d", total / 60, total % 60);
    }

    /** The whole minutes of a duration ("HH:mm:ss" or seconds). */
    public static int getMinutes(String duration) {
        // Example: "01:30:45" is 5445 seconds, so the result is 90.
        return (int) (durationSeconds(duration) / 60);
    }

    /** The seconds of a duration ("HH:mm:ss" or seconds), all of them. */
    public static int getSeconds(String duration) {
        // Hours and minutes are counted in too: "01:02:05" gives 3725, not 5.
        return (int) durationSeconds(duration);
    }

    /** A duration ("HH:mm:ss" or seconds) as "1 hr 5 min", "5 min 3 sec" or "45 sec". */
    public static String formatDuration(String duration) {
        long seconds = durationSeconds(duration);
        // Each branch drops the smallest unit: "3725" gives "1 hr 2 min" and loses the 5 seconds,
        // "75" gives "1 min 15 sec", and text that doesn't parse gives "0 sec".
        if (seconds >= 3600) {
            return String.format(Locale.ENGLISH, "%d hr %d min", seconds / 3600, seconds % 3600 / 60);
        } else if (seconds >= 60) {
            return String.format(Locale.ENGLISH, "%d min %d sec", seconds / 60, seconds % 60);
        }
        return String.format(Locale.ENGLISH, "%d sec", seconds);
    }

    /** A test's time taken ("HH:mm:ss" or seconds) in the app's words, as formatDuration. */
    public static String formatTimeTaken(String duration, Context context) {
        long seconds = durationSeconds(duration);
        // Uses the same thresholds and arithmetic as formatDuration, but the words come from
        // string resources that take long arguments.
        if (seconds >= 3600) {
            return context.getString(R.string.duration_hours_minutes, seconds / 3600, seconds % 3600 / 60);
        } else if (seconds >= 60) {
            return context.getString(R.string.duration_minutes_seconds, seconds / 60, seconds % 60);
        }
        return context.getString(R.string.duration_seconds, seconds);
    }

    /** A video duration limit in milliseconds as "1 Hr :30 Min", as the duration picker shows it. */
    public static String getDurationString(long millis) {
        // Integer division drops leftover seconds, and minutes are not padded: 5400000 is 90
        // minutes, "1 Hr :30 Min", and 3900000 gives "1 Hr :5 Min".
        long minutes = millis / 60000;
        return (minutes / 60) + " Hr :" + (minutes % 60) + " Min";
    }

    /** How far a time of today is: "Starts in 2 hours" or "Started 5 minutes ago"; "" when it doesn't parse. */
    public static String getRelativeTimeText(Context context, String time, String format) {
        Date date = parseDate(time, format);
        if (date == null) {
            return "";
        }
        long now = System.currentTimeMillis();
        // The span is rounded to whole minutes at the finest, measured against the same now used
        // for the choice below.
        CharSequence span = DateUtils.getRelativeTimeSpanString(date.getTime(), now, DateUtils.MINUTE_IN_MILLIS);
        // A time equal to now counts as started; only a strictly later time gets the "starts"
        // wording.
        return context.getString(date.getTime() > now ? R.string.relative_time_starts : R.string.relative_time_started, span);
    }

    /** "3 batches selected". */
    public static String getBatchesCountText(Context context, int count) {
        // count is passed twice: once to choose the plural form and once as the format argument
        // that fills in the number.
        return context.getResources().getQuantityString(R.plurals.batches_selected_count, count, count);
    }

    /** A count with the locale's grouping, e.g. 12345 as "12,345". */
    public static String formatNumber(long number) {
        // The device locale sets the grouping separator and digits, so the result may use
        // something other than a comma.
        return NumberFormat.getIntegerInstance().format(number);
    }

    /** The amount to pay: the tax is added on top only when the fee excludes it. */
    public static double getAmountWithTax(double amount, int taxType, double taxPercent) {
        // Any other tax type leaves the amount as it is. Example: 1000 at 18 percent, excluding
        // tax, gives 1180.
        if (taxType == Analytics.TaxType.FEES_EXCLUDING_TAX.getValue()) {
            return amount + amount * taxPercent / 100;
        }
        return amount;
    }

    /** A string resource's HTML (entities, bold) as styled text. */
    public static Spanned format(String html) {
        // Null becomes "" and gives an empty Spanned rather than an exception; legacy mode
        // separates block elements with blank lines.
        return HtmlCompat.fromHtml(html == null ? "" : html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** A push message's title when it has none: its type in words, e.g. "Batch announcement". */
    public static String getDefaultTitle(String type) {
        return TextUtils.isEmpty(type) ? "New notification" : formatNotificationType(type);
    }

    /** A notification type as words: "BATCH_ANNOUNCEMENT" as "Batch announcement". */
    public static String formatNotificationType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "";
        }
        // Underscores become spaces before the trim, so "_NEW_" gives "New"; a type made only of
        // underscores ends up empty and gives "".
        String words = type.replace('_', ' ').trim().toLowerCase(Locale.ENGLISH);
        return words.isEmpty() ? "" : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }

    /** The names of tags, comma separated. */
    public static String joinNames(List<? extends NameId> items) {
        // A null list gives ""; the names are joined in list order.
        if (items == null) {
            return "";
        }
        List<String> names = new ArrayList<>();
        for (NameId item : items) {
            names.add(item.getName());
        }
        return TextUtils.join(", ", names);
    }

    public static String getNames(List<? extends NameId> items) {
        return joinNames(items);
    }

    /** The items' texts with the separator between them. */
    public static String join(Collection<?> items, String separator) {
        // Each item is written as text with its toString().
        return items == null ? "" : TextUtils.join(separator, items);
    }

    /** The name a screen is tracked under: its class's simple name. */
    public static String nameOf(Object screen) {
        // The runtime class is used, so a subclass is tracked under its own name.
        return screen.getClass().getSimpleName();
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    public static boolean isTextNotEmpty(CharSequence text) {
        return !TextUtils.isEmpty(text);
    }

    /** Whether a search query matches a name: case-insensitive, and an empty query matches all. */
    public static boolean matchesQuery(String name, String query) {
        // Null and "" queries both match every name, including a null one.
        if (TextUtils.isEmpty(query)) {
            return true;
        }
        // A null name never matches a non-empty query; both sides are lower-cased in the device
        // locale, so "Phy" matches "Physics".
        return name != null && name.toLowerCase(Locale.getDefault()).contains(query.toLowerCase(Locale.getDefault()));
    }

    public static boolean contains(String text, String query) {
        return matchesQuery(text, query);
    }

    /** Whether an API flag is YES. */
    public static boolean isTrue(int flag) {
        // Any other flag value, including an unknown one, reads as false.
        return flag == Analytics.YesNo.YES.getValue();
    }

    public static boolean isYes(int flag) {
        return isTrue(flag);
    }

    public static boolean toBoolean(int flag) {
        return isTrue(flag);
    }

    /** Whether an index or count was found, i.e. is not negative. */
    public static boolean isValid(int index) {
        // 0 counts as valid; only negatives such as -1 count as not found.
        return index >= 0;
    }

    public static boolean isValidIndex(int index) {
        return isValid(index);
    }

    public static boolean isInvalid(int index) {
        return !isValid(index);
    }

    /** Whether a code is missing: none, or not above 0. */
    public static boolean isNotSet(Integer value) {
        // Zero and negatives count as unset, along with null.
        return value == null || value <= 0;
    }

    public static boolean hasValue(Integer value) {
        return !isNotSet(value);
    }

    public static boolean isGreaterThan(Integer value, int limit) {
        // Null is never greater, whatever the limit.
        return value != null && value > limit;
    }

    public static boolean isValidEmail(CharSequence text) {
        // The whole text must match the platform's e-mail pattern; containing an address is not
        // enough.
        return !TextUtils.isEmpty(text) && Patterns.EMAIL_ADDRESS.matcher(text).matches();
    }

    /** A mobile number: 10 to 13 digits, with an optional leading "+". */
    public static boolean isValidMobile(CharSequence text) {
        // Only the ends are trimmed: "+919876543210" passes, "98765 43210" fails on its inner
        // space, and a 9-digit number fails on length.
        return text != null && text.toString().trim().matches("\\+?[0-9]{10,13}");
    }

    /** A percentage from 0 to 100. */
    public static boolean isValidPercentage(String text) {
        // Null text throws on trim and ends in the catch, which returns false.
        try {
            double value = Double.parseDouble(text.trim());
            // "NaN" parses but fails both comparisons, so it is rejected; "1e2" parses to 100 and
            // is accepted.
            return value >= 0 && value <= 100;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }

    /** Whether a video resource plays on YouTube (any of the YouTube video types). */
    public static boolean isYoutubeType(String type) {
        // Matches both ShareHelper.VideoType values, "youtube_html" and "youtube_live", and any
        // other type containing "youtube" in any case.
        return type != null && type.toLowerCase(Locale.ENGLISH).contains("youtube");
    }

    /** VISIBLE when shown, else GONE. */
    public static int toVisibility(boolean shown) {
        // GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        return shown ? View.VISIBLE : View.GONE;
    }

    public static int getVisibility(boolean shown) {
        return toVisibility(shown);
    }

    public static int visibleIf(boolean shown) {
        return toVisibility(shown);
    }

    /** Enables a button, or disables and dims it. */
    public static void setButtonEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        // The view stays on screen at half opacity while disabled.
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        setButtonEnabled(view, enabled);
    }

    /** Draws the eye to a view with a short shake. */
    public static void highlightView(View view) {
        // The animation moves only the drawing; the view's layout position and touch area stay
        // where they are.
        TranslateAnimation shake = new TranslateAnimation(0, 10, 0, 0);
        shake.setDuration(400);
        // CycleInterpolator(3) swings the offset between -10 and +10 px three times within the 400
        // ms and ends where it started.
        shake.setInterpolator(new CycleInterpolator(3));
        view.startAnimation(shake);
    }

    public static void highlightError(View view) {
        highlightView(view);
    }

    /** The calling code of the SIM's (else the network's) country, e.g. "91"; India's when unknown. */
    public static String getCountryCode(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = telephony == null ? null : telephony.getSimCountryIso();
        // The network's country is used only when the SIM reports none.
        if (TextUtils.isEmpty(iso) && telephony != null) {
            iso = telephony.getNetworkCountryIso();
        }
        if (!TextUtils.isEmpty(iso)) {
            for (String entry : COUNTRY_CODES) {
                // The platform reports lowercase ISO codes, so the code is upper-cased before it
                // is matched against the "ISO:" prefix. The first entry wins: "in" gives "91" and
                // "us" gives "1".
                if (entry.startsWith(iso.toUpperCase(Locale.ENGLISH) + ":")) {
                    return entry.substring(entry.indexOf(':') + 1);
                }
            }
        }
        return DEFAULT_COUNTRY_CODE;
    }

    public static String getCountryZipCode(Context context) {
        return getCountryCode(context);
    }

    /** A contact's number as the app stores mobiles: digits only, without the country code or a leading 0. */
    public static String formatMobile(String mobile, String countryCode) {
        // Every non-digit is dropped first, including "+", spaces and dashes.
        String digits = mobile == null ? "" : mobile.replaceAll("[^0-9]", "");
        // The country code is removed only when more than 10 digits remain, so a 10-digit local
        // number that starts with it is kept: "+91 98765-43210" with "91" gives "9876543210".
        if (countryCode != null && digits.length() > 10 && digits.startsWith(countryCode)) {
            digits = digits.substring(countryCode.length());
        }
        // Leading zeros are removed only while more than 10 digits remain: "09876543210" gives
        // "9876543210", and a 10-digit number starting with 0 stays as it is.
        while (digits.length() > 10 && digits.startsWith("0")) {
            digits = digits.substring(1);
        }
        return digits;
    }

    /** A duration in seconds from "HH:mm:ss", "mm:ss" or a number of seconds; 0 when it doesn't parse. */
    private static long durationSeconds(String duration) {
        if (TextUtils.isEmpty(duration)) {
            return 0;
        }
        try {
            long seconds = 0;
            for (String part : duration.trim().split(":")) {
                // Each part multiplies the running total by 60 before it is added: "01:02:05"
                // gives (1×60+2)×60+5 = 3725 and "02:05" gives 125; fractions are cut, so "12.7"
                // gives 12.
                seconds = seconds * 60 + (long) Double.parseDouble(part);
            }
            return seconds;
        } catch (NumberFormatException e) {
            // One part that doesn't parse makes the whole result 0.
            return 0;
        }
    }

    /** A format for the pattern; a pattern with a quoted 'Z' is the API's UTC time. */
    private static SimpleDateFormat dateFormat(String pattern) {
        // A new instance is built for each call because SimpleDateFormat keeps mutable state and
        // can't be shared between threads.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Matches any pattern with a quote before Z, such as "yyyy-MM-dd'T'HH:mm:ss'Z'"; there the
        // Z is literal text, so the zone has to be set here for the time to be read as UTC.
        if (pattern.contains("'Z")) {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        return format;
    }
}
