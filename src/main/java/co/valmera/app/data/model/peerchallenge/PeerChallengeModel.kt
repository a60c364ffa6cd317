/*
 * Root Gson model holding the scoreboard summary, which is null when its key is missing.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.SerializedName

class PeerChallengeModel {

    @SerializedName("scoreboardSummary")
    var scoreboardSummary: ScoreBoardSummary? = null

}
