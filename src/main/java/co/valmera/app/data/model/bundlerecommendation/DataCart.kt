package co.valmera.app.data.model.bundlerecommendation

import core.app.base.utils.Analytics
import q.b.a.b.a.s.c

/**
 * When the response omits success, it defaults to Analytics.YesNo.YES.value.
 */
data class DataCart(
    @c("orderId")
    val orderId: String,
    @c("success")
    var success: Int = Analytics.YesNo.YES.value

)
