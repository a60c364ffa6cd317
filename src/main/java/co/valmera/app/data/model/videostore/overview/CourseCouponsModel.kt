package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

/**
 * Wraps the coupon list under the "data" key of the base response type BaseResponseModel.
 */
class CourseCouponsModel : BaseResponseModel() {

    @SerializedName("data")
    var data: CouponDetailModel? = null
}
