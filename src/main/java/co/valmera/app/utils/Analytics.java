/*
 * Holds the codes and labels the app exchanges with its API as enums and int constants, and routes
 * every logging call into one private push method. Each public logging method only picks a default
 * event name and optional properties. push fills in the application context when none is given and
 * drops the event while analytics is disabled. An "ACTION" property renames the event, and the
 * event goes to the default CleverTap instance obtained through ActivityTracker. push never
 * registers the context with ActivityTracker, so events logged here do not change which screen the
 * tracker treats as in front.
 */
package co.valmera.app.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

import java.util.HashMap;
import java.util.Map;

import co.valmera.app.ValmeraApplication;

/**
 * The app's shared constants: the codes the API uses for flags, user roles, days and types; and
 * the app's event logging, which records each event on CleverTap through ActivityTracker.
 */
public class Analytics {

    /** The logger for callers that reach it as an object (Analytics.INSTANCE.sendNavClickEvent ...). */
    public static final Analytics INSTANCE = new Analytics();

    /** Attendance starts as present until a tutor marks otherwise. */
    public static final YesNo DEFAULT_PRESENCE = YesNo.YES;

    /** The attendance screen's mark-all choice: while marking, every student starts with it. */
    public static YesNo markAllAttendance = DEFAULT_PRESENCE;

    /**
     * Integer codes: YES is 1, NO is 0 and INVALID is -1. The attendance tab treats a co-owner's
     * attendancePermission as granted only when it equals 1.
     */
    public enum YesNo {
        YES(1), NO(0), INVALID(-1);

        private final int value;

        YesNo(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The user roles. */
    public enum UserType {
        /**
         * Role codes run from 1 to 4; no role uses 0.
         */
        STUDENT(1), PARENT(2), TUTOR(3), GUEST(4);

        private final int value;

        UserType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Day labels in Sunday-first order, the same order as DayNumber; TUESDAY gives "Tuesday".
     */
    public enum DayText {
        SUNDAY("Sunday"), MONDAY("Monday"), TUESDAY("Tuesday"), WEDNESDAY("Wednesday"),
        THURSDAY("Thursday"), FRIDAY("Friday"), SATURDAY("Saturday");

        private final String dayString;

        DayText(String dayString) {
            this.dayString = dayString;
        }

        public String getDayString() {
            return dayString;
        }
    }

    /**
     * Sunday-based day codes from 0 to 6. java.util.Calendar numbers Sunday as 1, so a Calendar
     * day needs 1 subtracted to match: Calendar.TUESDAY, which is 3, corresponds to DayNumber 2.
     */
    public enum DayNumber {
        SUNDAY(0), MONDAY(1), TUESDAY(2), WEDNESDAY(3), THURSDAY(4), FRIDAY(5), SATURDAY(6);

        private final int dayNumber;

        DayNumber(int dayNumber) {
            this.dayNumber = dayNumber;
        }

        public int getDayNumber() {
            return dayNumber;
        }
    }

    public enum TestType {
        /**
         * Each test kind has a delivery code and a label: Online is 1 and Offline is 2.
         */
        Online(1, "Online"), Offline(2, "Offline");

        private final int value;
        private final String displayString;

        TestType(int value, String displayString) {
            this.value = value;
            this.displayString = displayString;
        }

        public int getValue() {
            return value;
        }

        public String toDisplayString() {
            return displayString;
        }
    }

    public enum DynamicCardType {
        NONE("none");

        private final String type;

        DynamicCardType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }

    public enum LoginMode {
        /**
         * Login state as 0 for logged out and 1 for logged in.
         */
        MODE_LOGGED_OUT(0), MODE_LOGGED_IN(1);

        private final int type;

        LoginMode(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    /** The "type" of a push message. */
    public enum NotificationType {
        /**
         * Each value equals its constant's own name, so getValue() and name() give the same
         * string.
         */
        NEW_PUSH("NEW_PUSH"), BATCH_ANNOUNCEMENT("BATCH_ANNOUNCEMENT"), OFFLINE_PAY("OFFLINE_PAY"),
        BATCH_ATTENDANCE("BATCH_ATTENDANCE"), CLASS_FEEDBACK("CLASS_FEEDBACK"), TEST_MARKS("TEST_MARKS"),
        BATCH_TEST("BATCH_TEST"), BATCH_TIMING("BATCH_TIMING"), RESOURCE_ADDED("RESOURCE_ADDED"),
        BATCH_REQUEST("BATCH_REQUEST"), SMS_REMINDER("SMS_REMINDER"), FEES_PAID_ONLINE("FEES_PAID_ONLINE"),
        PREMIUM_EXPIRY_REMIND("PREMIUM_EXPIRY_REMIND"), HELP_SUPPORT("HELP_SUPPORT"),
        HELP_SUPPORT_CHAT("HELP_SUPPORT_CHAT"), NEW_SIGN_UP("NEW_SIGN_UP");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }


    /** The kind of a drawer option; DrawerOptionType holds the ones the app draws itself. */
    public interface DrawerType {
    }

    /** The drawer options with a badge of their own: help's unread count, study material's "FREE". */
    public enum DrawerOptionType implements DrawerType {
        /**
         * These constants carry no code and are compared by identity.
         */
        HELP_SUPPORT, STUDY_MATERIAL
    }

    /** Where an online test is hosted. */
    public enum OnlineTestType {
        CLP_CMS(1), PRO_PROFS(2);

        private final int value;

        OnlineTestType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The "type" of a help video: the screen it explains. */
    public enum HelpVideoType {
        /**
         * As with NotificationType, each value equals its constant's name.
         */
        NOTIFICATION_BOTTOM("NOTIFICATION_BOTTOM"), MARK_ATTENDANCE("MARK_ATTENDANCE"),
        ADD_BATCH_MATERIAL("ADD_BATCH_MATERIAL"), ADD_STUDENT("ADD_STUDENT"), ASSIGN_TEST("ASSIGN_TEST"),
        FEE_PAYMENT("FEE_PAYMENT"), ADD_TIMETABLE_EVENT("ADD_TIMETABLE_EVENT"), ENQUIRY("ENQUIRY"), CHAT("CHAT");

        private final String value;

        HelpVideoType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** A chat between two people or in a group. */
    public enum ConversationType {
        ONE_2_ONE(1), GROUP(2);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a conversation was started from. */
    public enum ConversationSource {
        INDIVIDUAL(1), ONLINE_COURSE(2), STUDY_GROUP(3);

        private final int value;

        ConversationSource(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The home screens' bottom tabs: the screen name the API gives and the tab's menu item id. */
    public enum TabScreen {
        /**
         * Menu item ids run from 1 to 9 in declaration order, so each id is the ordinal plus 1;
         * STORE_OLD has a screen name separate from STORE's.
         */
        HOME("SCREEN_HOME", 1), BATCHES("SCREEN_BATCHES", 2), TIMETABLE("SCREEN_TIMETABLE", 3),
        CHATS("SCREEN_CHATS", 4), REPORTS("SCREEN_REPORTS", 5), STORE("SCREEN_STORE", 6),
        PROFILE("SCREEN_PROFILE", 7), STORE_OLD("SCREEN_STORE_OLD", 8),
        /** Any other screen; its tab shows a default page. */
        DEFAULT("SCREEN_DEFAULT", 9);

        private final String name;
        private final int value;

        TabScreen(String name, int value) {
            this.name = name;
            this.value = value;
        }

        /**
         * Unlike name(), which gives the constant (HOME), this gives the API screen name
         * (SCREEN_HOME).
         */
        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        /** The tab of a menu item id; DEFAULT for an unknown id. */
        public static TabScreen getInstance(int value) {
            // A linear scan over the nine constants: 3 gives TIMETABLE, while 0 or 42 gives
            // DEFAULT.
            for (TabScreen screen : values()) {
                if (screen.value == value) {
                    return screen;
                }
            }
            return DEFAULT;
        }

        /** The tab of a screen name; DEFAULT for an unknown name. */
        public static TabScreen getInstance(String name) {
            for (TabScreen screen : values()) {
                // Case is ignored, so "screen_chats" gives CHATS; a null name fails every
                // equalsIgnoreCase and gives DEFAULT.
                if (screen.name.equalsIgnoreCase(name)) {
                    return screen;
                }
            }
            return DEFAULT;
        }
    }

    /** The chat screens a home tab can be opened on. */
    public enum ChatScreen {
        /**
         * Its value is the same string as TabScreen.CHATS's screen name.
         */
        CHATS("SCREEN_CHATS");

        private final String value;

        ChatScreen(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The tabs of a batch's details screen, by the tabId of the batch's tab settings. */
    public enum TabType {
        /**
         * Tab ids from 1 to 8, in declaration order.
         */
        ATTENDANCE(1), ANNOUNCEMENTS(2), STUDENTS(3), ASSIGNMENTS(4), TESTS(5), VIDEOS(6), STUDY_MATERIAL(7),
        LIVE_VIDEOS(8);

        private final int value;

        TabType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** How a fee relates to the organisation's tax rate. */
    public enum TaxType {
        /**
         * Codes 0 to 2, each with a label; getName() returns the label, such as "Fees Including
         * Tax", not the constant name.
         */
        NO_TAX(0, "No Tax"), FEES_INCLUDING_TAX(1, "Fees Including Tax"), FEES_EXCLUDING_TAX(2, "Fees Excluding Tax");

        private final int value;
        private final String name;

        TaxType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The tax type of a code; NO_TAX for an unknown one. */
        public static TaxType valueOfTax(int value) {
            // Example: 2 gives FEES_EXCLUDING_TAX, and 7 or -1 falls back to NO_TAX.
            for (TaxType taxType : values()) {
                if (taxType.value == value) {
                    return taxType;
                }
            }
            return NO_TAX;
        }
    }

    /** The GST split of a fee record: state and central GST, or integrated GST. */
    public enum GstType {
        S_C_GST(0, "S/C GST"), IGST(1, "IGST");

        private final int value;
        private final String name;

        GstType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The GST type of a code; S_C_GST for an unknown one. */
        public static GstType valueOfGST(int value) {
            // Only code 1 gives IGST; 0 and every other code, such as 5, give S_C_GST.
            return value == IGST.value ? IGST : S_C_GST;
        }
    }

    /** How an offline payment was made: the code sent to the API and the name shown. */
    public enum PaymentMode {
        /**
         * getValue() gives the code sent to the API and getName() gives the label shown;
         * valueOfName searches only the labels.
         */
        CASH("CASH", "Cash"), CARD("CARD", "Card"), CHEQUE("CHEQUE", "Cheque"), DD("DD", "DD"),
        OTHERS("OTHERS", "Others");

        private final String value;
        private final String name;

        PaymentMode(String value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /** The mode shown under a name; OTHERS for an unknown one. */
        public static PaymentMode valueOfName(String name) {
            for (PaymentMode mode : values()) {
                // Matches labels case-insensitively: "cash" or "CASH" gives CASH, and an unknown
                // label such as "Wallet" or a null one gives OTHERS.
                if (mode.name.equalsIgnoreCase(name)) {
                    return mode;
                }
            }
            return OTHERS;
        }
    }

    /** Where an enquiry came from; DEFAULT is the "no source" entry of the list. */
    public enum LeadSource {
        /**
         * DEFAULT's label is the prompt shown in place of a source.
         */
        DEFAULT("Select source"), JUSTDIAL("Justdial"), SULEKHA("Sulekha"), HOARDINGS("Hoardings"),
        ONLINE_MARKETING("Online Marketing"), REFERENCE("Reference"), OTHERS("Others");

        private final String name;

        LeadSource(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** A student's place in a batch: a member, or asking to join. */
    public enum StudentStatus {
        CURRENT("current"), REQUESTED("requested");

        private final String value;

        StudentStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The order of study material lists. */
    public enum SortOrder {
        /**
         * The field names a study material list can be sorted by.
         */
        CREATED_AT("createdAt"), NAME("name");

        private final String value;

        SortOrder(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The input kind of a profile field. */
    public enum FieldType {
        TEXT("text"), EMAIL("email"), PERCENT("percent"), MOBILE("mobile");

        private final String value;

        FieldType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** An opt-in flag as the fee API sends it. */
    public enum OptInOptions {
        YES(1);

        private final int value;

        OptInOptions(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a live session belongs to. */
    public enum EntityType {
        BATCH(1);

        private final int value;

        EntityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** What a live class is sold as. */
    public enum ProductType {
        BATCH(1);

        private final int value;

        ProductType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** Who pays the online payment's handling fee, as the fee API codes it. */
    public enum PayerType {
        /**
         * Code 0 means the institute pays and code 1 means the student pays.
         */
        BY_INSTITUTE(0), BY_STUDENT(1);

        private final int value;

        PayerType(int value) {
            this.value = value;
        }

        /** The code of a payer type. */
        public static int findValueByType(PayerType type) {
            // Reads the code of the given constant, and a null type throws NullPointerException;
            // BY_STUDENT gives 1.
            return type.value;
        }
    }

    /** The handling fee payer choices of a fee record, in their spinner's order. */
    public enum HandlingChargePayer {
        /**
         * Declared student first, so BY_STUDENT sits at spinner row 0 while its PayerType code is
         * 1; a row index must be mapped through the constant and never used as the API code.
         */
        BY_STUDENT("Student"), BY_INSTITUTE("Institute");

        private final String name;

        HandlingChargePayer(String name) {
            this.name = name;
        }

        /** The choice's row in the spinner. */
        public int getIndex() {
            // Depends on declaration order, so reordering the constants moves the spinner rows.
            return ordinal();
        }

        @Override
        public String toString() {
            // Returning the label makes any list adapter that calls toString show "Student" or
            // "Institute".
            return name;
        }
    }

    /** The state of a fee instalment. */
    public enum InstalmentStatus {
        INACTIVE("Inactive");

        private final String name;

        InstalmentStatus(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /** When a fee structure's instalment falls due, by its "trigger". */
    public enum InstalmentTriggerType {
        DATE_OF_JOINING, NUMBER_OF_DAYS_AFTER_DOJ, NUMBER_OF_MONTHS_AFTER_DOJ
    }

    /** What the select screen picks or adds. */
    public enum AddOptionType {
        Structure, Course, Subject, Faculty
    }

    /** Whether the organisation may offer EMI (the fee settings' orgEMIAllowed). */
    public interface OrgEmiStatus {
        /**
         * Plain int constants, so they compare directly with the ints the fee settings hold.
         */
        int NOT_ALLOWED = 0;
        int ALLOWED = 1;
    }

    /** Whether EzCredit is turned on (the fee settings' ezEMIAvailable; -1 when never set up). */
    public interface EzCreditStatus {
        /**
         * Neither constant is -1, so a value that was never set up matches neither DISABLED nor
         * ENABLED.
         */
        int DISABLED = 0;
        int ENABLED = 1;
    }

    /** The EMI switch of the payment settings. */
    public interface EasyEmiStatus {
        int OFF = 0;
        int ON = 1;
    }

    /** Event logging for the coupon screens. */
    public static class AnalyticsHelper {

        /** Records a coupon action; the event is the properties' "ACTION", else "Coupon event". */
        public static void trackEvent(Context context, Map<String, ?> properties) {
            // Only the fallback name is fixed here; an ACTION property still renames the event in
            // push.
            push(context, "Coupon event", properties);
        }
    }

    /** Records an event under the application's context. */
    public static void logEvent(String event) {
        // A null context makes push use the application context.
        push(null, event, null);
    }

    public static void logEvent(Context context, String event) {
        push(context, event, null);
    }

    /** Records an action on a user's profile (the properties' "ACTION", else "Profile event"). */
    public static void logEvent(Context context, Map<String, ?> properties, int userId) {
        // HashMap's copy constructor throws on a null map, so properties are required; the put
        // replaces any userId the caller set. Example: {ACTION: Edit name} for user 12 sends the
        // event "Edit name" with userId 12.
        Map<String, Object> withUser = new HashMap<>(properties);
        withUser.put("userId", userId);
        push(context, "Profile event", withUser);
    }

    public static void log(String event) {
        logEvent(event);
    }

    public static void trackEvent(String event) {
        logEvent(event);
    }

    /**
     * This method and the single-event methods that follow it send the event name unchanged, with
     * no properties, under the given context.
     */
    public static void trackEvent(Context context, String event) {
        push(context, event, null);
    }

    public static void logEventWithContext(Context context, String event) {
        push(context, event, null);
    }

    public static void logContextEvent(Context context, String event) {
        push(context, event, null);
    }

    public static void logEventTo(Context context, String event) {
        push(context, event, null);
    }

    public static void recordEvent(Context context, String event) {
        push(context, event, null);
    }

    public static void sendEvent(Context context, String event) {
        push(context, event, null);
    }

    public static void logClickEvent(Context context, String event) {
        push(context, event, null);
    }

    public static void logScreenEvent(Context context, String event) {
        push(context, event, null);
    }

    /** Records an event that is counted for the signed-in user. */
    public static void logUserEvent(Context context, String event) {
        push(context, event, null);
    }

    /** Records an event of a student's action, with the role as a property. */
    public static void logStudentEvent(Context context, String event) {
        // Sends role=student as the only property.
        push(context, event, roleOf("student"));
    }

    /** Records an event of a tutor's action, with the role as a property. */
    public static void logTutorEvent(Context context, String event) {
        // Sends role=tutor as the only property.
        push(context, event, roleOf("tutor"));
    }

    /** Records the opening of a screen; the event is the properties' "ACTION", else "Screen view". */
    public static void trackScreen(Context context, Map<String, ?> properties) {
        // Example: {ACTION: Open fees} sends "Open fees", while a map without ACTION sends "Screen
        // view".
        push(context, "Screen view", properties);
    }

    /** Records a page change inside a screen; the event is the properties' "ACTION", else "Page view". */
    public static void trackPageView(Context context, Map<String, ?> properties) {
        push(context, "Page view", properties);
    }

    /** Records a course action; the event is the properties' "ACTION", else "Course event". */
    public static void trackCourseEvent(Context context, Map<String, ?> properties) {
        push(context, "Course event", properties);
    }

    /**
     * An instance method, reached through INSTANCE, that shares push with the static methods.
     */
    public void sendFabClickEvent(Context context, Map<String, ?> properties) {
        push(context, "FAB click", properties);
    }

    public void sendNavClickEvent(Context context, String event) {
        push(context, event, null);
    }

    public void sendTabClickEvent(Context context, Map<String, ?> properties) {
        push(context, "Tab click", properties);
    }

    public void sendMarketingCollateralEvent(Context context, Map<String, ?> properties) {
        push(context, "Marketing collateral click", properties);
    }

    /**
     * Builds a new map on each call, so separate events never share a properties object.
     */
    private static Map<String, Object> roleOf(String role) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("role", role);
        return properties;
    }

    /**
     * Pushes the event to CleverTap, named by the properties' "ACTION" or else by event. Without a
     * context the application's is used; nothing is recorded while analytics is off or before the
     * application has started.
     */
    private static void push(Context context, String event, Map<String, ?> properties) {
        // The context is used only to reach the CleverTap client, which ActivityTracker resolves
        // from the application context in any case.
        Context target = context != null ? context : ValmeraApplication.getAppContext();
        // The analytics switch is checked first, so no CleverTap client is requested while it is
        // off.
        if (!ValmeraApplication.isAnalyticsEnabled || target == null) {
            return;
        }
        // The copy gives pushEvent the Map<String, Object> it takes; ACTION itself stays among the
        // properties sent.
        Map<String, Object> actions = new HashMap<>();
        if (properties != null) {
            actions.putAll(properties);
        }
        Object action = actions.get("ACTION");
        // A non-string ACTION is turned into text, so 5 becomes "5"; a null ACTION value counts as
        // absent, and the default name is used.
        String name = action != null ? String.valueOf(action) : event;
        // Possible only when there is no ACTION and the caller passed a null event, as in
        // logEvent(null).
        if (name == null) {
            return;
        }
        CleverTapAPI cleverTap = ActivityTracker.getInstance().getCleverTapApi(target);
        // A null client drops the event without any message.
        if (cleverTap != null) {
            cleverTap.pushEvent(name, actions);
        }
    }
}
