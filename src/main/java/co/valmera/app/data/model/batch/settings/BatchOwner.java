/*
 * Models a batch owner that Gson fills from JSON by the serialized names and that moves between
 * screens as a Parcel. Five fields travel, two ints and then three strings. writeToParcel writes
 * them, the Parcel constructor reads them back one by one, and CREATOR calls that constructor when
 * Android unparcels the object.
 */
package co.valmera.app.data.model.batch.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Owner or co-owner (faculty) of a batch. Parcelable, so it can be passed to the co-owner details
 * screen; writeToParcel and the Parcel constructor must keep the same field order.
 */
public class BatchOwner implements Parcelable {

    /**
     * User id of the owner, compared against the current user's id.
     */
    @Expose
    @SerializedName("id")
    public int id;

    /**
     * Tutor id, used when removing a co-owner from the batch.
     */
    @Expose
    @SerializedName("tutorId")
    public int tutorId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    /**
     * Needed by Gson and for building an owner by hand before calling the setters; unset ints stay
     * 0.
     */
    public BatchOwner() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTutorId() {
        return tutorId;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * Parcel has no field names, so a changed read order fails silently. For example, reading
     * tutorId before id would swap the two numbers instead of raising an error.
     */
    public BatchOwner(Parcel in) {
        id = in.readInt();
        tutorId = in.readInt();
        name = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tutorId);
        // writeString accepts null, so an owner with no name, mobile or image still parcels and
        // comes back with null in those fields.
        dest.writeString(name);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BatchOwner> CREATOR = new Parcelable.Creator<BatchOwner>() {
        @Override
        public BatchOwner createFromParcel(Parcel in) {
            return new BatchOwner(in);
        }

        @Override
        public BatchOwner[] newArray(int size) {
            return new BatchOwner[size];
        }
    };
}
