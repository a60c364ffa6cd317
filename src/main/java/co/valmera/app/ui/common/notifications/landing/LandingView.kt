package co.valmera.app.ui.common.notifications.landing

import co.valmera.app.data.model.notifications.landing.LandingScreenResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * Where a notification lands when tapped: the screens on offer, with their parameters.
 */
interface LandingView : MvpView {

    fun showLandingScreens(model: LandingScreenResponseModel?)
}
