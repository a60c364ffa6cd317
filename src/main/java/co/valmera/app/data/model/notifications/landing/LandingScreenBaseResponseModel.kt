/*
 * Gson wrapper that unpacks the top-level data object into a LandingScreenResponseModel, left null
 * when the key is absent.
 */
package co.valmera.app.data.model.notifications.landing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LandingScreenBaseResponseModel {
    @SerializedName("data")
    @Expose
    var data: LandingScreenResponseModel? = null
}
