/*
 * Generic Gson response wrapper whose "data" payload is any BatchBaseModel subtype; the concrete T
 * must be supplied when parsing.
 */
package co.valmera.app.data.model.batch.list

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.base.BatchBaseModel

import com.google.gson.annotations.SerializedName

class BatchDetailResponseModel<T : BatchBaseModel>(
    @SerializedName("data")
    var data: T? = null
) : BaseResponseModel() {
    override fun toString(): String {
        return "BatchDetailResponseModel(data=$data)"
    }
}
