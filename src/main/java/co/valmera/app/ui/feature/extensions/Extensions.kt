package co.valmera.app.ui.feature.extensions

import co.valmera.app.utils.Analytics

/** The API's 1/0 flags: YES is true, anything else false. */
fun Int.toBoolean(): Boolean = this == Analytics.YesNo.YES.value
