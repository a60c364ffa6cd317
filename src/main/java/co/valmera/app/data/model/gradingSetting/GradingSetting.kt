/*
 * Maps a JSON object keyed by the letters A through F, each letter to a Grade holding a min and
 * max bound; any letter missing from the JSON leaves its property null.
 */
package co.valmera.app.data.model.gradingSetting

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GradingSetting {

    @SerializedName("A")
    @Expose
    var gradeA: Grade? = null

    @SerializedName("B")
    @Expose
    var gradeB: Grade? = null

    @SerializedName("C")
    @Expose
    var gradeC: Grade? = null

    @SerializedName("D")
    @Expose
    var gradeD: Grade? = null

    @SerializedName("E")
    @Expose
    var gradeE: Grade? = null

    @SerializedName("F")
    @Expose
    var gradeF: Grade? = null


    inner class Grade {

        @SerializedName("min")
        @Expose
        var min: Int? = -1

        @SerializedName("max")
        @Expose
        var max: Int? = -1
    }
}
