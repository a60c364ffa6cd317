package co.valmera.app.ui.tutor.batchdetails.resources.ytcustom

import co.valmera.app.ui.common.youtube.player.listeners.YouTubePlayerListener

/**
 * A YouTube player listener to extend: every event does nothing unless the subclass overrides it,
 * so YTPlayerActivity only writes the events it needs (onReady).
 */
abstract class AbstractPlayerListener : YouTubePlayerListener
