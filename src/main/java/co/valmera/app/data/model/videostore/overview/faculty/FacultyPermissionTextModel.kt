/*
 * Pairs one permission text with a flag saying whether it is allowed.
 */
package co.valmera.app.data.model.videostore.overview.faculty

data class FacultyPermissionTextModel(
    val permissionText:String,
    val isAllowed : Boolean
)
