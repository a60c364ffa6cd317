/*
 * Gson-mapped scoreboard card: a heading with its colour and background URL, two info blocks, a
 * footer and a call to action. Every field is nullable, so callers must handle each part being
 * absent.
 */
package co.valmera.app.data.model.peerchallenge

import com.google.gson.annotations.SerializedName

class ScoreBoardCard {
    @SerializedName("heading")
    var heading: String? = null

    @SerializedName("headingColor")
    var headingColor: String? = null

    @SerializedName("backgroundUrl")
    var backgroundUrl: String? = null

    @SerializedName("info")
    var info: InfoCard? = null

    /**
     * Second info block, parsed from key info2 the same way info is parsed.
     */
    @SerializedName("info2")
    var info2: InfoCard? = null

    @SerializedName("footer")
    var footer: FooterCard? = null

    @SerializedName("cta")
    var cta: CTACard? = null

}
