/*
 * Leaderboard reply: "data" holds Stats, and Stats holds the rows and the batches.
 */
package co.valmera.app.data.model.leaderboard

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.NameId

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeaderboardResponse : BaseResponseModel() {
   @SerializedName("data")
   @Expose
   var stats : Stats?= null

    /**
     * An inner class, so each Stats instance is tied to an outer LeaderboardResponse.
     */
    inner class Stats(){
        /**
         * Both lists stay null when their keys are missing.
         */
        @SerializedName("stats")
        @Expose
        var leaderboardList : ArrayList<Leaderboard>? = null

        @SerializedName("batches")
        @Expose
        var batches : ArrayList<NameId>? = null
    }
}
