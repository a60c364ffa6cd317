package co.valmera.app.data.model.videostore.overview

import m.k.c.v.c

class CouponLabelModel {
    @c("button")
     var submitButton: CouponButtonModel? = null

    @c("text")
     var text: String? = null

    @c("code")
    var code: String? = null

    @c("linkText")
     var linkText: String? = null

    /**
     * The key is spelled "hiperlink" on the wire; renaming it here would stop the field from being
     * filled.
     */
    @c("hiperlink")
     var hyperLink: String? = null

    @c("img")
     var image: String? = null

    /**
     * Lowercase "secondarytext" differs from the camelCase keys around it and must match exactly.
     */
    @c("secondarytext")
     var secondaryText: String? = null

    @c("redeemId")
     var redeemId: String? = null

    @c("secondaryTextColor")
     var secondaryTextColor: String? = null

    @c("linkTextColor")
     var linkTextColor: String? = null

    /**
     * Same "hiperlink" spelling as the key above; keep both in step with the payload.
     */
    @c("hiperlinkColor")
     var hyperLinkColor: String? = null
}
