/*
 * Gson model for one leaderboard row. It holds a student's name, image, rank, marks, accuracy and
 * a time value, plus student and batch ids.
 */
package co.valmera.app.data.model.leaderboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Leaderboard {
    @SerializedName("accuracy")
    @Expose
    var accuracy : Float? = null

    /**
     * Kept as text rather than a number.
     */
    @SerializedName("duration")
    @Expose
    var duration : String? = null

    @SerializedName("imageUrl")
    @Expose
    var imageUrl : String? = null

    @SerializedName("name")
    @Expose
    var name : String? = null

    /**
     * A nullable Float, unlike the Int maxMarks, so a fractional score can be read and an absent
     * score stays null.
     */
    @SerializedName("scoredMarks")
    @Expose
    var scoredMarks : Float? = null

    @SerializedName("maxMarks")
    @Expose
    var maxMarks : Int = -1

    /**
     * Stays -1 when no rank is sent.
     */
    @SerializedName("rank")
    @Expose
    var rank : Int = -1

    @SerializedName("studentId")
    @Expose
    var studentId : Int = -1

    @SerializedName("batchId")
    @Expose
    var batchId : Int = -1


}
