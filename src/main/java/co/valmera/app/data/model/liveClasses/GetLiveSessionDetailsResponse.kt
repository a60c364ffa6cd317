package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import m.k.c.v.c

/**
 * Wraps the session details under the "data" key and stays null when the server sends none.
 */
class GetLiveSessionDetailsResponse : BaseResponseModel() {
    @c("data")
    var data: LiveSessionResponse? = null
}
