/*
 * Stand-in for the PermissionUtils library's PermissionEnum (com.github.rebus007:PermissionUtils),
 * which no registry here serves: the runtime permissions the app asks for. Only the constants and
 * members the app's built code uses are here. As in the library, toString() gives the manifest
 * permission and fromManifestPermission maps it back.
 */
package rebus.permissionutils;

import android.Manifest;

public enum PermissionEnum {
    CAMERA(Manifest.permission.CAMERA),
    READ_CONTACTS(Manifest.permission.READ_CONTACTS),
    WRITE_CONTACTS(Manifest.permission.WRITE_CONTACTS),
    RECORD_AUDIO(Manifest.permission.RECORD_AUDIO),
    READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
    WRITE_EXTERNAL_STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE),
    RECEIVE_SMS(Manifest.permission.RECEIVE_SMS),
    SEND_SMS(Manifest.permission.SEND_SMS),
    NULL("");

    private final String permission;

    PermissionEnum(String permission) {
        this.permission = permission;
    }

    @Override
    public String toString() {
        return permission;
    }

    /** The constant whose manifest permission is {@code value}, or NULL. */
    public static PermissionEnum fromManifestPermission(String value) {
        for (PermissionEnum p : values()) {
            if (p.permission.equalsIgnoreCase(value)) {
                return p;
            }
        }
        return NULL;
    }
}
