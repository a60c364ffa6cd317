/*
 * Gson model pairing two ResData records for one offline activity.
 */
package co.valmera.app.data.model.offline

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OfflineActivity {
    @Expose
    @SerializedName("inputData")
    var inputData: ResData? = null

    /**
     * Read from and written to the JSON key contentDetail, not outputData.
     */
    @Expose
    @SerializedName("contentDetail")
    var outputData: ResData? = null
}
