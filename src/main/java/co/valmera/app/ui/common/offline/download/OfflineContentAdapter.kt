/*
 * Shows the list of offline contents passed in and rewrites each item's status field. setContents
 * replaces the whole list, taking each item's status from its attached ExoPlayer Download.
 * updateDownloadStatus patches one row by id. onBindViewHolder builds one status line from that
 * state plus any enabled view-count and time limits, and routes row and icon taps to the
 * ContentClickListener.
 */
package co.valmera.app.ui.common.offline.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import co.valmera.app.data.model.offline.OfflineContent
import co.valmera.llp.R
import com.google.android.exoplayer2.offline.Download

/**
 * The offline videos: name, download state and what is left of the viewing limits; a tap plays a
 * video, the icon starts, or offers to remove, its download. Statuses are the download states
 * (0 queued, 2 downloading, 3 completed, 4 failed, -1 unknown).
 */
class OfflineContentAdapter(
    private val contents: ArrayList<OfflineContent>,
    private val listener: ContentClickListener
) : RecyclerView.Adapter<OfflineContentAdapter.ContentViewHolder>() {

    interface ContentClickListener {
        fun onContentClicked(content: OfflineContent)
        fun onDownloadClicked(content: OfflineContent)
    }

    class ContentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvName: TextView = view.findViewById<TextView>(R.id.tv_offline_name)!!
        val tvStatus: TextView = view.findViewById<TextView>(R.id.tv_offline_status)!!
        val ivDownload: ImageView = view.findViewById<ImageView>(R.id.iv_offline_download)!!
    }

    /** The listed contents, keyed by id; each takes its state from its download. */
    fun setContents(selected: Map<String, OfflineContent>) {
        // The list given to the constructor is emptied and refilled in place, so any other holder
        // of that list sees the new contents; the order follows the map's values.
        contents.clear()
        for (content in selected.values) {
            (content.download as? Download)?.let { content.status = it.state }
            contents.add(content)
        }
        notifyDataSetChanged()
    }

    /** A download's new state from the socket events. */
    fun updateDownloadStatus(id: String, status: Int) {
        // An id that is not in the list is ignored, and only the first matching row is updated and
        // redrawn.
        val index = contents.indexOfFirst { it.id == id }
        if (index >= 0) {
            contents[index].status = status
            notifyItemChanged(index)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentViewHolder =
        ContentViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_offline_content, parent, false))

    override fun getItemCount(): Int = contents.size

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val content = contents[position]
        // The title is shown when set, else the name.
        holder.tvName.text = content.title ?: content.name
        val state = when (content.status) {
            Download.STATE_QUEUED -> "Queued"
            Download.STATE_DOWNLOADING -> "Downloading"
            Download.STATE_COMPLETED -> "Downloaded"
            Download.STATE_FAILED -> "Download failed"
            else -> ""
        }
        val limits = ArrayList<String>()
        // A limit shows only when its flag is 1 and its remaining value is not negative. For
        // example, remainingDuration 150000 gives 150000 / 60000 = 2 min left, because integer
        // division drops the half.
        if (content.countLimitEnabled == 1 && content.remainingCount >= 0) limits.add("${content.remainingCount} views left")
        if (content.durationLimitEnabled == 1 && content.remainingDuration >= 0) limits.add("${content.remainingDuration / 60000} min left")
        // Empty parts drop out before joining. A completed item with 3 views left reads
        // "Downloaded · 3 views left". An unknown state with no limits gives an empty line.
        holder.tvStatus.text = (listOf(state) + limits).filter { it.isNotEmpty() }.joinToString(" · ")
        // A tap on a row that is not completed does nothing; only the icon reacts for it.
        holder.itemView.setOnClickListener {
            if (content.status == Download.STATE_COMPLETED) listener.onContentClicked(content)
        }
        holder.ivDownload.setOnClickListener { listener.onDownloadClicked(content) }
    }
}
