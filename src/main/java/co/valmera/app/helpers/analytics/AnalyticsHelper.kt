/*
 * Forwards course store and coupon event properties to AnalyticsTracker.record. trackEvent,
 * logEvent and sendEvent make the same call with a null event name. Only the reseller-permission
 * method supplies a fixed name.
 */
package co.valmera.app.helpers.analytics

import android.content.Context
import co.valmera.app.data.analytics.AnalyticsTracker

/**
 * The course store and coupon screens' events: properties named by their "ACTION", recorded
 * through [AnalyticsTracker.record].
 */
object AnalyticsHelper {

    /**
     * Context comes first here, unlike AnalyticsEventLogger.track, which takes the properties
     * first.
     */
    fun trackEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, null, properties)

    fun logEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, null, properties)

    fun sendEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, null, properties)

    /** A reseller permission of a course was changed. */
    fun logResellerPermissionEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Course Reseller Permission Change", properties)
}
