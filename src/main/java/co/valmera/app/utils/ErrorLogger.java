package co.valmera.app.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import rebus.permissionutils.PermissionEnum;
import timber.log.Timber;

/**
 * Error logging and the small feedback the screens give: toasts, messages, a progress dialog.
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void logException(Throwable throwable) {
        Timber.e(throwable);
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showMessage(Activity activity, View root, String message) {
        if (root != null) {
            Snackbar.make(root, message, Snackbar.LENGTH_SHORT).show();
        } else {
            showToast(activity, message);
        }
    }

    public static ProgressDialog createProgressDialog(Activity activity) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(activity.getString(co.valmera.llp.R.string.loading));
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /** The permissions named by their constants, e.g. "CAMERA". */
    public static PermissionEnum[] createTags(String... tags) {
        PermissionEnum[] permissions = new PermissionEnum[tags.length];
        for (int i = 0; i < tags.length; i++) {
            permissions[i] = PermissionEnum.valueOf(tags[i]);
        }
        return permissions;
    }
}
