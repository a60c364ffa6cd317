/*
 * Reply wrapper that puts the live usage figures under "data" beside the base response fields.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

class LiveDataResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: FetchLiveData? = null
}
