/*
 * Gson reply wrapper for creating a live session; it carries the new LiveSession under the "data"
 * key.
 */
package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

class CreateLiveSessionResponseModel : BaseResponseModel() {
    @SerializedName("data")
    var data: LiveSession? = null


    /**
     * Leaves out the inherited fields, and data prints through LiveSession.toString.
     */
    override fun toString(): String {
        return "CreateLiveSessionResponseModel(data=$data)"
    }
}
