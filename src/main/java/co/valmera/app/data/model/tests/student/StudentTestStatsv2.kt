/*
 * Holds a student's results for one test: stats for the first and last attempts, a limit, the
 * result visibility time and label, and footer and scoreboard cards, all filled by Gson.
 */
package co.valmera.app.data.model.tests.student

import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class StudentTestStatsv2 {

    @SerializedName("testId")
    @Expose
    var testId: Int? = -1

    @SerializedName("lastAttempt")
    @Expose
    var lastAttempt: StudentTestStats? = null

    @SerializedName("limit")
    @Expose
    var limit: Int = -1

    @SerializedName("firstAttempt")
    @Expose
    var firstAttempt: StudentTestStats? = null

    /**
     * The Kotlin name differs from the JSON key resultVisibilityTime that it maps to.
     */
    @SerializedName("resultVisibilityTime")
    @Expose
    var resultTime: String? = null

    @SerializedName("canWinCard")
    @Expose
    var canWinCard: FooterCard? = null

    @SerializedName("challengeFriendCTA")
    @Expose
    var challengeFriendCTA: FooterCard? = null

    @SerializedName("challengesCard")
    @Expose
    var challengesCard: ScoreBoardSummary? = null

    @SerializedName("resultLabel")
    @Expose
    var resultLabel: String? = null

}
