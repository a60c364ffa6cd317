/*
 * Gson envelope that adds the category list and total count, read from "data", to the shared base
 * response fields.
 */
package co.valmera.app.data.model.videostore.categories

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCategoriesModel : BaseResponseModel() {
    @Expose
    @SerializedName("data")
    var data: CategoryResponseModel? = null
}
