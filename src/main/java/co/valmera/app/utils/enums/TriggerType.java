/*
 * getName returns the screen label, while getValue returns the constant's own name through
 * Enum.name(), so NUMBER_OF_DAYS_AFTER_DOJ shows its label but sends "NUMBER_OF_DAYS_AFTER_DOJ".
 */
package co.valmera.app.utils.enums;

/** When an instalment falls due: its label on the edit screen and its "trigger" value in the API. */
public enum TriggerType {
    DATE_OF_JOINING("On date of joining"),
    NUMBER_OF_DAYS_AFTER_DOJ("Days after date of joining"),
    NUMBER_OF_MONTHS_AFTER_DOJ("Months after date of joining");

    private final String name;

    TriggerType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return name();
    }
}
