/*
 * Holds a session's settings as plain mutable fields with a getter and setter each, and checks
 * nothing, so an index set out of range is kept as it is. It starts with no channel, profile index
 * 2, statistics on and every mirror mode at 0, which VideoProfileHelper maps to auto.
 */
package co.valmera.app.ui.live.rtc

/**
 * A live session's encoding settings: the channel, the video profile (an index into the
 * resolutions), whether statistics are collected, and the mirror modes (indexes into
 * VideoProfileHelper.getMirrorModes()) of the local view, remote views and the encoded stream.
 */
class VideoEncodingProfile {
    private var channelName: String? = null
    private var profileIndex = 2
    private var statsEnabled = true
    private var localMirrorMode = 0
    private var remoteMirrorMode = 0
    private var encoderMirrorMode = 0

    fun getChannelName(): String? = channelName
    fun setChannelName(name: String?) { channelName = name }
    fun getProfileIndex(): Int = profileIndex
    fun setProfileIndex(index: Int) { profileIndex = index }
    fun isStatsEnabled(): Boolean = statsEnabled
    fun setStatsEnabled(enabled: Boolean) { statsEnabled = enabled }
    fun getLocalMirrorMode(): Int = localMirrorMode
    fun setLocalMirrorMode(mode: Int) { localMirrorMode = mode }
    fun getRemoteMirrorMode(): Int = remoteMirrorMode
    fun setRemoteMirrorMode(mode: Int) { remoteMirrorMode = mode }
    fun getEncoderMirrorMode(): Int = encoderMirrorMode
    fun setEncoderMirrorMode(mode: Int) { encoderMirrorMode = mode }
}
