/*
 * Plain value holder for one calendar entry: a day label, a day number, a date string and a month
 * label, set by whichever constructor the caller picks.
 */
package co.valmera.app.data.model.calendarview;

import co.valmera.app.utils.StringUtils;

public class VerticalDayModel {
    public String     dayText;
    public int        dateNumber;
    public String     date;
    public String     monthText;

    public String getDate()
    {
        return date;
    }

    public int getDateNumber() {
        return dateNumber;
    }

    public String getDayText() {
        return dayText;
    }

    public String getMonthText() {
        return monthText;
    }

    public void setDate(String date)
    {
        this.date = date;
    }

    public void setDateNumber(int dateNumber) {
        this.dateNumber = dateNumber;
    }

    public void setDayText(String dayText) {
        this.dayText = dayText;
    }

    public void setMonthText(String monthText) {
        this.monthText = monthText;
    }

    /**
     * Only dayText and date are set here, so dateNumber stays 0 and monthText stays null for
     * entries built from a "yyyy-MM" string.
     */
    public VerticalDayModel(String dateString)
    {
        // dayText holds the short month name of a "yyyy-MM" date
        this.dayText = StringUtils.formatDate(dateString,"yyyy-MM","MMM");
        this.date = dateString;
    }



    public VerticalDayModel(String dayText, int dateNumber, String date, String monthText) {
        this.dateNumber = dateNumber;
        this.dayText = dayText;
        this.date = date;
        this.monthText = monthText;
    }

    /**
     * Leaves monthText null; the four-argument form is needed when a month label must be present.
     */
    public VerticalDayModel(String dayText, int dateNumber, String date) {
        this.dateNumber = dateNumber;
        this.dayText = dayText;
        this.date = date;
    }
}
