package co.valmera.app.data.model.videostore.overview

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

/**
 * Wraps a coupon-apply result under the "data" key of the base response type BaseResponseModel.
 */
class CourseCouponApplyModel : BaseResponseModel() {
    @SerializedName("data")
    var data: CouponApplyModel? = null
}
