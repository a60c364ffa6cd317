/*
 * Extends the shared assignment base model with an optional deeplink, read from the JSON key
 * "deeplink"; it stays null when the key is absent.
 */
package co.valmera.app.data.model.studentprofile.Assignment

import co.valmera.app.data.model.base.AssignmentBaseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AssignmentModel :AssignmentBaseModel() {
    @SerializedName("deeplink")
    @Expose
    var deeplink : DeeplinkModel? = null
}
