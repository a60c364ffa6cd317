package co.valmera.app.ui.common.offline.manager

import android.content.Context
import android.net.Uri
import androidx.fragment.app.FragmentManager
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadManager
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import java.util.concurrent.CopyOnWriteArraySet

/**
 * The offline videos' downloads, by their uri: which are downloaded or running, starting one
 * (through [OfflineVideoDownloadService]) or removing it, and telling listeners of each change.
 * [dataSourceFactory] is the cached source the player reads downloaded media through.
 */
open class DownloadHelper(
    context: Context,
    val dataSourceFactory: DataSource.Factory,
    private val downloadManager: DownloadManager
) {

    /** Hears when the downloads change. */
    interface Listener {
        fun onDownloadsChanged() {}
    }

    private val context: Context = context.applicationContext
    private val listeners = CopyOnWriteArraySet<Listener>()

    /** The known downloads by their media uri. */
    val downloads = HashMap<Uri, Download>()

    init {
        for (download in downloadManager.currentDownloads) {
            downloads[download.request.uri] = download
        }
        downloadManager.addListener(object : DownloadManager.Listener {
            override fun onDownloadChanged(downloadManager: DownloadManager, download: Download) {
                downloads[download.request.uri] = download
                listeners.forEach { it.onDownloadsChanged() }
            }

            override fun onDownloadRemoved(downloadManager: DownloadManager, download: Download) {
                downloads.remove(download.request.uri)
                listeners.forEach { it.onDownloadsChanged() }
            }
        })
    }

    fun addListener(listener: Listener) {
        listeners.add(listener)
    }

    fun removeListener(listener: Listener) {
        listeners.remove(listener)
    }

    fun isDownloaded(uri: Uri): Boolean = downloads[uri]?.state == Download.STATE_COMPLETED

    fun getDownloadRequest(uri: Uri): DownloadRequest? =
        downloads[uri]?.takeIf { it.state != Download.STATE_FAILED }?.request

    /**
     * Removes the download of [uri] when there is one; otherwise starts downloading it ([extension]
     * ".m3u8" is an HLS stream, anything else a single file), titled [name].
     */
    fun toggleDownload(fragmentManager: FragmentManager?, name: String?, uri: Uri, extension: String?,
                       renderersFactory: RenderersFactory?, foreground: Boolean) {
        val download = downloads[uri]
        if (download != null) {
            DownloadService.sendRemoveDownload(context, OfflineVideoDownloadService::class.java, download.request.id, foreground)
            return
        }
        val type = if (extension.equals(".m3u8", true) || uri.lastPathSegment?.endsWith(".m3u8") == true)
            DownloadRequest.TYPE_HLS else DownloadRequest.TYPE_PROGRESSIVE
        val request = DownloadRequest(uri.toString(), type, uri, emptyList(), null, Util.getUtf8Bytes(name ?: uri.toString()))
        DownloadService.sendAddDownload(context, OfflineVideoDownloadService::class.java, request, foreground)
    }

    /** Starts the downloads that were paused, e.g. when the app went to the background. */
    fun resume() {
        downloadManager.resumeDownloads()
    }
}
