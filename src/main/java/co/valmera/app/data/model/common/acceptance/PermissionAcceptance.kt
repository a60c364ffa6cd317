/*
 * Gson model for a permission prompt: each @Expose field is filled from its JSON key, and keys
 * absent from the JSON leave the defaults below in place.
 */
package co.valmera.app.data.model.common.acceptance

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PermissionAcceptance {
    @SerializedName("show")
    @Expose
    var toShow: Int = 1

    @SerializedName("title")
    @Expose
    var title: String? =  null

    @SerializedName("message")
    @Expose
    var message: String? = null

    /**
     * Filled from the "checkboxText" key, not "buttonText".
     */
    @SerializedName("checkboxText")
    @Expose
    var buttonText: String? = null

    @SerializedName("isForced")
    @Expose
    var isForced: Boolean = true
}
