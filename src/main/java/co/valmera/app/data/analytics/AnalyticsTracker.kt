/*
 * Funnels every analytics call into one recorder. The many same-shaped entry points (track,
 * logEvent, trackEvent and the rest) hand their arguments to record, which picks the event name,
 * drops null property values and passes both to ActivityTracker for the given context. The chat
 * overloads first build a properties map from the optional conversation ids. The event* and
 * get*Event functions only return fixed names for callers to pass in. No state is kept between
 * calls.
 */
package co.valmera.app.data.analytics

import android.content.Context
import co.valmera.app.utils.ActivityTracker

/**
 * The app's event tracker, and the one path every tracker records through ([record]): events go
 * with their properties to CleverTap for the screen in front, through [ActivityTracker]. Events
 * given only as properties are named by their "ACTION" property, e.g.
 * `{"ACTION": "Batch share WhatsApp", "batchId": 12}` is the event "Batch share WhatsApp".
 */
object AnalyticsTracker {

    private const val ACTION = "ACTION"
    /** The name of a properties-only event without an "ACTION". */
    private const val DEFAULT_EVENT = "User Action"

    /**
     * The seven properties-first functions from here to trackChatAction are interchangeable: each
     * passes a null event, so the name comes from the map's ACTION or falls back to DEFAULT_EVENT.
     */
    @JvmStatic
    fun track(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun logEvent(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun trackEvent(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun trackProperties(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun trackAction(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun sendEvent(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    @JvmStatic
    fun trackChatAction(properties: Map<String, Any?>?, context: Context?) = record(context, null, properties)

    /** A chat event, with the conversation's source and id when known. */
    @JvmStatic
    fun logEvent(context: Context?, event: String, conversationSource: Int?, conversationId: Int?) {
        // Only known ids are put in. For example, source 2 with a null id gives
        // {"conversationSource": 2}; with both null the map is empty and the event carries no
        // properties.
        val properties = HashMap<String, Any?>()
        conversationSource?.let { properties["conversationSource"] = it }
        conversationId?.let { properties["conversationId"] = it }
        record(context, event, properties)
    }

    /** Same as [logEvent] with a conversation. */
    @JvmStatic
    fun trackEvent(context: Context?, event: String, conversationSource: Int?, conversationId: Int?) =
            logEvent(context, event, conversationSource, conversationId)

    /** Same as [logEvent] with a conversation, for study groups. */
    @JvmStatic
    fun logStudyGroupEvent(context: Context?, event: String, conversationSource: Int?, conversationId: Int?) =
            logEvent(context, event, conversationSource, conversationId)

    /**
     * These name functions record nothing; callers pass what they return as the event of logEvent
     * or trackEvent.
     */
    @JvmStatic
    fun eventLeaveGroupClick() = "Study Group Leave Click"

    @JvmStatic
    fun eventDeleteGroupClick() = "Study Group Delete Click"

    @JvmStatic
    fun eventVoiceNoteRecorded() = "Study Group Voice Note Recorded"

    @JvmStatic
    fun eventGroupLeft() = "Study Group Left"

    @JvmStatic
    fun eventMessagesDeleted() = "Study Group Messages Deleted"

    /** A group created by a tutor. */
    @JvmStatic
    fun getTutorEventName() = "Tutor Group Created"

    /** A group created by anyone else. */
    @JvmStatic
    fun getDefaultEventName() = "Group Created"

    @JvmStatic
    fun getFabClickEvent() = "Chat Fab Click"

    @JvmStatic
    fun getConversationClickEvent() = "Chat Conversation Click"

    /**
     * Records the event with its properties; a null event is named by the "ACTION" property.
     * Properties without a value are left out.
     */
    @JvmStatic
    fun record(context: Context?, event: String?, properties: Map<String, Any?>?) {
        // An explicit event wins, then a non-blank ACTION, then DEFAULT_EVENT. A non-String ACTION
        // such as 5 becomes "5", while a null event with {"ACTION": "  "} records "User Action"
        // because the blank value fails takeIf.
        val name = event
                ?: properties?.get(ACTION)?.toString()?.takeIf { it.isNotBlank() }
                ?: DEFAULT_EVENT
        val values = HashMap<String, Any>()
        // Values are copied into a fresh map, so the caller's map is never changed. ACTION itself
        // stays among the properties: {"ACTION": "X", "id": null} sends {"ACTION": "X"}.
        properties?.forEach { (key, value) -> if (value != null) values[key] = value }
        ActivityTracker.getInstance().with(context).trackEvent(name, values)
    }
}
