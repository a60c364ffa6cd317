/*
 * Builds the home tab's rows for CardListFragment. An optional first row comes from the fixed
 * model, followed by one row per card found in the screen API's answer for the tab's query.
 * newInstance puts both values in the arguments, and onCreate reads them into the fields that
 * loadRows uses.
 */
package co.valmera.app.ui.screens.home

import android.os.Bundle
import co.valmera.app.data.model.dynamiccards.CardResponseModel
import co.valmera.app.data.model.dynamiccards.Fixed.FixedModel
import co.valmera.app.ui.common.cards.CardListFragment
import co.valmera.app.ui.common.cards.CardRow
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import io.reactivex.Observable

/**
 * The home tab: the fixed card (the subscription banner the tabs API sends) on top, then the cards
 * the tab's query returns from the screen API.
 */
class HomeFragment : CardListFragment() {

    private var query: String? = null
    private var fixedModel: FixedModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        query = arguments?.getString(PARAM_QUERY)
        fixedModel = arguments?.getParcelable(PARAM_FIXED_MODEL)
    }

    override fun loadRows(): Observable<List<CardRow>> {
        // The fixed row takes the title, or the heading when there is no title, with the
        // sub-heading and no image; with no fixed model there is no row.
        val fixedRows = fixedModel?.let { fixed ->
            listOf(CardRow(fixed.title ?: fixed.heading, fixed.subHeading, null))
        } ?: emptyList()
        // Copied to a local so the null check smart-casts it.
        val q = query
        if (q.isNullOrEmpty()) {
            // A null or empty query makes no request and shows only the fixed row, if there is
            // one.
            return Observable.just(fixedRows)
        }
        return dataManager.getScreenCards(q).map { response -> fixedRows + cardsOf(response).map { it.toRow() } }
    }

    override fun emptyText(): String = "Nothing here yet"

    private fun CardResponseModel.toRow() =
        CardRow(title ?: heading, subHeading ?: description, imageUrl ?: image)

    companion object {
        const val PARAM_QUERY = "PARAM_QUERY"
        const val PARAM_FIXED_MODEL = "PARAM_FIXED_MODEL"

        /** isDynamic: opened as a whole screen rather than a tab (the cards are the same). */
        @JvmStatic
        fun newInstance(query: String?, fixedModel: FixedModel?, @Suppress("UNUSED_PARAMETER") isDynamic: Boolean): HomeFragment {
            val fragment = HomeFragment()
            fragment.arguments = Bundle().apply {
                putString(PARAM_QUERY, query)
                putParcelable(PARAM_FIXED_MODEL, fixedModel)
            }
            return fragment
        }

        /** Every card in the response: the objects, at any depth, that carry a title or a heading. */
        fun cardsOf(response: JsonObject?): List<CardResponseModel> {
            val cards = ArrayList<CardResponseModel>()
            val gson = Gson()
            fun walk(element: JsonElement?) {
                when {
                    element == null || element.isJsonNull -> return
                    element.isJsonArray -> element.asJsonArray.forEach { walk(it) }
                    element.isJsonObject -> {
                        val obj = element.asJsonObject
                        // An object with a title or heading counts as one card, and nothing inside
                        // it is searched further. Any other object is searched through all its
                        // values, and plain values are skipped.
                        if (obj.has("title") || obj.has("heading")) {
                            cards.add(gson.fromJson(obj, CardResponseModel::class.java))
                        } else {
                            obj.entrySet().forEach { walk(it.value) }
                        }
                    }
                }
            }
            // With a null response or no data, the walk adds nothing. For
            // {"data":{"a":[{"title":"X"},{"b":{"heading":"Y"}}]}} it returns X then Y, in
            // document order.
            walk(response?.get("data"))
            return cards
        }
    }
}
