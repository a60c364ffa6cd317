/*
 * Gson fills six string fields from a server link description, and Parcelable lets the link ride
 * in an Intent. Besides screen and three positional parameters, it carries paramTracking and
 * paramSource. The Parcel constructor reads the six strings in the exact order writeToParcel
 * writes them, and CREATOR calls it when Android rebuilds the object.
 */
package co.valmera.app.data.model.common.deeplink;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A server-driven link to a screen of the app: the screen's name and up to three parameters.
 */
public class DeeplinkModel implements Parcelable {

    @SerializedName("screen")
    @Expose
    public String screen;

    @SerializedName("paramOne")
    @Expose
    public String paramOne;

    @SerializedName("paramTwo")
    @Expose
    public String paramTwo;

    @SerializedName("paramThree")
    @Expose
    public String paramThree;

    @SerializedName("paramTracking")
    @Expose
    public String paramTracking;

    @SerializedName("paramSource")
    @Expose
    public String paramSource;

    public DeeplinkModel() {
    }

    /**
     * All six fields are strings, so a swapped read wouldn't fail but would silently move, say,
     * paramTwo's value into paramOne. Any new field must be added at the same position in both
     * methods.
     */
    protected DeeplinkModel(Parcel in) {
        screen = in.readString();
        paramOne = in.readString();
        paramTwo = in.readString();
        paramThree = in.readString();
        paramTracking = in.readString();
        paramSource = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString takes null, so a link with only screen set parcels fine and comes back with
        // the five parameters null.
        dest.writeString(screen);
        dest.writeString(paramOne);
        dest.writeString(paramTwo);
        dest.writeString(paramThree);
        dest.writeString(paramTracking);
        dest.writeString(paramSource);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DeeplinkModel> CREATOR = new Creator<DeeplinkModel>() {
        @Override
        public DeeplinkModel createFromParcel(Parcel in) {
            return new DeeplinkModel(in);
        }

        @Override
        public DeeplinkModel[] newArray(int size) {
            return new DeeplinkModel[size];
        }
    };

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getParamOne() {
        return paramOne;
    }

    public void setParamOne(String paramOne) {
        this.paramOne = paramOne;
    }

    public String getParamTwo() {
        return paramTwo;
    }

    public void setParamTwo(String paramTwo) {
        this.paramTwo = paramTwo;
    }

    public String getParamThree() {
        return paramThree;
    }

    public String getParamTracking() {
        return paramTracking;
    }

    public String getParamSource() {
        return paramSource;
    }
}
