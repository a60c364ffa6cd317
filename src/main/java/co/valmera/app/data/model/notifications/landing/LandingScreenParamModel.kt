/*
 * Gson model for a labelled list of NameId choices, used by LandingScreenModel for both paramOne
 * and paramTwo.
 */
package co.valmera.app.data.model.notifications.landing

import co.valmera.app.data.model.base.NameId
import java.util.ArrayList
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LandingScreenParamModel {
    @SerializedName("label")
    @Expose
    var label: String? = null

    @SerializedName("values")
    @Expose
    var values: ArrayList<NameId>? = null
}
