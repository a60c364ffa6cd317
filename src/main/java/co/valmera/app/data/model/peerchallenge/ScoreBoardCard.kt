package co.valmera.app.data.model.peerchallenge

import m.k.c.v.c

/**
 * The info and info2 cards share the InfoCard type, and any card may be null.
 */
class ScoreBoardCard {
    @c("heading")
    var heading: String? = null

    @c("headingColor")
    var headingColor: String? = null

    @c("backgroundUrl")
    var backgroundUrl: String? = null

    @c("info")
    var info: InfoCard? = null

    @c("info2")
    var info2: InfoCard? = null

    @c("footer")
    var footer: FooterCard? = null

    @c("cta")
    var cta: CTACard? = null

}
