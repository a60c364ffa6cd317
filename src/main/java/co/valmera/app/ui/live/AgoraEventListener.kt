/*
 * Declares the callbacks a live screen implements to follow the RTC engine: joining and leaving,
 * remote users and their video state, network and last-mile quality, connection state, statistics
 * and a first rendered frame. Every method is abstract, so an implementer must supply all fifteen,
 * even those it ignores.
 */
package co.valmera.app.ui.live

import io.agora.rtc.IRtcEngineEventHandler

/** What a live screen hears from the RTC engine (through [co.valmera.app.ui.live.rtc.EventBroadcaster]). */
interface AgoraEventListener {
    fun onLastmileProbeResult(result: IRtcEngineEventHandler.LastmileProbeResult?)
    fun onNetworkQuality(uid: Int, txQuality: Int, rxQuality: Int)
    fun onJoinChannelSuccess(channel: String?, uid: Int, elapsed: Int)
    fun onRemoteUserJoined(uid: Int)
    /**
     * Receives the connection state only; the broadcaster drops the engine's reason before calling
     * it.
     */
    fun onRtcStateChanged(what: Int)
    fun onLeaveChannel(stats: IRtcEngineEventHandler.RtcStats?)
    fun onFirstRemoteVideoFrame(uid: Int, width: Int, height: Int, elapsed: Int)
    fun onRemoteVideoStateChanged(uid: Int, state: Int)
    fun onUserJoined(uid: Int, elapsed: Int)
    fun onTextEvent(text: String?)
    fun onRtcStats(stats: IRtcEngineEventHandler.RtcStats?)
    fun onLocalVideoStats(stats: IRtcEngineEventHandler.LocalVideoStats?)
    fun onRemoteVideoStats(stats: IRtcEngineEventHandler.RemoteVideoStats?)
    fun onRemoteAudioStats(stats: IRtcEngineEventHandler.RemoteAudioStats?)
    fun onFirstFrameRendered(width: Int, height: Int, elapsed: Int)
}
