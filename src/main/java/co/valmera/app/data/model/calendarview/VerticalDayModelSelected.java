/*
 * Adds one isAlreadyMarked flag to the calendar entry; either constructor sets it, and
 * setAlreadyMarked can change it afterwards.
 */
package co.valmera.app.data.model.calendarview;

public class VerticalDayModelSelected extends VerticalDayModel {

    public boolean isAlreadyMarked;

    public boolean isAlreadyMarked() {
        return isAlreadyMarked;
    }

    public void setAlreadyMarked(boolean alreadyMarked) {
        isAlreadyMarked = alreadyMarked;
    }

    public VerticalDayModelSelected(String dayText, int dateNumber, String date, String monthText, boolean isAlreadyMarked) {
        super(dayText, dateNumber, date, monthText);
        this.isAlreadyMarked = isAlreadyMarked;
    }

    /**
     * Goes through the three-argument parent constructor, so monthText stays null for entries
     * built this way.
     */
    public VerticalDayModelSelected(String dayText, int dateNumber, String date, boolean isAlreadyMarked) {
        super(dayText, dateNumber, date);
        this.isAlreadyMarked = isAlreadyMarked;
    }
}
