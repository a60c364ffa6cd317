/*
 * Gson maps a batch-content response onto these types: the "data" object becomes
 * BatchContentModel, and its "courseContent" array fills contentList.
 */
package co.valmera.app.data.model.videostore.content

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

class GetBatchContentModel : BaseResponseModel() {
    @SerializedName("data") var batchContentModel: BatchContentModel? = null

    class BatchContentModel {
        @SerializedName("courseContent") var contentList: ArrayList<ContentBaseModel>? = null
    }
}
