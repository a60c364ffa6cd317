/*
 * Response wrapper whose "data" payload carries only a deeplink, read after a category is posted.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryPostResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var categoryResponse: CategoryPostResponse? = null

    /**
     * Inner class, so each instance is bound to an enclosing CategoryPostResponseModel.
     */
    inner class CategoryPostResponse {

        @SerializedName("deeplink")
        @Expose
        var deeplink: DeeplinkModel? = null
    }
}
