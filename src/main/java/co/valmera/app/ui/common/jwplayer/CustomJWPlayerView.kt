/*
 * Wraps JWPlayerView so that one optional listener learns when the player is ready. Both
 * constructors register the view as its own ready listener, and onReady forwards the view to the
 * ActivePlayerListener that was set most recently.
 */
package co.valmera.app.ui.common.jwplayer

import android.content.Context
import android.util.AttributeSet
import com.longtailvideo.jwplayer.JWPlayerView
import com.longtailvideo.jwplayer.configuration.PlayerConfig
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents
import com.longtailvideo.jwplayer.events.ReadyEvent

class CustomJWPlayerView : JWPlayerView, VideoPlayerEvents.OnReadyListener {

    private var activeListener: ActivePlayerListener? = null

    /**
     * Used when the view is inflated from XML. The layout editor preview skips listener
     * registration, while player controls are always switched on.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Registers this view as its own s0 listener on the player
        if (!isInEditMode) addOnReadyListener(this)
        setControls(true)
    }

    constructor(context: Context, config: PlayerConfig) : super(context, config) {
        addOnReadyListener(this)
    }

    interface ActivePlayerListener {
        fun onPlayerAttached(player: JWPlayerView)
    }

    fun setActivePlayerListener(listener : ActivePlayerListener) {
        activeListener = listener
    }

    override fun onReady(event: ReadyEvent?) {
        // Nothing is forwarded if no listener has been set before the ready event fires.
        activeListener?.onPlayerAttached(this)
    }

}
