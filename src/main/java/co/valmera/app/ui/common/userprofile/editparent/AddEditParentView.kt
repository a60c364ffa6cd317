/*
 * The screen side of AddEditParentPresenter: it supplies the calling code that prefixes the typed
 * number and is told once a save succeeds.
 */
package co.valmera.app.ui.common.userprofile.editparent

import co.valmera.app.ui.base.MvpView

/**
 * The screen that adds a parent to a student, or renames one.
 */
interface AddEditParentView : MvpView {

    fun onParentSaved()

    /** The calling code the typed mobile number is in, "91". */
    fun getCountryZipCode(): String
}
