package co.valmera.app.data.model.payments.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Maps the JSON keys "1", "3" and "7" to int fields, because Java identifiers cannot start with a
 * digit.
 */
public class Notifications implements Parcelable {

    @SerializedName("1")
    @Expose
    public int _1;
    @SerializedName("3")
    @Expose
    public int _3;
    @SerializedName("7")
    @Expose
    public int _7;

    public Notifications() {
    }

    public int get1() {
        return _1;
    }

    public int get3() {
        return _3;
    }

    public int get7() {
        return _7;
    }

    public void set1(int _1) {
        this._1 = _1;
    }

    public void set3(int _3) {
        this._3 = _3;
    }

    public void set7(int _7) {
        this._7 = _7;
    }

    /**
     * Reads the three ints in the same order as writeToParcel: _1, then _3, then _7.
     */
    public Notifications(Parcel in) {
        _1 = in.readInt();
        _3 = in.readInt();
        _7 = in.readInt();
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_1);
        dest.writeInt(_3);
        dest.writeInt(_7);
    }

}
