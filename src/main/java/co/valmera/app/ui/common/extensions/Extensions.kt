/*
 * Small Kotlin extension checks for the API's yes/no integer flags and for text input.
 */
package co.valmera.app.ui.common.extensions

import android.util.Patterns
import co.valmera.app.utils.Analytics

/** The API's 1/0 flags. */
fun Int.isTrue(): Boolean = this == Analytics.YesNo.YES.value

fun Int.isFalse(): Boolean = this == Analytics.YesNo.NO.value

/** Text that is there and not blank. */
fun String?.isValidString(): Boolean = !isNullOrBlank()

/**
 * Trims the text before matching it against the platform's EMAIL_ADDRESS pattern; null or blank
 * text is false.
 */
fun String?.isValidEmail(): Boolean = isValidString() && Patterns.EMAIL_ADDRESS.matcher(this!!.trim()).matches()

/** Ten digits, starting with 6, 7, 8 or 9. */
fun String?.isValidIndianMobileNumber(): Boolean = this != null && Regex("[6-9][0-9]{9}").matches(this)
