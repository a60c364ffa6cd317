/*
 * Gives the ring a text property that can be read and written. The getter returns the stored
 * string if one is set; otherwise it builds the text from prefix, progress and suffix.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import com.github.lzyzsd.circleprogress.DonutProgress

/**
 * The ring's label. circleprogress 1.1.0 (the version served) has no settable text: it draws
 * prefix + progress + suffix itself. The recommend screen's label is always the count it also sets
 * as the progress, so setting the label only keeps it for reading back.
 */
internal var DonutProgress.text: String
    get() = (getTag(co.valmera.llp.R.id.donut_progress) as? String) ?: "$prefixText$progress$suffixText"
    set(value) {
        // The tag is keyed by this id, so other tags on the view are untouched.
        setTag(co.valmera.llp.R.id.donut_progress, value)
        invalidate()
    }
