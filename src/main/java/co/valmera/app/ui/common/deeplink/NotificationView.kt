package co.valmera.app.ui.common.deeplink

import co.valmera.app.ui.base.MvpView

/**
 * The screen a tapped push notification opens: it routes on the payload itself.
 */
interface NotificationView : MvpView
