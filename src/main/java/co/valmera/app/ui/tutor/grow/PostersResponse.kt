/*
 * Gson model of the posters reply. The shared response fields come from BaseResponseModel and the
 * list from the data key, which is null when the key is absent.
 */
package co.valmera.app.ui.tutor.grow

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/** The server's answer to the posters request: the posters under "data". */
class PostersResponse : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var data: ArrayList<PosterItemModel>? = null
}
