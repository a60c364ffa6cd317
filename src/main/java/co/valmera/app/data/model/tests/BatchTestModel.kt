/*
 * Wraps a response whose data key holds a batch of tests along with a scoreboard summary, a win
 * card and a student count.
 */
package co.valmera.app.data.model.tests

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.TestBaseModel
import co.valmera.app.data.model.peerchallenge.FooterCard
import co.valmera.app.data.model.peerchallenge.ScoreBoardSummary

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class BatchTestModel : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var batchTests: BatchTest? = null

    /**
     * Shows batchTests through the default Object toString, since BatchTest is a plain class that
     * declares none.
     */
    override fun toString(): String {
        return "BatchTestModel(batchTests=$batchTests)"
    }

    /**
     * Fields are declared as constructor parameters, with the annotations aimed at the backing
     * fields so that Gson maps the JSON keys onto them.
     */
    inner class BatchTest(
        @field:SerializedName("tests")
        @field:Expose
        var tests: List<TestBaseModel> = emptyList(),
        @field:SerializedName("scoreboardSummary")
        @field:Expose
        var scoreboardSummary: ScoreBoardSummary? = null,
        @field:SerializedName("canWinCard")
        @field:Expose
        var canWinCard: FooterCard? = null,
        @field:SerializedName("studentCount")
        @field:Expose
        var studentCount: Int = -1
    )

}
