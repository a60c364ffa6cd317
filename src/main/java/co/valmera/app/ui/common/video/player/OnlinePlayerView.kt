package co.valmera.app.ui.common.video.player

import co.valmera.app.ui.base.MvpView

/**
 * The online video player: it reports what is watched through its presenter and takes no
 * callbacks.
 */
interface OnlinePlayerView : MvpView
