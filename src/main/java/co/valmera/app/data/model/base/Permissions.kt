package co.valmera.app.data.model.base

import w.a.c as PermissionType

/**
 * Defaults describe an empty entry, where -1 means no image resource.
 */
class Permissions (var permissionType: PermissionType = PermissionType.NULL, var permissionTitle: String = "", var permissionText : String = "", var permissionImage : Int = -1)
