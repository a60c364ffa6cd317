/*
 * Represents one weekday in a selectable schedule: its name, its number from Analytics.DayNumber,
 * a selected flag, and start and end times held as "HH:mm:ss"-style strings. getDaysList builds
 * the full week, getSelectedDaysCount and getLastSelectedDayIndex inspect such a list, and getHour
 * and getMinute cut numbers out of the time strings. As a Parcelable, a Day writes and reads its
 * five fields in one fixed order.
 */
package co.valmera.app.data.model.days;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;

public class Day implements Parcelable {
    public String dayText;
    public int dayNumber;
    public boolean isSelected;
    public String dayStartTime;
    public String dayEndTime;
    public static final String DEFAULT_TIME = "13:00:00";



    /**
     * Derives dayNumber from the name and sets both times to DEFAULT_TIME; a null name throws
     * NullPointerException in the lookup.
     */
    public Day(String day, boolean isSelected) {
        this.dayText = day;
        this.dayNumber = getDayNumberFromString(day);
        this.isSelected = isSelected;
        this.dayStartTime = DEFAULT_TIME;
        this.dayEndTime = DEFAULT_TIME;
    }

    /**
     * Compares case-insensitively against each Analytics.DayText string in turn, so "monday" and
     * "MONDAY" match alike; any other text yields -1.
     */
    private int getDayNumberFromString(String day) {
        if (day.equalsIgnoreCase(Analytics.DayText.SUNDAY.getDayString()))
            return Analytics.DayNumber.SUNDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.MONDAY.getDayString()))
            return Analytics.DayNumber.MONDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.TUESDAY.getDayString()))
            return Analytics.DayNumber.TUESDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.WEDNESDAY.getDayString()))
            return Analytics.DayNumber.WEDNESDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.THURSDAY.getDayString()))
            return Analytics.DayNumber.THURSDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.FRIDAY.getDayString()))
            return Analytics.DayNumber.FRIDAY.getDayNumber();
        if (day.equalsIgnoreCase(Analytics.DayText.SATURDAY.getDayString()))
            return Analytics.DayNumber.SATURDAY.getDayNumber();

        return -1;
    }

    /**
     * Lists the week Monday first, so index 0 is Monday and index 6 is Sunday, and every day gets
     * the same selected flag.
     */
    public static ArrayList<Day> getDaysList(boolean initialState) {
        ArrayList<Day> daysList = new ArrayList<>();
        daysList.add(new Day(Analytics.DayText.MONDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.TUESDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.WEDNESDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.THURSDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.FRIDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.SATURDAY.getDayString(),initialState));
        daysList.add(new Day(Analytics.DayText.SUNDAY.getDayString(),initialState));
        return daysList;
    }

    /**
     * Reads the first two characters after trimming, so "13:00:00" gives 13; shorter input throws
     * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
     */
    public static int getHour(String time) {
        return Integer.parseInt(time.trim().substring(0,2));
    }

    /**
     * Reads characters 3 and 4, so "09:45:00" gives 45; this needs a two-digit hour and one
     * separator before the minutes.
     */
    public static int getMinute(String time) {
        return Integer.parseInt(time.trim().substring(3,5));
    }

    public static int getSelectedDaysCount(ArrayList<Day> daysList) {
        int selectedDaysCount = 0;
        for (Day day : daysList) {
            if (day.isSelected()) selectedDaysCount++;
        }
        return selectedDaysCount;
    }

    public String getDayEndTime() {
        return dayEndTime;
    }

    public int getDayNumber() {
        return dayNumber;
    }

    public String getDayStartTime() {
        return dayStartTime;
    }

    public String getDayText() {
        return dayText;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setDayEndTime(String dayEndTime) {
        this.dayEndTime = dayEndTime;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setDayStartTime(String dayStartTime) {
        this.dayStartTime = dayStartTime;
    }

    /**
     * Also recomputes dayNumber so the name and the number stay in step; setDayNumber does not
     * touch the name.
     */
    public void setDayText(String dayText) {
        this.dayText = dayText;
        this.dayNumber = getDayNumberFromString(dayText);
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }



    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here must match the read order in Day(Parcel), because a Parcel is read back
     * by position; the boolean goes as a byte, 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.dayText);
        dest.writeInt(this.dayNumber);
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeString(this.dayStartTime);
        dest.writeString(this.dayEndTime);
    }

    /**
     * Takes dayNumber as written rather than recomputing it from the name.
     */
    public Day(Parcel in) {
        this.dayText = in.readString();
        this.dayNumber = in.readInt();
        this.isSelected = in.readByte() != 0;
        this.dayStartTime = in.readString();
        this.dayEndTime = in.readString();
    }

    public static final Creator<Day> CREATOR = new Creator<Day>() {
        @Override
        public Day createFromParcel(Parcel source) {
            return new Day(source);
        }

        @Override
        public Day[] newArray(int size) {
            return new Day[size];
        }
    };

    /**
     * Keeps the last index whose day is selected, so with Monday and Wednesday selected in a
     * getDaysList list it returns 2; with nothing selected it returns 0, the same as when only the
     * first day is selected.
     */
    public static int getLastSelectedDayIndex(ArrayList<Day> daysList) {
        int index = 0;
        for (int i = 0; i < daysList.size(); i++) {
            if (daysList.get(i).isSelected()) index = i;
        }
        return index;
    }



}
