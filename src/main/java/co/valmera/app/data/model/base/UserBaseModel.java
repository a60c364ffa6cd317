/*
 * Holds a user's profile as mapped by Gson from JSON and passes it between Android components as a
 * Parcelable. The Parcel constructor and writeToParcel handle eleven values in one fixed order.
 * Subclasses such as TutorBaseModel append their own values after this block.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserBaseModel implements Parcelable {

    /**
     * -1 here, and 0 for exists and signedUp, are kept when the JSON omits those keys and the
     * object is built through the no-argument constructor.
     */
    @Expose
    @SerializedName("id")
    public int id = -1;

    @Expose
    @SerializedName("exists")
    public int exists = 0;

    @Expose
    @SerializedName("signedUp")
    public int signedUp = 0;
    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("email")
    public String email;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    @Expose
    @SerializedName("imageUrl")
    public String imageUrl;

    @Expose
    @SerializedName("dob")
    public String dob;

    @Expose
    @SerializedName(value = "type")
    public int type;

    @Expose
    @SerializedName(value = "bio")
    public String bio;

    @Expose
    @SerializedName(value = "parentId")
    public int parentId;

    /**
     * Leaves id at -1 and exists and signedUp at 0.
     */
    public UserBaseModel() {
    }

    /**
     * Reads values in the order writeToParcel writes them. That order differs from the declaration
     * order, since type, exists and signedUp come after dob, so both methods must change together.
     * Subclass Parcel constructors call this first.
     */
    public UserBaseModel(Parcel in) {
        id = in.readInt();
        name = in.readString();
        email = in.readString();
        mobile = in.readString();
        imageUrl = in.readString();
        dob = in.readString();
        type = in.readInt();
        exists = in.readInt();
        signedUp = in.readInt();
        bio = in.readString();
        parentId = in.readInt();
    }

    /**
     * Rebuilds plain UserBaseModel instances; a subclass needs its own CREATOR to get its own type
     * back.
     */
    public static final Creator<UserBaseModel> CREATOR = new Creator<UserBaseModel>() {
        @Override
        public UserBaseModel createFromParcel(Parcel in) {
            return new UserBaseModel(in);
        }

        @Override
        public UserBaseModel[] newArray(int size) {
            return new UserBaseModel[size];
        }
    };

    /**
     * Returns the same static CREATOR as the field.
     */
    public static Creator<UserBaseModel> getCREATOR() {
        return CREATOR;
    }

    public String getBio() {
        return bio;
    }

    public String getDob() {
        return dob;
    }

    public String getEmail() {
        return email;
    }

    public int getExists() {
        return exists;
    }

    public int getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public int getParentId() {
        return parentId;
    }

    public int getSignedUp() {
        return signedUp;
    }

    public int getType() {
        return type;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setExists(int exists) {
        this.exists = exists;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSignedUp(int signedUp) {
        this.signedUp = signedUp;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the eleven profile values and ignores flags. Subclasses call this first and then
     * append their own fields, so a field added here must be read at the same position in the
     * Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(imageUrl);
        dest.writeString(dob);
        dest.writeInt(type);
        dest.writeInt(exists);
        dest.writeInt(signedUp);
        dest.writeString(bio);
        dest.writeInt(parentId);
    }
}
