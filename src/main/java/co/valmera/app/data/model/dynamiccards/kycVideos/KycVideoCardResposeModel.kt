/*
 * Gson fills this from a GraphQL response whose data key holds one KYC video card model.
 */
package co.valmera.app.data.model.dynamiccards.kycVideos

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class KycVideoCardResposeModel : GraphQLBaseResponseModel() {

    @Expose
    @SerializedName("data")
    var data: KycVideoModel? = null
}
