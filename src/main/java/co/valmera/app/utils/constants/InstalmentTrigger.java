package co.valmera.app.utils.constants;

/** When an instalment of a fee structure falls due; the value is the structure API's "trigger". */
public enum InstalmentTrigger {
    DATE_OF_JOINING, NUMBER_OF_DAYS_AFTER_DOJ, NUMBER_OF_MONTHS_AFTER_DOJ;

    public String getValue() {
        return name();
    }
}
