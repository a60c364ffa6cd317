/*
 * Resolves where the app's files live and downloads attachments into them. Every path goes through
 * storageRoot, which is the app's external files folder or, when that is unavailable, its internal
 * one. directory and getFile create missing folders along the way, so callers get a usable
 * location or null. An attachment's place is built from fileNameOf plus a folder that
 * attachmentPath puts under "attachments", and sourceFolder turns a batch, type and id into that
 * folder. downloadAttachment resolves the target on the caller's thread, runs download on a shared
 * two-thread pool and posts the outcome to the main looper.
 */
package co.valmera.app.utils

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import co.valmera.app.data.model.notices.history.Attachment
import co.valmera.app.ui.common.download.listener.DownloadCallback
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.Executors

/**
 * Where the app keeps files: downloaded attachments (one folder per batch, source or screen,
 * under the app's own external storage, which needs no permission, else its internal storage),
 * voice recordings, downloaded receipts and the internal files. Downloads run on a background
 * thread and report on the main thread.
 */
class FileStorageHelper {

    companion object {

        private const val ATTACHMENTS_DIR = "attachments"
        private const val AUDIO_DIR = "audio"

        /**
         * Built on first use and shared by all downloads, so one client and its connection pool
         * serve every request.
         */
        private val httpClient by lazy { OkHttpClient() }
        /**
         * At most two downloads run at once; further calls wait in the pool's queue until a thread
         * is free.
         */
        private val downloads by lazy { Executors.newFixedThreadPool(2) }
        /**
         * Results are posted through this handler so that callbacks may touch views.
         */
        private val mainThread by lazy { Handler(Looper.getMainLooper()) }

        /** The folder of the app's internal storage, e.g. to download into. */
        @JvmStatic
        fun getInternalRootPath(context: Context): String? = context.filesDir?.absolutePath

        /** The file of that name in the app's internal storage; it may not exist yet. */
        @JvmStatic
        fun getInternalFile(context: Context, fileName: String): File? {
            val root = getInternalRootPath(context) ?: return null
            // An empty name gives null rather than the internal folder itself.
            if (TextUtils.isEmpty(fileName)) return null
            return File(root, fileName)
        }

        /** A new, not yet existing file for a voice recording (MPEG-4 audio), or null if no folder can be made. */
        @JvmStatic
        fun createAudioFile(context: Context): File? {
            val dir = directory(context, AUDIO_DIR) ?: return null
            // Locale.ENGLISH keeps the stamp's digits ASCII in any device language, and the
            // milliseconds keep two recordings made in the same second apart. Only the File object
            // is made here; nothing is written.
            val stamp = SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.ENGLISH).format(Date())
            return File(dir, "AUD_$stamp.m4a")
        }

        /** The file at filePath under the app's storage (its folders made), e.g. for a downloaded receipt. */
        @JvmStatic
        fun getFile(context: Context, filePath: String): File? {
            val root = storageRoot(context) ?: return null
            // Leading slashes are dropped, so "/receipts/a.pdf" and "receipts/a.pdf" both land at
            // the same place under the storage root.
            val file = File(root, filePath.trimStart('/'))
            val parent = file.parentFile
            // Null when the parent folder is missing and cannot be made; a folder that already
            // exists is left as it is.
            if (parent != null && !parent.isDirectory && !parent.mkdirs()) return null
            return file
        }

        /**
         * Where the attachment is (or goes when downloaded) in the given folder, e.g. a batch id;
         * without a folder in the common attachments folder. Null when the attachment has neither
         * a file name nor a URL.
         */
        @JvmStatic
        @JvmOverloads
        fun getAttachmentFile(context: Context, attachment: Attachment, folder: String? = null): File? {
            // The name is resolved first, so an attachment without a name or URL makes no folder.
            val name = fileNameOf(attachment) ?: return null
            val dir = directory(context, attachmentPath(folder)) ?: return null
            return File(dir, name)
        }

        /** Where the attachment of a source (sourceType and sourceId, e.g. a homework) of a batch is kept. */
        @JvmStatic
        fun getAttachmentFile(context: Context, attachment: Attachment, batchId: String?,
                              sourceId: String?, sourceType: String?): File? =
            getAttachmentFile(context, attachment, sourceFolder(batchId, sourceId, sourceType))

        /**
         * An empty file counts as not downloaded. A download in progress writes to a ".part" file
         * beside the target, so it is never seen here as finished.
         */
        @JvmStatic
        fun isAttachmentDownloaded(context: Context, attachment: Attachment, folder: String?): Boolean =
            getAttachmentFile(context, attachment, folder)?.let { it.isFile && it.length() > 0 } ?: false

        @JvmStatic
        fun isAttachmentDownloaded(context: Context, attachment: Attachment, batchId: String?,
                                   sourceId: String?, sourceType: String?): Boolean =
            isAttachmentDownloaded(context, attachment, sourceFolder(batchId, sourceId, sourceType))

        /** Downloads the attachment's URL to its [getAttachmentFile] in the folder. */
        @JvmStatic
        fun downloadAttachment(context: Context, attachment: Attachment, folder: String?, callback: DownloadCallback?) {
            // Resolving the target here creates its folder on the calling thread, before the work
            // is queued.
            val target = getAttachmentFile(context, attachment, folder)
            val url = attachment.url
            if (target == null || TextUtils.isEmpty(url)) {
                // This failure is reported at once on the caller's thread. It is not posted the
                // way the result of a real download is.
                callback?.onFailure("Nothing to download")
                return
            }
            downloads.execute {
                // The network call blocks, so it runs on a pool thread and never on the main
                // thread.
                val error = download(url, target)
                mainThread.post {
                    if (error == null) callback?.onSuccess(target.absolutePath) else callback?.onFailure(error)
                }
            }
        }

        @JvmStatic
        fun downloadAttachment(context: Context, attachment: Attachment, batchId: String?, sourceId: String?,
                               sourceType: String?, callback: DownloadCallback?) =
            downloadAttachment(context, attachment, sourceFolder(batchId, sourceId, sourceType), callback)

        /** Writes the body of url to target (through a temporary file, so a broken download leaves nothing); null or the error. */
        private fun download(url: String, target: File): String? {
            // The partial file sits beside the target, e.g. "x.pdf.part", so the final rename
            // stays within one folder.
            val partial = File(target.parentFile, target.name + ".part")
            return try {
                // execute blocks until the response arrives. use closes the response on every
                // path, including the early return below, which leaves download itself because use
                // is inline.
                httpClient.newCall(Request.Builder().url(url).build()).execute().use { response ->
                    val body = response.body()
                    if (!response.isSuccessful || body == null) {
                        // A non-2xx answer gives e.g. "HTTP 404" and writes nothing.
                        return "HTTP ${response.code()}"
                    }
                    partial.outputStream().use { out -> body.byteStream().copyTo(out) }
                }
                // Any older copy is removed first, because File.renameTo may fail when the
                // destination already exists.
                if (target.exists()) target.delete()
                if (partial.renameTo(target)) null else "Could not save ${target.name}"
            } catch (e: IOException) {
                // A half-written partial file is removed, so the next attempt starts from nothing.
                partial.delete()
                // An exception's message may be null; its own text is the fallback.
                e.message ?: e.toString()
            } catch (e: IllegalArgumentException) {
                "Invalid URL $url"
            }
        }

        private fun fileNameOf(attachment: Attachment): String? {
            // The file name wins over the URL, and only its last part is kept, so "docs/a.pdf"
            // becomes "a.pdf".
            if (!TextUtils.isEmpty(attachment.fileName)) return File(attachment.fileName).name
            if (TextUtils.isEmpty(attachment.url)) return null
            return Uri.parse(attachment.url).lastPathSegment?.takeIf { it.isNotEmpty() }
        }

        /**
         * "/b1/" becomes "attachments/b1"; null or "" means the common attachments folder.
         */
        private fun attachmentPath(folder: String?): String =
            if (TextUtils.isEmpty(folder)) ATTACHMENTS_DIR else ATTACHMENTS_DIR + File.separator + folder!!.trim('/')

        /**
         * The order is batch, type, then id, with empty parts skipped. ("b1", "42", "homework")
         * gives "b1/homework/42", and (null, "42", "homework") gives "homework/42". All empty
         * gives "", which attachmentPath maps to the common folder.
         */
        private fun sourceFolder(batchId: String?, sourceId: String?, sourceType: String?): String =
            listOf(batchId, sourceType, sourceId).filter { !TextUtils.isEmpty(it) }.joinToString(File.separator)

        /**
         * getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
         * to internal storage.
         */
        private fun storageRoot(context: Context): File? = context.getExternalFilesDir(null) ?: context.filesDir

        private fun directory(context: Context, path: String): File? {
            val root = storageRoot(context) ?: return null
            val dir = File(root, path)
            // Null only when the folder is missing and mkdirs fails.
            return if (dir.isDirectory || dir.mkdirs()) dir else null
        }
    }
}
