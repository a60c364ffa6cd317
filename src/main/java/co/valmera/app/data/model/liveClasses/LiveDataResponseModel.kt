package co.valmera.app.data.model.liveClasses

import co.valmera.app.data.model.base.BaseResponseModel
import m.k.c.v.c

/**
 * Null data means no usage figures came back, not zero usage.
 */
class LiveDataResponseModel : BaseResponseModel() {
    @c("data")
    var data: FetchLiveData? = null
}
