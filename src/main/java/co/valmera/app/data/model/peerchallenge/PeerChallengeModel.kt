package co.valmera.app.data.model.peerchallenge

import m.k.c.v.c

/**
 * The summary stays null when the payload has no "scoreboardSummary" key.
 */
class PeerChallengeModel {

    @c("scoreboardSummary")
    var scoreboardSummary: ScoreBoardSummary? = null

}
