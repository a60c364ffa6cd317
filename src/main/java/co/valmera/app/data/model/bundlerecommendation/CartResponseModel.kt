/*
 * Cart reply whose data object is non-null and can be reassigned.
 */
package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.base.BaseResponseModel
import com.google.gson.annotations.SerializedName

data class CartResponseModel(
    @SerializedName("data") var data: DataCart
): BaseResponseModel()
