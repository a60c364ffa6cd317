/*
 * Describes one permission prompt: type, title, text and image id, defaulting to NULL, empty
 * strings and -1.
 */
package co.valmera.app.data.model.base

import rebus.permissionutils.PermissionEnum as PermissionType

class Permissions (var permissionType: PermissionType = PermissionType.NULL, var permissionTitle: String = "", var permissionText : String = "", var permissionImage : Int = -1)
