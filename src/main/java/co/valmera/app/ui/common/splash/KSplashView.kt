/*
 * Screen callbacks for the splash presenter. The view supplies the device country and time zone
 * for the org settings request and receives the settings, which may be null.
 */
package co.valmera.app.ui.common.splash

import co.valmera.app.data.model.splash.OrgSettingsResponse
import co.valmera.app.ui.base.MvpView

/**
 * The splash screen: it opens the login landing, with the organisation's settings once they are
 * loaded.
 */
interface KSplashView : MvpView {

    /** Opens the login landing with the default settings, as [launchAs] (0 mobile, 1 email). */
    fun openLogin(launchAs: Int = 0)

    fun onOrgSettingsLoaded(settings: OrgSettingsResponse.OrgSettings?)

    fun getDeviceCountry(): String

    fun getTimeZoneId(): String
}
