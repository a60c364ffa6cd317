package co.valmera.app.data.model.peerchallenge

import m.k.c.v.c

/**
 * The "card" key maps to scoreboardCard, so the property name differs from the key.
 */
class ScoreBoardSummary {
    @c("title")
    var title: String? = null
    @c("card")
    var scoreboardCard: ScoreBoardCard? = null

}
