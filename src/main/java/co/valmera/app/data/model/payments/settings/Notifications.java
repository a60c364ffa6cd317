/*
 * Maps a JSON object with the keys "1", "3" and "7" onto three int fields. It passes them between
 * Android components as a Parcelable of exactly three ints.
 */
package co.valmera.app.data.model.payments.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Notifications implements Parcelable {

    /**
     * Each of the keys "1", "3" and "7" must appear exactly as written in the JSON for its field
     * to be filled; a missing key leaves the field at 0.
     */
    @SerializedName("1")
    @Expose
    public int oneDayReminder;
    @SerializedName("3")
    @Expose
    public int threeDayReminder;
    @SerializedName("7")
    @Expose
    public int sevenDayReminder;

    public Notifications() {
    }

    public int getOneDayReminder() {
        return oneDayReminder;
    }

    public int getThreeDayReminder() {
        return threeDayReminder;
    }

    public int getSevenDayReminder() {
        return sevenDayReminder;
    }

    public void setOneDayReminder(int oneDayReminder) {
        this.oneDayReminder = oneDayReminder;
    }

    public void setThreeDayReminder(int threeDayReminder) {
        this.threeDayReminder = threeDayReminder;
    }

    public void setSevenDayReminder(int sevenDayReminder) {
        this.sevenDayReminder = sevenDayReminder;
    }

    /**
     * Reads the three ints in the same order as writeToParcel: oneDayReminder, then
     * threeDayReminder, then sevenDayReminder.
     */
    public Notifications(Parcel in) {
        oneDayReminder = in.readInt();
        threeDayReminder = in.readInt();
        sevenDayReminder = in.readInt();
    }

    public static final Creator<Notifications> CREATOR = new Creator<Notifications>() {
        @Override
        public Notifications createFromParcel(Parcel in) {
            return new Notifications(in);
        }

        @Override
        public Notifications[] newArray(int size) {
            return new Notifications[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the three ints in the order the Parcel constructor reads them; adding a field means
     * adding a write here and a read at the same place there.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(oneDayReminder);
        dest.writeInt(threeDayReminder);
        dest.writeInt(sevenDayReminder);
    }

}
