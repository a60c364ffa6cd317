/*
 * Fans out the engine's callbacks to AgoraEventListener instances kept in a copy-on-write list, so
 * listeners can be added or removed from any thread, even while an event is being delivered. Each
 * override forwards to the matching listener method, sometimes under another name or with fewer
 * arguments, and engine callbacks this class does not override never reach the listeners.
 */
package co.valmera.app.ui.live.rtc

import co.valmera.app.ui.live.AgoraEventListener
import io.agora.rtc.IRtcEngineEventHandler
import java.util.concurrent.CopyOnWriteArrayList

/** The engine's one event handler, passing each event on to every registered listener. */
class EventBroadcaster : IRtcEngineEventHandler() {

    private val listeners = CopyOnWriteArrayList<AgoraEventListener>()

    fun addListener(listener: AgoraEventListener?) {
        // Null and already-registered listeners are ignored, so adding the same one twice still
        // delivers each event to it once.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener)
    }

    fun removeListener(listener: AgoraEventListener?) {
        // Removing a null or unregistered listener does nothing.
        listeners.remove(listener)
    }

    override fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int) {
        listeners.forEach { it.onJoinChannelSuccess(channel, uid, elapsed) }
    }

    override fun onLeaveChannel(stats: RtcStats?) {
        listeners.forEach { it.onLeaveChannel(stats) }
    }

    override fun onUserJoined(uid: Int, elapsed: Int) {
        // Each listener gets onUserJoined and then onRemoteUserJoined for the same uid before the
        // next listener hears either.
        listeners.forEach {
            it.onUserJoined(uid, elapsed)
            it.onRemoteUserJoined(uid)
        }
    }

    override fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int) {
        listeners.forEach { it.onFirstRemoteVideoFrame(uid, width, height, elapsed) }
    }

    /**
     * The engine's first local frame reaches the listeners as onFirstFrameRendered.
     */
    override fun onFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
        listeners.forEach { it.onFirstFrameRendered(width, height, elapsed) }
    }

    /**
     * The reason and elapsed time are dropped; listeners get only the uid and state.
     */
    override fun onRemoteVideoStateChanged(uid: Int, state: Int, reason: Int, elapsed: Int) {
        listeners.forEach { it.onRemoteVideoStateChanged(uid, state) }
    }

    override fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int) {
        listeners.forEach { it.onNetworkQuality(uid, txQuality, rxQuality) }
    }

    override fun onLastmileProbeResult(result: LastmileProbeResult?) {
        listeners.forEach { it.onLastmileProbeResult(result) }
    }

    override fun onRtcStats(stats: RtcStats?) {
        listeners.forEach { it.onRtcStats(stats) }
    }

    override fun onLocalVideoStats(stats: LocalVideoStats?) {
        listeners.forEach { it.onLocalVideoStats(stats) }
    }

    override fun onRemoteVideoStats(stats: RemoteVideoStats?) {
        listeners.forEach { it.onRemoteVideoStats(stats) }
    }

    override fun onRemoteAudioStats(stats: RemoteAudioStats?) {
        listeners.forEach { it.onRemoteAudioStats(stats) }
    }

    override fun onConnectionStateChanged(state: Int, reason: Int) {
        listeners.forEach { it.onRtcStateChanged(state) }
    }
}
