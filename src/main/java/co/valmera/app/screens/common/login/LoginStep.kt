/*
 * handleNext defaults to a no-op, so handleBack is the only method every page must implement.
 */
package co.valmera.app.screens.common.login

/**
 * A page of the bottom-sheet login (LoginBottomSheetActivity): the sheet's next button and the
 * back key go to the page shown.
 */
interface LoginStep {

    /** The next button; a page without one does nothing. */
    fun handleNext() {}

    fun handleBack()
}
