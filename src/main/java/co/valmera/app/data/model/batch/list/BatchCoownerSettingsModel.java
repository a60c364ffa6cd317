/*
 * Carries one setting pair that Gson reads from JSON and that Android rebuilds from a Parcel
 * through CREATOR. The public no-argument constructor serves Gson and callers that fill the fields
 * with the setters. The Parcel constructor serves createFromParcel.
 */
package co.valmera.app.data.model.batch.list;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One co-owner permission entry from the batch settings "settings" list: type names the
 * permission (e.g. "BATCH", "ATTENDANCE", "TEST") and value is its YesNo int. Parcelable, so a
 * list of them can travel in an Intent; both parcel methods use the order type, value.
 */
public class BatchCoownerSettingsModel implements Parcelable {

    @Expose
    @SerializedName("type")
    public String type;

    @Expose
    @SerializedName("value")
    public int value;

    public BatchCoownerSettingsModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Reading the string before the int mirrors writeToParcel. Parcel stores no field names, so
     * swapping the two reads would misalign the bytes rather than fail with a clear error.
     */
    public BatchCoownerSettingsModel(Parcel in) {
        type = in.readString();
        value = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeInt(value);
    }

    @Override
    public int describeContents() {
        // Zero because the parcel holds no file descriptors.
        return 0;
    }

    public static final Parcelable.Creator<BatchCoownerSettingsModel> CREATOR = new Parcelable.Creator<BatchCoownerSettingsModel>() {
        @Override
        public BatchCoownerSettingsModel createFromParcel(Parcel in) {
            return new BatchCoownerSettingsModel(in);
        }

        @Override
        public BatchCoownerSettingsModel[] newArray(int size) {
            return new BatchCoownerSettingsModel[size];
        }
    };
}
