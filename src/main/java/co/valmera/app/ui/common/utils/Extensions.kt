/*
 * Small helpers: visibility from a Boolean, yes-flags and ids read from server values, a time
 * formatter and a shake animation.
 */
package co.valmera.app.ui.common.utils

import android.view.View

/** VISIBLE when true, GONE when false. */
fun Boolean.toVisibility(): Int = if (this) View.VISIBLE else View.GONE

/** VISIBLE when [visible], GONE otherwise. */
fun getVisibility(visible: Boolean): Int = visible.toVisibility()

/** True for the API's "yes" flag (1, "1", "true", "yes"). */
fun Int?.getBooleanFromString(): Boolean = this == 1

/**
 * Only "1", or "true" or "yes" in any case, counts as true; null and any other text are false.
 */
fun String?.getBooleanFromString(): Boolean =
        this != null && (this == "1" || this.equals("true", true) || this.equals("yes", true))

fun isNotNullOrEmpty(text: String?): Boolean = !text.isNullOrEmpty()

/** An id the server gave (positive); -1 / 0 / null mean none. */
fun isValidId(id: Int?): Boolean = id != null && id > 0

/** Milliseconds as "m:ss", or "h:mm:ss" from an hour up; negative times show as 0:00. */
fun formatTime(millis: Long): String {
    // Works in whole seconds. For example, 3725000 ms is 3725 s: 1 hour, 2 minutes and 5 seconds,
    // shown as "1:02:05"; 65000 ms gives "1:05".
    val totalSeconds = if (millis < 0) 0 else millis / 1000
    val hours = totalSeconds / 3600
    val minutes = (totalSeconds % 3600) / 60
    val seconds = totalSeconds % 60
    return if (hours > 0) String.format("%d:%02d:%02d", hours, minutes, seconds)
    else String.format("%d:%02d", minutes, seconds)
}

/** Shakes the view up and down briefly (to point at something the user missed). */
fun android.view.View.verticalShake() {
    // The offsets are in pixels and swing by shrinking amounts before ending at 0, so the view
    // finishes where it began.
    android.animation.ObjectAnimator.ofFloat(this, "translationY", 0f, 12f, -12f, 8f, -8f, 4f, -4f, 0f)
            .setDuration(500)
            .start()
}
