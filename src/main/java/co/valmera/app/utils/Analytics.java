package co.valmera.app.utils;

/**
 * The app's shared constants: the codes the API uses for flags, user roles, days and types.
 */
public class Analytics {

    /** Attendance starts as present until a tutor marks otherwise. */
    public static final YesNo DEFAULT_PRESENCE = YesNo.YES;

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

    public enum UserType2 {
        STUDENT(1), PARENT(2), TUTOR(3), GUEST(4);

        private final int value;

        UserType2(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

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
        NEW_PUSH("NEW_PUSH");

        private final String value;

        NotificationType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /** The kinds of drawer option; the drawer fills them in. */
    public enum DrawerType {
    }
}
