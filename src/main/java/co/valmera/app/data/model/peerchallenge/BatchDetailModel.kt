package co.valmera.app.data.model.peerchallenge

import m.k.c.v.a
import m.k.c.v.c

/**
 * The -1 defaults stand for a value that was never set, since both ids are non-null Ints.
 */
class BatchDetailModel {
    @a
    @c("batchId")
    var batchId: Int = -1

    @a
    @c("batchTestId")
    var batchTestId: Int = -1

}
