/*
 * Gson-mapped integers for the won, lost and not-attempted outcomes, each -1 when absent.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.SerializedName

class HowCardModel {
    @SerializedName("ifWon")
    var ifWon: Int = -1

    @SerializedName("ifLost")
    var ifLost: Int = -1

    @SerializedName("whenNotAttempted")
    var whenNotAttempted: Int = -1
}
