package co.valmera.app.data.model.peerchallenge

import m.k.c.v.c

/**
 * Heading, subheading and icon may each be null independently.
 */
class InfoCard {
    @c("heading")
    var heading: String? = null

    @c("subHeading")
    var subHeading: String? = null

    @c("icon")
    var icon: String? = null
}
