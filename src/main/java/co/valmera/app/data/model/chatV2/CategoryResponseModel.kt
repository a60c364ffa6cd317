/*
 * Response wrapper for a category listing: the "data" object holds a heading, a sub-heading and
 * the list of Category items.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CategoryResponseModel : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var categoryResponse: CategoryResponse? = null

    /**
     * Inner class, so every instance belongs to an enclosing CategoryResponseModel.
     */
    inner class CategoryResponse {
        @SerializedName("heading")
        @Expose
        var heading: String? = null
        @SerializedName("subHeading")
        @Expose
        var subHeading: String? = null
        @SerializedName("categories")
        @Expose
        var categories: ArrayList<Category> = ArrayList(0)
    }
}
