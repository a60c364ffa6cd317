/*
 * Gathers the screens' small shared helpers: Timber logging, toasts and snackbars, progress
 * dialogs, intents for links, calls, SMS, mail and sharing, Indian-grouped number formats, byte
 * sizes, the upload limit, batch-list copies and the timetable's day strip. Everything is static.
 * The one shared state is progressDialog, which showProgressDialog sets and hideProgressDialog
 * dismisses and clears, so both run on the main thread. Every intent goes through start, which
 * adds FLAG_ACTIVITY_NEW_TASK for non-Activity contexts and shows a toast instead of crashing when
 * no app handles the intent.
 */
package co.valmera.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.calendarview.VerticalDayModelSelected;
import rebus.permissionutils.PermissionEnum;
import timber.log.Timber;

/**
 * Error logging and the small feedback the screens give: toasts, messages, a progress dialog;
 * with it the little helpers the screens share: drawables, links, calls, messages, sharing,
 * number and size formats, file checks and the day strip of the timetable.
 */
public class ErrorLogger {

    /** Largest file a user may attach: 40 MB. */
    private static final long MAX_FILE_SIZE = 40L * 1024 * 1024;
    /** Space offline videos may take: 1000 MB. */
    private static final long STORAGE_LIMIT = 1000L * 1024 * 1024;
    /** The dates of the day list, as the screens' R.string.date_format reads them. */
    private static final String DAY_DATE_FORMAT = "yyyy-MM-dd";
    /** Amounts are rupees, grouped the Indian way (1,00,000). */
    private static final Locale INDIA = new Locale("en", "IN");

    /** The dialog of showProgressDialog, until hideProgressDialog. */
    private static ProgressDialog progressDialog;

    /**
     * log, logException and logError all pass only the throwable to Timber at error level, so the
     * three behave the same.
     */
    public static void log(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void logError(Throwable throwable) {
        Timber.e(throwable);
    }

    /** Logs which file is about to be uploaded. */
    public static void logFile(Context context, File file) {
        if (file != null) {
            // File.length() gives 0 for a file that doesn't exist, so the line still prints,
            // showing 0 bytes.
            Timber.d("Preparing %s (%d bytes)", file.getAbsolutePath(), file.length());
        }
    }

    /** Same as {@link #logFile(Context, File)}. */
    public static void processFile(Context context, File file) {
        logFile(context, file);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, View root, String message) {
        // A Snackbar needs a view to anchor to; without one, the message falls back to a toast on
        // the activity.
        if (root != null) {
            Snackbar.make(root, message, Snackbar.LENGTH_SHORT).show();
        } else {
            showToast(activity, message);
        }
    }

    /**
     * This dialog is returned but not kept in progressDialog, so hideProgressDialog won't dismiss
     * it; the caller must dismiss it itself.
     */
    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(co.valmera.llp.R.string.loading));
        // Not cancelable, so back presses and outside taps leave it up until code dismisses it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** The permissions named by their manifest names, e.g. "android.permission.CAMERA". */
    public static PermissionEnum[] toPermissionEnums(String... manifestPermissions) {
        PermissionEnum[] permissions = new PermissionEnum[manifestPermissions.length];
        for (int i = 0; i < manifestPermissions.length; i++) {
            // The result keeps the order of the names given, with one entry per name.
            permissions[i] = PermissionEnum.fromManifestPermission(manifestPermissions[i]);
        }
        return permissions;
    }

    /** Shows a progress dialog over the activity, replacing one shown before. */
    public static void showProgressDialog(Activity activity, String message, String title) {
        // Hiding first dismisses a dialog still showing from an earlier call, whose reference
        // would otherwise be overwritten and lost.
        hideProgressDialog();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(title);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /** Dismisses the dialog of showProgressDialog, if one is showing. */
    public static void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its window is already gone with the activity
                Timber.w(e);
            }
        }
        // Cleared in every case, so a later showProgressDialog starts fresh and no dismissed
        // dialog stays referenced.
        progressDialog = null;
    }

    /**
     * The drawable, sized to itself, so it also serves where bounds are needed, e.g. as the icon
     * of TextView.setError.
     */
    public static Drawable getDrawable(@DrawableRes int drawableRes, Context context) {
        Drawable drawable = ContextCompat.getDrawable(context, drawableRes);
        // Bounds are set only for a positive intrinsic size; drawables without one, such as a
        // plain colour reporting -1, come back with no bounds.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        return drawable;
    }

    /** Same as {@link #getDrawable(int, Context)}: the icon beside a field's error. */
    public static Drawable getRequiredErrorIcon(@DrawableRes int drawableRes, Context context) {
        return getDrawable(drawableRes, context);
    }

    /** Opens the link in the browser (or the app that handles it). */
    public static void openUrl(Context context, String url) {
        // Null or empty links are ignored silently, with no toast.
        if (url == null || url.isEmpty()) {
            return;
        }
        start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Same as {@link #openUrl(Context, String)}. */
    public static void openLink(Context context, String url) {
        openUrl(context, url);
    }

    /** Opens the dialer with the number filled in. */
    public static void makeCall(Context context, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return;
        }
        // Uri.fromParts escapes the number, so characters like '#' or spaces stay part of it
        // instead of breaking the tel: URI.
        start(context, new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", mobile, null)));
    }

    /** Opens the messaging app with a new SMS to the number. */
    public static void sendSms(Context context, String mobile) {
        if (mobile == null || mobile.isEmpty()) {
            return;
        }
        // ACTION_SENDTO with an smsto: URI limits handlers to messaging apps and opens a draft
        // rather than sending.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", mobile, null)));
    }

    /** Opens the mail app with a new mail to the address. */
    public static void sendEmail(Context context, String email) {
        if (email == null || email.isEmpty()) {
            return;
        }
        // The mailto: scheme with ACTION_SENDTO limits the handlers to mail apps.
        start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
    }

    /** Offers the link to the apps that share text. */
    public static void shareUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        // A null chooser title leaves the system default, and the chooser appears on every call
        // instead of remembering an app.
        start(context, Intent.createChooser(intent, null));
    }

    /** Puts the text on the clipboard and says so. */
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // With no clipboard service, nothing is copied and no "Copied" toast shows.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
            showToast(context, "Copied");
        }
    }

    /** Rupee amounts in whole rupees, e.g. 1250 as "₹1,250". */
    public static NumberFormat getCurrencyFormat() {
        NumberFormat format = NumberFormat.getCurrencyInstance(INDIA);
        // With zero fraction digits, values are rounded with NumberFormat's half-even rule rather
        // than cut: 1250.5 gives "₹1,250" and 1251.5 gives "₹1,252".
        format.setMinimumFractionDigits(0);
        format.setMaximumFractionDigits(0);
        return format;
    }

    /** Counts grouped the Indian way, e.g. 150000 as "1,50,000". */
    public static NumberFormat getNumberFormat() {
        // Each call returns a new instance, so changing its settings affects no other caller.
        return NumberFormat.getNumberInstance(INDIA);
    }

    /** A size in bytes for people, e.g. 1536 as "1.5 KB" and 1048576000 as "1000 MB". */
    public static String formatSize(long bytes) {
        // Below 1024 bytes there is no unit to divide into, so the count prints as is; 512 gives
        // "512 B".
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        // Divides by 1024 per step and stops at TB. unit starts at -1, so the first division lands
        // on KB. 2^50 bytes gives "1024 TB".
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        // Whole values drop the decimal, so 1024 gives "1 KB" and 2560 gives "2.5 KB";
        // Locale.ENGLISH keeps a dot as the separator whatever the device language.
        String number = size == Math.floor(size)
                ? String.valueOf((long) size) : String.format(Locale.ENGLISH, "%.1f", size);
        return number + " " + units[unit];
    }

    /** How much space (bytes) downloaded videos may take. */
    public static long getStorageLimit() {
        return STORAGE_LIMIT;
    }

    /** Whether the file is small enough to attach (40 MB at most). */
    public static boolean isFileSizeValid(File file) {
        // The 40 MB cap is inclusive, so a file of exactly 41943040 bytes is allowed.
        return file.length() <= MAX_FILE_SIZE;
    }

    /** Same as {@link #isFileSizeValid(File)}. */
    public static boolean isFileSizeAllowed(File file) {
        return isFileSizeValid(file);
    }

    /**
     * The days from {@code range} days before the given day to {@code range} days after it, so the
     * given day sits at index {@code range}. Each has its short day name ("Mon"), day of month,
     * date (yyyy-MM-dd) and short month name ("Jan").
     */
    public static ArrayList<VerticalDayModelSelected> buildDayList(Calendar day, int range) {
        // Fresh formatters are made per call because SimpleDateFormat keeps mutable state and
        // isn't thread-safe; Locale.ENGLISH fixes the day and month names whatever the device
        // language.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DAY_DATE_FORMAT, Locale.ENGLISH);
        SimpleDateFormat dayFormat = new SimpleDateFormat("EEE", Locale.ENGLISH);
        SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.ENGLISH);
        // Working on a clone leaves the caller's calendar unchanged.
        Calendar calendar = (Calendar) day.clone();
        calendar.add(Calendar.DAY_OF_MONTH, -range);
        ArrayList<VerticalDayModelSelected> days = new ArrayList<>();
        // Runs 2*range+1 times: range 3 gives 7 days with the given day at index 3, range 0 gives
        // just that day, and a negative range gives an empty list. Calendar.add carries across
        // month and year ends, so the month name changes partway through the list where needed.
        for (int i = 0; i <= 2 * range; i++) {
            days.add(new VerticalDayModelSelected(dayFormat.format(calendar.getTime()),
                    calendar.get(Calendar.DAY_OF_MONTH), dateFormat.format(calendar.getTime()),
                    monthFormat.format(calendar.getTime()), false));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /** A copy of the list with a copy of each batch, so changing the copies leaves the list be. */
    public static ArrayList<BatchList> copyList(List<BatchList> batches) {
        ArrayList<BatchList> copy = new ArrayList<>();
        // A batch whose clone throws CloneNotSupportedException goes in as the same object, so
        // changes to that entry do reach the original.
        for (BatchList batch : batches) {
            try {
                copy.add((BatchList) batch.clone());
            } catch (CloneNotSupportedException e) {
                copy.add(batch);
            }
        }
        return copy;
    }

    private static void start(Context context, Intent intent) {
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.w(e);
            showToast(context, "No app found to open this");
        }
    }
}
