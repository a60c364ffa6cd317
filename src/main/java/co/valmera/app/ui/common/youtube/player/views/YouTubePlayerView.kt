/*
 * Drives a YouTube IFrame player inside a WebView. Each playback command becomes a JavaScript call
 * posted to the main thread. The page calls back through a bridge whose events are also posted to
 * the main thread and passed to every registered player listener. setPlayerHtml must come before
 * the first initialize, which picks and loads the page only once. Full-screen state lives only in
 * this view, with its own listener set, and the page is never told of it.
 */
package co.valmera.app.ui.common.youtube.player.views

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import co.valmera.app.ui.common.youtube.player.YouTubePlayer
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerFullScreenListener
import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * A YouTube IFrame player in a WebView (the app's copy of android-youtube-player): the page is
 * the organisation's player HTML when one is set ([setPlayerHtml]), else a default IFrame API page;
 * the page reports its events through the "YouTubePlayerBridge" object. A custom UI can be laid
 * over it ([inflateCustomPlayerUi]); full screen is the view's state, told to its listeners.
 * It pauses with the screen and is released when the screen is destroyed.
 */
class YouTubePlayerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), LifecycleObserver, YouTubePlayer {

    private val webView = WebView(context)
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Keeps insertion order and holds no duplicates. Adding a listener that is already present
     * returns false, and each listener hears an event once.
     */
    private val listeners = LinkedHashSet<YouTubePlayerListener>()
    private val fullScreenListeners = LinkedHashSet<YouTubePlayerFullScreenListener>()
    private var playerHtml: String? = null
    private var customUi: View? = null
    private var fullScreen = false
    /**
     * Guards initialize so the settings, the bridge and the page are set up once; later calls only
     * add their listener.
     */
    private var initialized = false

    init {
        addView(webView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    /** The page to play in; null for the default IFrame API page. */
    fun setPlayerHtml(html: String?) {
        playerHtml = html
    }

    /** Lays the layout over the video and returns it. */
    fun inflateCustomPlayerUi(layoutId: Int): View {
        customUi?.let { removeView(it) }
        val view = LayoutInflater.from(context).inflate(layoutId, this, false)
        addView(view)
        customUi = view
        return view
    }

    @SuppressLint("SetJavaScriptEnabled", "AddJavascriptInterface")
    fun initialize(listener: YouTubePlayerListener) {
        // The listener is kept even on a repeat call, so it gets later events of the page already
        // loaded. An onReady that was already sent is not replayed.
        listeners.add(listener)
        if (initialized) return
        initialized = true
        webView.settings.javaScriptEnabled = true
        // Lets the page start playback from loadVideo without a tap inside the WebView.
        webView.settings.mediaPlaybackRequiresUserGesture = false
        webView.addJavascriptInterface(Bridge(), "YouTubePlayerBridge")
        // The YouTube base URL gives the inline page that origin for the IFrame API. playerHtml is
        // read only here, so setting it after the first initialize changes nothing.
        webView.loadDataWithBaseURL("https://www.youtube.com", playerHtml ?: DEFAULT_HTML, "text/html", "utf-8", null)
    }

    fun addPlayerListener(listener: YouTubePlayerFullScreenListener): Boolean = fullScreenListeners.add(listener)

    fun removePlayerListener(listener: YouTubePlayerFullScreenListener): Boolean = fullScreenListeners.remove(listener)

    fun isFullScreen(): Boolean = fullScreen

    fun enterFullScreen() {
        // Returns early when the view is already in that state, so listeners hear each real change
        // once and toggleFullScreen can flip freely.
        if (fullScreen) return
        fullScreen = true
        fullScreenListeners.forEach { it.onYouTubePlayerEnterFullScreen() }
    }

    fun exitFullScreen() {
        if (!fullScreen) return
        fullScreen = false
        fullScreenListeners.forEach { it.onYouTubePlayerExitFullScreen() }
    }

    fun toggleFullScreen() = if (fullScreen) exitFullScreen() else enterFullScreen()

    /**
     * The id and time are written into the script text. For example, loadVideo("abc", 12.5f) runs
     * loadVideo('abc', 12.5) in the page, which also reports the id back through sendVideoId.
     */
    override fun loadVideo(videoId: String, startSeconds: Float) = js("loadVideo('$videoId', $startSeconds)")

    override fun cueVideo(videoId: String, startSeconds: Float) = js("cueVideo('$videoId', $startSeconds)")

    override fun play() = js("playVideo()")

    override fun pause() = js("pauseVideo()")

    override fun mute() = js("mute()")

    override fun unMute() = js("unMute()")

    override fun setVolume(volumePercent: Int) = js("setVolume($volumePercent)")

    override fun seekTo(time: Float) = js("seekTo($time)")

    override fun setPlaybackRate(playbackRate: Float) = js("setPlaybackRate($playbackRate)")

    override fun addListener(listener: YouTubePlayerListener): Boolean = listeners.add(listener)

    override fun removeListener(listener: YouTubePlayerListener): Boolean = listeners.remove(listener)

    private fun js(call: String) {
        // evaluateJavascript must run on the WebView's thread, and callers may be on any thread.
        // Posting to one Handler also keeps commands in the order they were made.
        mainHandler.post { webView.evaluateJavascript("javascript:$call", null) }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Only pauses; nothing here resumes playback when the screen starts again.
        pause()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {
        // Cleared first so that bridge events still queued on the handler find no listeners, since
        // each event copies the set only when it runs.
        listeners.clear()
        fullScreenListeners.clear()
        removeView(webView)
        webView.destroy()
    }

    private inner class Bridge {
        /**
         * Listeners get the view itself as the player, so they can send commands back.
         */
        private val player: YouTubePlayer get() = this@YouTubePlayerView

        /**
         * Bridge calls arrive on a WebView background thread, so each event is posted to the main
         * thread. Copying the set there lets a listener add or remove listeners while being told.
         */
        private fun each(block: (YouTubePlayerListener) -> Unit) = mainHandler.post { listeners.toList().forEach(block) }

        @JavascriptInterface
        fun sendReady() = each { it.onReady(player) }

        @JavascriptInterface
        fun sendStateChange(state: String) = each { it.onStateChange(player, state.toIntOrNull() ?: -1) }

        @JavascriptInterface
        fun sendPlaybackRateChange(rate: String) = each { it.onPlaybackRateChange(player, rate.toFloatOrNull() ?: 1f) }

        @JavascriptInterface
        fun sendError(error: String) = each { it.onError(player, error.toIntOrNull() ?: -1) }

        @JavascriptInterface
        fun sendVideoCurrentTime(seconds: String) = each { it.onCurrentSecond(player, seconds.toFloatOrNull() ?: 0f) }

        @JavascriptInterface
        fun sendVideoDuration(seconds: String) = each { it.onVideoDuration(player, seconds.toFloatOrNull() ?: 0f) }

        @JavascriptInterface
        fun sendVideoId(videoId: String) = each { it.onVideoId(player, videoId) }

        @JavascriptInterface
        fun sendApiChange() = each { it.onApiChange(player) }
    }

    companion object {
        /**
         * On state 1 the page sends the duration and restarts a 100 ms timer that reports the
         * current time; any other state stops the timer. The player vars leave autoplay and the
         * page's own controls off and keep playback inline.
         */
        private const val DEFAULT_HTML = """<!DOCTYPE html><html><head><meta name="viewport" content="width=device-width, initial-scale=1">
<style>html,body{margin:0;padding:0;width:100%;height:100%;background:#000;overflow:hidden}#player{width:100%;height:100%}</style></head>
<body><div id="player"></div><script src="https://www.youtube.com/iframe_api"></script><script>
var player;var timer;
function onYouTubeIframeAPIReady(){player=new YT.Player('player',{height:'100%',width:'100%',playerVars:{autoplay:0,controls:0,rel:0,showinfo:0,modestbranding:1,playsinline:1,iv_load_policy:3},
events:{onReady:function(){YouTubePlayerBridge.sendReady()},
onStateChange:function(e){YouTubePlayerBridge.sendStateChange(''+e.data);if(e.data==1){YouTubePlayerBridge.sendVideoDuration(''+player.getDuration());clearInterval(timer);timer=setInterval(function(){YouTubePlayerBridge.sendVideoCurrentTime(''+player.getCurrentTime())},100)}else{clearInterval(timer)}},
onPlaybackRateChange:function(e){YouTubePlayerBridge.sendPlaybackRateChange(''+e.data)},
onError:function(e){YouTubePlayerBridge.sendError(''+e.data)},
onApiChange:function(){YouTubePlayerBridge.sendApiChange()}}})}
function loadVideo(id,s){player.loadVideoById(id,s);YouTubePlayerBridge.sendVideoId(id)}
function cueVideo(id,s){player.cueVideoById(id,s);YouTubePlayerBridge.sendVideoId(id)}
function playVideo(){player.playVideo()}function pauseVideo(){player.pauseVideo()}
function mute(){player.mute()}function unMute(){player.unMute()}function setVolume(v){player.setVolume(v)}
function seekTo(t){player.seekTo(t,true)}function setPlaybackRate(r){player.setPlaybackRate(r)}
</script></body></html>"""
    }
}
