/*
 * Supplies rows through CardListFragment's loadRows hook and turns each live class into a card.
 * When the class has a link, the card's tap action opens it with ACTION_VIEW. The batch is taken
 * from the arguments that newInstance writes.
 */
package co.valmera.app.ui.common.live

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import co.valmera.app.data.model.videostore.content.ContentBaseModel
import co.valmera.app.ui.common.cards.CardListFragment
import co.valmera.app.ui.common.cards.CardRow
import io.reactivex.Observable

/**
 * A batch's "Live" tab: the batch's live classes (newest first as the server sends them), each
 * opening its class link when it has one.
 */
class BatchLiveFragment : CardListFragment() {

    /**
     * This stays -1 until onCreate reads the arguments, and it remains -1 when an argument is
     * missing.
     */
    var entityId = -1
        private set
    var entityType = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        entityId = arguments?.getInt(PARAM_ENTITY_ID, -1) ?: -1
        entityType = arguments?.getInt(PARAM_ENTITY_TYPE, -1) ?: -1
    }

    /**
     * One request is made, with 0 and PAGE_SIZE. A missing data or list gives an empty row list
     * rather than an error.
     */
    override fun loadRows(): Observable<List<CardRow>> =
        dataManager.getLiveClasses(entityId, entityType, 0, PAGE_SIZE).map { response ->
            response.data?.list.orEmpty().map { liveClassRow(it) }
        }

    override fun emptyText(): String = "No live classes yet"

    private fun liveClassRow(liveClass: ContentBaseModel): CardRow {
        val link = liveClass.url
        // The subtitle falls back to createdAt when the class has no description.
        return CardRow(liveClass.name, liveClass.description ?: liveClass.createdAt, liveClass.thumbnailUrl,
            if (link.isNullOrEmpty()) null else {
                {
                    // A null or empty link gives the row no action at all, and a link that no app
                    // can handle shows a toast instead of crashing.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
                    } catch (e: ActivityNotFoundException) {
                        showToast("No app can open this class")
                    }
                }
            })
    }

    companion object {
        const val PARAM_ENTITY_ID = "PARAM_ENTITY_ID"
        const val PARAM_ENTITY_TYPE = "PARAM_ENTITY_TYPE"
        private const val PAGE_SIZE = 50

        @JvmStatic
        fun newInstance(entityId: Int, entityType: Int): BatchLiveFragment {
            val fragment = BatchLiveFragment()
            fragment.arguments = Bundle().apply {
                putInt(PARAM_ENTITY_ID, entityId)
                putInt(PARAM_ENTITY_TYPE, entityType)
            }
            return fragment
        }
    }
}
