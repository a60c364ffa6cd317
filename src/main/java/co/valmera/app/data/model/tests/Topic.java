/*
 * Describes a test topic the UI can select, extending NameId with a preview URL, an online test
 * type, a creation string and an assignment flag mapped from JSON. It also moves across Android
 * Parcels: writeToParcel writes the parent fields first and then the four local ones, and the
 * Parcel constructor reads them back in that same order, which must stay in step whenever fields
 * are added or reordered.
 */
package co.valmera.app.data.model.tests;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.NameId;
import co.valmera.app.ui.base.Selectable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Topic extends NameId implements Selectable {


    @SerializedName("previewUrl")
    @Expose
    public String previewUrl;
    @SerializedName("onlineTestType")
    @Expose
    public int onlineTestType;
    @SerializedName("createdAt")
    @Expose
    public String createdAt;
    /**
     * Starts at -1 when the initialiser runs, so a value never set is distinct from 0; the Parcel
     * constructor overwrites it with whatever was written.
     */
    @SerializedName("isAssigned")
    @Expose
    public int isAssigned = -1;

    public Topic(Parcel in) {
        super(in);
        previewUrl = in.readString();
        onlineTestType = in.readInt();
        createdAt = in.readString();
        isAssigned = in.readInt();
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getIsAssigned() {
        return isAssigned;
    }

    public int getOnlineTestType() {
        return onlineTestType;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setIsAssigned(int isAssigned) {
        this.isAssigned = isAssigned;
    }

    public void setOnlineTestType(int onlineTestType) {
        this.onlineTestType = onlineTestType;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild Topic objects from a Parcel and
     * to allocate typed arrays of them.
     */
    public static final Parcelable.Creator<Topic> CREATOR = new Parcelable.Creator<Topic>() {
        @Override
        public Topic createFromParcel(Parcel in) {
            return new Topic(in);
        }

        @Override
        public Topic[] newArray(int size) {
            return new Topic[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(previewUrl);
        parcel.writeInt(onlineTestType);
        parcel.writeString(createdAt);
        parcel.writeInt(isAssigned);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
