/*
 * Gson model held in LandingScreenBaseResponseModel.data that adds the landing pages and a
 * sent-notification count to BaseResponseModel.
 */
package co.valmera.app.data.model.notifications.landing

import co.valmera.app.data.model.base.BaseResponseModel
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LandingScreenResponseModel : BaseResponseModel() {

    @SerializedName("landingPages")
    @Expose
    var landingPages: ArrayList<LandingScreenModel>? = null

    /**
     * Non-null with a 0 default, so a missing key reads as 0 rather than null.
     */
    @SerializedName("totalNotificationsSent")
    @Expose
    var totalNotificationsSent: Int = 0
}
