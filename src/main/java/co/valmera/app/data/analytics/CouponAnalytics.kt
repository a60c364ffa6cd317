/*
 * Both AnalyticsHelper functions are the same pass-through to AnalyticsTracker.record with a null
 * event, so the name comes from ACTION or the tracker's default.
 */
package co.valmera.app.data.analytics

import android.content.Context

/**
 * The coupon and course recommendation screens' events, reached through
 * [CouponAnalytics.AnalyticsHelper]: properties named by their "ACTION".
 */
object CouponAnalytics {

    object AnalyticsHelper {

        fun logEvent(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, null, properties)

        fun trackEvent(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, null, properties)
    }
}
