/*
 * Maps the codes the server, push messages and video reports use to enums, each carrying its wire
 * value, and builds the fixed list of batch categories with their numeric ids. Nothing here holds
 * state: every enum is constant, and getBatchCategories builds a new list on each call.
 */
package co.valmera.app.utils;

import java.util.ArrayList;

import co.valmera.app.data.model.base.NameId;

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
        /**
         * Each value here is the same text as the constant's name, so getValue() and name() give
         * the same string.
         */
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
        /**
         * Each constant pairs a label with the field the API sorts by; for example,
         * LATEST_MODIFIED gives getName() "LATEST MODIFIED" and getValue() "modifiedAt".
         */
        RECENTLY_ADDED("RECENTLY ADDED", "createdAt"), LATEST_MODIFIED("LATEST MODIFIED", "modifiedAt"),
        FOLLOWUP_DATE_TIME("FOLLOWUP DATE-TIME", "followUpAt");

        /**
         * getName() returns this label, while the enum's built-in name() still gives the constant:
         * "FOLLOWUP DATE-TIME" versus "FOLLOWUP_DATE_TIME".
         */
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

    // Area H: player, content and batch-category constants.

    /** What the player reports as its position before it knows one. */
    public static final long PLAYER_POSITION_UNKNOWN = -1L;

    /** Ids the content APIs send when there is none. */
    public enum ValidityType {
        /**
         * -1 is the only value, so a content id of -1 is what INVALID.getValue() matches.
         */
        INVALID(-1);

        private final int value;

        ValidityType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /** The "activityType" of a subscriber's video report: a play start is counted, a stop is a view. */
    public enum VideoActivity {
        COUNT("COUNT"), VIEW("VIEW");

        private final String value;

        VideoActivity(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The categories a batch can be filed under, with the ids the batch API stores. */
    public static ArrayList<NameId> getBatchCategories() {
        ArrayList<NameId> categories = new ArrayList<>();
        String[] names = {"Academics", "Competitive Exams", "Languages", "Music", "Dance", "Art & Craft",
                "Sports & Fitness", "Computers & IT", "Professional Courses", "Others"};
        // Ids come from array order plus one, so "Academics" is 1 and "Others" is 10; inserting or
        // reordering a name shifts the id of every name after it, and those ids no longer match
        // the ones already stored.
        for (int i = 0; i < names.length; i++) {
            categories.add(new NameId(names[i], i + 1));
        }
        return categories;
    }
}
