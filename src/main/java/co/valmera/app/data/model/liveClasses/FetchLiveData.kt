/*
 * Gson model for live usage figures: a percentage, the allotted and remaining duration as strings,
 * and a student cap.
 */
package co.valmera.app.data.model.liveClasses

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class FetchLiveData {
    /**
     * When a key is absent, Gson keeps the initial value of that field, but an explicit JSON null
     * replaces it.
     */
    @Expose
    @SerializedName("percentage")
    var percentage: Double? = null

    @Expose
    @SerializedName("durationAlloted")
    var durationAlloted: String? = ""

    @Expose
    @SerializedName("durationLeft")
    var durationLeft: String? = ""

    @Expose
    @SerializedName("maxStudents")
    var maxStudents: Int? = 0
}
