package co.valmera.app.data.model.peerchallenge

import m.k.c.v.c

/**
 * Each count defaults to -1, which separates "absent" from a real zero.
 */
class HowCardModel {
    @c("ifWon")
    var ifWon: Int = -1

    @c("ifLost")
    var ifLost: Int = -1

    @c("whenNotAttempted")
    var whenNotAttempted: Int = -1
}
