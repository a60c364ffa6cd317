package co.valmera.app.ui.common.deeplink

import co.valmera.app.ui.base.MvpView

/**
 * The screen that opens a web link into the app: it routes by who is signed in and needs nothing
 * more from its presenter.
 */
interface DeeplinkView : MvpView
