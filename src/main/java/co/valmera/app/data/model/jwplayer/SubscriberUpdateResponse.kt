/*
 * Base response whose "data" key maps to UpdatedResponse, the outer layer of the update payload.
 */
package co.valmera.app.data.model.jwplayer

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class SubscriberUpdateResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var updatedResponse : UpdatedResponse?=null
}
