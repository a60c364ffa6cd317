/*
 * Puts an SmsCountDetailModel under the response's "data" key, alongside the fields inherited from
 * BaseResponseModel.
 */
package co.valmera.app.data.model.sms

import co.valmera.app.data.model.base.BaseResponseModel

import com.google.gson.annotations.SerializedName

class SmsCountModel: BaseResponseModel() {

    @SerializedName("data")
    var smsCountDetailModel: SmsCountDetailModel? = null
}
