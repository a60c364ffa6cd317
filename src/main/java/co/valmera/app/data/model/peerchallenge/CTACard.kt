package co.valmera.app.data.model.peerchallenge

import co.valmera.app.data.model.common.deeplink.DeeplinkModel
import m.k.c.v.c

/**
 * Every field is nullable, so callers must handle a card with no text, color or link.
 */
class CTACard {
    @c("text")
    var text: String? = null
    @c("textColor")
    var textColor: String? = null
    @c("deeplink")
    var deeplink: DeeplinkModel? = null
}
