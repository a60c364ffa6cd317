package co.valmera.app.data.model.liveClasses

import m.k.c.v.a
import m.k.c.v.c

/**
 * A value of -1 marks a number the server did not send, so treat it as absent, not as a real cost
 * or count.
 */
class FetchLiveStreamData {
    @a
    @c("perLiveCost")
    var perLiveCost: Float? = -1F

    @a
    @c("minimumLive")
    var minimumLive: Int? = -1

    @a
    @c("text")
    var text: String? = ""

    @a
    @c("tax")
    var tax: Float? = -1F

    @a
    @c("durationLeft")
    var durationLeft: String? = ""

    @a
    @c("negativeCredits")
    var negativeCredits: Long? = -1
}
