/*
 * Gson response model for a flat category list, read from JSON shaped as data.categoryList, where
 * each entry holds an id, a name and an optional deeplink.
 */
package co.valmera.app.data.model.videostore.categories

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetCategoryResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var categoryList: CategoryList? = null

    class Category {
        @SerializedName("id")
        @Expose
        var id: Int = -1

        @SerializedName("name")
        @Expose
        var name: String? = ""

        @SerializedName("deeplink")
        @Expose
        var deeplink: DeeplinkModel? = null
    }

    class CategoryList {
        @SerializedName("categoryList")
        @Expose
        var categoryList: ArrayList<Category>? = null
    }
}
