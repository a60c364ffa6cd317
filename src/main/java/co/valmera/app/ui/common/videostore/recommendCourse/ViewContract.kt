/*
 * Callbacks the recommendation presenter drives: goBack after a successful send, showError with
 * the text to show when sending fails.
 */
package co.valmera.app.ui.common.videostore.recommendCourse

import co.valmera.app.ui.base.MvpView

/**
 * The screen that recommends a store course to students; it closes once the recommendation is
 * sent.
 */
interface ViewContract : MvpView {

    fun goBack()

    fun showError(errorMessage: String)
}
