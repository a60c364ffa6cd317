package co.valmera.app.data.model.bundlerecommendation

import co.valmera.app.data.model.base.BaseResponseModel
import q.b.a.b.a.s.c

/**
 * The annotation c names the JSON keys here, not Gson's SerializedName.
 */
data class CartResponseModel(
    @c("data") var data: DataCart
): BaseResponseModel()
