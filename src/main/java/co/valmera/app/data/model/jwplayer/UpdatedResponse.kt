/*
 * Middle layer that maps the key "updatedResponse" to UpdatedResponseData; null when absent.
 */
package co.valmera.app.data.model.jwplayer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdatedResponse {
    @SerializedName("updatedResponse")
    @Expose
    var updatedResponseData: UpdatedResponseData?= null
}
