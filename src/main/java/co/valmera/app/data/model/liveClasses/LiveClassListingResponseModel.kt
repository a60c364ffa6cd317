/*
 * Reply wrapper that adds the live-class listing payload under "data" to the base response fields.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

class LiveClassListingResponseModel : BaseResponseModel() {

    @SerializedName("data")
    var data: LiveClassListingResponse? = null
}
