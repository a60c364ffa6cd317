package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import m.k.c.v.c

/**
 * The listing stays null if "data" is missing, even though its own list starts empty.
 */
class LiveClassListingResponseModel : BaseResponseModel() {

    @c("data")
    var data: LiveClassListingResponse? = null
}
