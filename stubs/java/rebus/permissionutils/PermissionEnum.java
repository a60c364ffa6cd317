/*
 * Stand-in for the PermissionUtils library's PermissionEnum (com.github.rebus007:PermissionUtils),
 * which no registry here serves: the runtime permissions the app asks for. Only the constants the
 * app's built code uses are here.
 */
package rebus.permissionutils;

public enum PermissionEnum {
    NULL
}
