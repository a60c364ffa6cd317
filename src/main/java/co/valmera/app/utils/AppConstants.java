package co.valmera.app.utils;

/**
 * The app's constants; the codes shared with Analytics (YesNo, LoginMode, NotificationType ...)
 * are the same types, reached under either name.
 */
public class AppConstants extends Analytics {

    /**
     * The tabs of a user's profile, by the tab names the profile API gives. Not Analytics.TabType,
     * which numbers a batch's tabs.
     */
    public enum TabType {
        INFO("INFO"), BATCHES("BATCHES"), COURSES("COURSES"), PERFORMANCE("PERFORMANCE"), PAYMENTS("PAYMENTS"),
        ASSIGNMENTS("ASSIGNMENTS");

        private final String value;

        TabType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The "type" of a push message about chat. */
    public enum ChatEventType {
        NEW_MESSAGE("NEW_MESSAGE");

        private final String value;

        ChatEventType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The orders the enquiries list can be sorted in; the value is what the API takes. */
    public enum EnquirySort {
        RECENTLY_ADDED("RECENTLY ADDED", "createdAt"), LATEST_MODIFIED("LATEST MODIFIED", "modifiedAt"),
        FOLLOWUP_DATE_TIME("FOLLOWUP DATE-TIME", "followUpAt");

        private final String name;
        private final String value;

        EnquirySort(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
