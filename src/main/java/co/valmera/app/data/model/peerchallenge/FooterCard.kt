package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import m.k.c.v.c

/**
 * Footer fields are all optional, and "how" nests the win, loss and no-attempt numbers.
 */
class FooterCard {
    @c("text")
    var text: String? = null
    @c("textColor")
    var textColor: String? = null
    @c("leftIcon")
    var leftIcon: String? = null
    @c("rightIcon")
    var rightIcon: String? = null
    @c("deeplink")
    var deeplink: DeeplinkModel? = null
    @c("how")
    var how: HowCardModel? = null
}
