/*
 * Maps each screen action to a fixed event name and passes that name, with the caller's nullable
 * context and properties, straight to AnalyticsTracker.record. No method keeps state or checks its
 * arguments. The nested objects only group the methods for callers, and @JvmStatic lets Java call
 * them without going through INSTANCE. Several pairs are aliases that forward to one another or
 * share a constant, so they record identical events. Two fee methods hand off to
 * EventTracker.PaymentAnalytics instead of recording here.
 */
package co.valmera.app.data.analytics

import android.content.Context

/**
 * Tracks what tutors and students do on the batch, notification, payment and sign-up screens.
 * Each call records one event with the caller's properties through [AnalyticsTracker.record].
 */
object ActionTracker {

    /**
     * Shared by trackAddFacultyClick and its alias trackAddFacultyClicked, so both always record
     * this one event name.
     */
    private const val ADD_FACULTY_CLICK = "Add Faculty Click"
    /**
     * Used by both trackPaymentStatus and logPaymentEvent, so online and fee payment outcomes
     * share one event name and differ only in the properties the caller passes.
     */
    private const val PAYMENT_STATUS = "Payment Status"
    /**
     * Sign-up is recorded with null properties, so the name alone identifies the event.
     */
    private const val SIGN_UP_COMPLETE = "Sign Up Complete"

    /** A user signed up (or in) and goes on to the home screen. */
    @JvmStatic
    fun track(context: Context?) = AnalyticsTracker.record(context, SIGN_UP_COMPLETE, null)

    /** Same as [track]. */
    @JvmStatic
    fun trackUser(context: Context?) = track(context)

    /** A properties-only event, named by its "ACTION". */
    @JvmStatic
    fun trackAction(properties: Map<String, Any?>?, context: Context?) =
            AnalyticsTracker.record(context, null, properties)

    /**
     * The notification events from here down to logNotificationTabSelected pass properties through
     * untouched, and the string literal alone sets the recorded name.
     */
    @JvmStatic
    fun trackNotificationSend(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Send", properties)

    @JvmStatic
    fun trackImageAttach(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Image Attach", properties)

    /**
     * This is a separate name from trackNotificationSend's "Notification Send", so callers must
     * pick the method that matches the step they mean.
     */
    @JvmStatic
    fun trackNotificationSubmit(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Submit", properties)

    @JvmStatic
    fun trackScheduleToggle(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Schedule Toggle", properties)

    @JvmStatic
    fun trackLandingOpen(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Landing Open", properties)

    @JvmStatic
    fun trackRecipientAdd(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Recipient Add", properties)

    @JvmStatic
    fun trackSmsClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification SMS Click", properties)

    /**
     * This is its own name, apart from the send and submit events above, so each can be counted on
     * its own.
     */
    @JvmStatic
    fun logCreateNotificationClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Create Notification Click", properties)

    @JvmStatic
    fun logNotificationTabSelected(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Notification Tab Selected", properties)

    /** An online payment succeeded or failed. */
    @JvmStatic
    fun trackPaymentStatus(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, PAYMENT_STATUS, properties)

    /** A fee payment succeeded or failed. */
    @JvmStatic
    fun logPaymentEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, PAYMENT_STATUS, properties)

    /**
     * The recorded name is "Caretaker Add", whatever the method's name suggests, so search by the
     * literal when tracing this event.
     */
    @JvmStatic
    fun trackAddEvent(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Caretaker Add", properties)

    @JvmStatic
    fun trackAttendanceClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Batch Attendance Click", properties)

    @JvmStatic
    fun trackEditBatchClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Batch Edit Click", properties)

    /**
     * AnalyticsLogger.logAddStudentClicked records this same literal, so both paths count as one
     * event and the two must be changed together.
     */
    @JvmStatic
    fun trackAddStudentsClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, "Add Students Click", properties)

    @JvmStatic
    fun trackAddFacultyClick(context: Context?, properties: Map<String, Any?>?) =
            AnalyticsTracker.record(context, ADD_FACULTY_CLICK, properties)

    /** Same as [trackAddFacultyClick]. */
    @JvmStatic
    fun trackAddFacultyClicked(context: Context?, properties: Map<String, Any?>?) =
            trackAddFacultyClick(context, properties)

    /** Screens, pushes, notifications and enquiries. */
    object Analytics {

        // Shared by trackFabClicked and trackScreen, so a trackScreen call records a "Fab Click"
        // event.
        private const val FAB_CLICK = "Fab Click"

        // A null context or property map is handed on to record as it is, with nothing checked
        // here.
        @JvmStatic
        fun trackPushReceived(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Push Received", properties)

        /** The screen's add button was pressed. */
        @JvmStatic
        fun trackFabClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, FAB_CLICK, properties)

        /** Same as [trackFabClicked]: the screen the add button was pressed on. */
        @JvmStatic
        fun trackScreen(context: Context?, properties: Map<String, Any?>?) =
                trackFabClicked(context, properties)

        // Records "Home Tab Click", although the method's name mentions no tab.
        @JvmStatic
        fun trackClick(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Home Tab Click", properties)

        // These recipient and landing events sit in Analytics, apart from the composer events in
        // the outer object, though both groups record names that begin with "Notification".
        @JvmStatic
        fun trackRecipientsCleared(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Recipients Cleared", properties)

        @JvmStatic
        fun trackRecipientToggled(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Recipient Toggled", properties)

        @JvmStatic
        fun trackViewAllClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Recipients View All", properties)

        // Delete and edit are two separate names, so the counts of each stay apart.
        @JvmStatic
        fun trackDeleteNotification(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Delete", properties)

        @JvmStatic
        fun trackEditNotification(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Edit", properties)

        // Landing param and landing screen selections record distinct names.
        @JvmStatic
        fun logLandingParamSelected(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Landing Param Selected", properties)

        @JvmStatic
        fun logLandingScreenSelected(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Landing Screen Selected", properties)

        // The enquiry events down to trackEnquiryFilterUtils each record their own "Enquiry" name,
        // and filter value and filter util are two distinct names.
        @JvmStatic
        fun trackEnquiryUtil(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Util Click", properties)

        @JvmStatic
        fun trackEnquiryClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Click", properties)

        @JvmStatic
        fun trackEnquirySelected(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Selected", properties)

        @JvmStatic
        fun trackEnquirySort(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Sort", properties)

        @JvmStatic
        fun trackEnquiryFilterValue(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Filter Value", properties)

        @JvmStatic
        fun trackEnquiryFilterUtils(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Enquiry Filter Util", properties)
    }

    /** The fee screens' lists of unpaid and upcoming fees. */
    object PaymentEvents {

        /**
         * Every fee-list event name here starts with "Fee", which sets it apart from
         * PAYMENT_STATUS in the outer object.
         */
        @JvmStatic
        fun trackFilterClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Fee Filter Click", properties)

        @JvmStatic
        fun trackTransactionClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Fee Transaction Click", properties)

        @JvmStatic
        fun trackEditInstalmentClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Fee Edit Instalment Click", properties)

        /**
         * Record payment and send reminder are separate names, and neither uses PAYMENT_STATUS.
         */
        @JvmStatic
        fun trackRecordPaymentClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Fee Record Payment Click", properties)

        @JvmStatic
        fun trackSendReminderClicked(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Fee Send Reminder Click", properties)

        /** Same as [EventTracker.PaymentAnalytics.trackPayWithEzCredClicked]. */
        @JvmStatic
        fun trackPayWithEzCredClicked(context: Context?, properties: Map<String, Any?>?) =
                EventTracker.PaymentAnalytics.trackPayWithEzCredClicked(context, properties)

        /** Same as [EventTracker.PaymentAnalytics.trackPayFeesClicked]. */
        @JvmStatic
        fun trackPayFeesClicked(context: Context?, properties: Map<String, Any?>?) =
                EventTracker.PaymentAnalytics.trackPayFeesClicked(context, properties)
    }

    /** The home screens' toolbar. */
    object ActionLogger {

        /**
         * This is the only toolbar event, and it lives in ActionLogger rather than Analytics, so
         * callers must reach it through this path.
         */
        @JvmStatic
        fun trackNotificationPanelClick(context: Context?, properties: Map<String, Any?>?) =
                AnalyticsTracker.record(context, "Notification Panel Click", properties)
    }
}
