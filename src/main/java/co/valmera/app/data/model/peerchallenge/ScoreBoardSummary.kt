/*
 * Gson-mapped summary that pairs a title with the scoreboard card.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.SerializedName

class ScoreBoardSummary {
    @SerializedName("title")
    var title: String? = null
    /**
     * JSON key "card" fills this property.
     */
    @SerializedName("card")
    var scoreboardCard: ScoreBoardCard? = null

}
