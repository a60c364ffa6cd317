/*
 * Immutable coach-mark content: id, text, call-to-action label and how many times to show it.
 */
package co.valmera.app.data.model.base

data class CoachMark(
    val coachMarkId: String? = null,

    val coachMarkText: String? = null,

    val ctaText: String? = null,

    val visibilityCount: Int? = null
)
