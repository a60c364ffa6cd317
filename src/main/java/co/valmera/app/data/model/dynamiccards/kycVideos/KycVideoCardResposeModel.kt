package co.valmera.app.data.model.dynamiccards.kycVideos

import co.valmera.app.data.model.base.GraphQLBaseResponseModel

import m.k.c.v.a
import m.k.c.v.c

/**
 * Response wrapper holding a single KycVideoModel under data; it does not implement Parcelable.
 */
class KycVideoCardResposeModel : GraphQLBaseResponseModel() {

    @a
    @c("data")
    var data: KycVideoModel? = null
}
