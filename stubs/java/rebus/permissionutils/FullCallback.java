/*
 * Stand-in for the PermissionUtils library's FullCallback (com.github.rebus007:PermissionUtils),
 * which no registry here serves: the result of a PermissionManager request.
 */
package rebus.permissionutils;

import java.util.ArrayList;

public interface FullCallback {
    void result(ArrayList<PermissionEnum> permissionsGranted, ArrayList<PermissionEnum> permissionsDenied,
                ArrayList<PermissionEnum> permissionsDeniedForever, ArrayList<PermissionEnum> permissionsAsked);
}
