package co.valmera.app.ui.common.jwplayer

import android.content.Context
import android.util.AttributeSet
import com.longtailvideo.jwplayer.JWPlayerView
import m.l.a.k.e
import m.l.a.o.g1.s0
import m.l.a.o.n0

class CustomJWPlayerView : JWPlayerView, s0 {

    private var activeListener: ActivePlayerListener? = null

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        // Registers this view as its own s0 listener on the player
        if (!isInEditMode) a(this)
        setControls(true)
    }

    constructor(context: Context, config: e) : super(context, config) {
        a(this)
    }

    interface ActivePlayerListener {
        fun onPlayerAttached(player: JWPlayerView)
    }

    fun setActivePlayerListener(listener : ActivePlayerListener) {
        activeListener = listener
    }

    override fun a(event: n0?) {
        activeListener?.onPlayerAttached(this)
    }

}
