package co.valmera.app.data.model.liveClasses

import m.k.c.v.a
import m.k.c.v.c

/**
 * Duration fields stay as the server's strings and are never parsed here.
 */
class FetchLiveData {
    @a
    @c("percentage")
    var percentage: Double? = null

    @a
    @c("durationAlloted")
    var durationAlloted: String? = ""

    @a
    @c("durationLeft")
    var durationLeft: String? = ""

    @a
    @c("maxStudents")
    var maxStudents: Int? = 0
}
