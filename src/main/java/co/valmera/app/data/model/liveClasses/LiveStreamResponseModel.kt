package co.valmera.app.data.model.liveClasses

import m.k.c.v.c

class LiveStreamResponseModel {
    @c("data")
    var data: FetchLiveStreamData? = null
}
