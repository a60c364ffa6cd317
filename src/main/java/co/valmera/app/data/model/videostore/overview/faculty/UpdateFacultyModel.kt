/*
 * Request body that pairs a faculty id with an active flag.
 */
package co.valmera.app.data.model.videostore.overview.faculty

data class UpdateFacultyModel(
        val id: Int,
        val active: Int
)
