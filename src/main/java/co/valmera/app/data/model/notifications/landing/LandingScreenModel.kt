/*
 * Gson model for one landing-page entry: name and value strings plus two parameter groups, each a
 * LandingScreenParamModel holding a label and NameId list.
 */
package co.valmera.app.data.model.notifications.landing

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LandingScreenModel {
    @SerializedName("paramOne")
    @Expose
    var paramOne: LandingScreenParamModel? = null

    @SerializedName("paramTwo")
    @Expose
    var paramTwo: LandingScreenParamModel? = null

    @SerializedName("name")
    @Expose
    var name: String? = null

    @SerializedName("value")
    @Expose
    var value: String? = null
}
