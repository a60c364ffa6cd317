/*
 * Stand-in for the PermissionUtils library's PermissionManager (com.github.rebus007:PermissionUtils),
 * which no registry here serves. As in the library: Builder() starts a request, ask(activity) asks
 * the platform for the permissions not yet granted (or answers at once when all are), and the
 * activity's onRequestPermissionsResult passes the answer to handleResult, which calls the callback.
 */
package rebus.permissionutils;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

public class PermissionManager {

    private static final int DEFAULT_KEY = 100;
    /** The request waiting for its answer in handleResult. */
    private static PermissionManager pending;

    private final ArrayList<PermissionEnum> permissions = new ArrayList<>();
    private FullCallback fullCallback;
    /**
     * The request code here is always DEFAULT_KEY, because this stub has no key(int) setter,
     * unlike the library's builder, which lets the caller choose the code that handleResult must
     * then match.
     */
    private int key = DEFAULT_KEY;

    public static PermissionManager Builder() {
        return new PermissionManager();
    }

    public PermissionManager permission(PermissionEnum... permissions) {
        this.permissions.addAll(Arrays.asList(permissions));
        return this;
    }

    public PermissionManager callback(FullCallback fullCallback) {
        this.fullCallback = fullCallback;
        return this;
    }

    public void ask(Activity activity) {
        ArrayList<String> toAsk = new ArrayList<>();
        for (PermissionEnum permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission.toString()) != PackageManager.PERMISSION_GRANTED) {
                toAsk.add(permission.toString());
            }
        }
        if (toAsk.isEmpty()) {
            answer(activity, new ArrayList<>(permissions), new ArrayList<>());
            return;
        }
        pending = this;
        ActivityCompat.requestPermissions(activity, toAsk.toArray(new String[0]), key);
    }

    public static void handleResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        PermissionManager manager = pending;
        if (manager == null || manager.key != requestCode) {
            return;
        }
        pending = null;
        ArrayList<PermissionEnum> granted = new ArrayList<>();
        ArrayList<PermissionEnum> denied = new ArrayList<>();
        for (PermissionEnum permission : manager.permissions) {
            int index = Arrays.asList(permissions).indexOf(permission.toString());
            boolean isGranted = index >= 0 && index < grantResults.length
                    ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                    : ContextCompat.checkSelfPermission(activity, permission.toString()) == PackageManager.PERMISSION_GRANTED;
            (isGranted ? granted : denied).add(permission);
        }
        manager.answer(activity, granted, denied);
    }

    private void answer(Activity activity, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied) {
        ArrayList<PermissionEnum> deniedForever = new ArrayList<>();
        for (PermissionEnum permission : denied) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission.toString())) {
                deniedForever.add(permission);
            }
        }
        if (fullCallback != null) {
            fullCallback.result(granted, denied, deniedForever, new ArrayList<>(permissions));
        }
    }
}
