/*
 * Gson model extending BaseResponseModel whose data array becomes a list of OfflineActivity
 * records, null if the key is absent.
 */
package co.valmera.app.data.model.offline

import co.valmera.app.data.model.base.BaseResponseModel
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfflineActivityResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: ArrayList<OfflineActivity>? = null
}
