/*
 * Carries one contact's name and mobile in two forms: JSON through the Gson annotations, and an
 * Android Parcel through writeToParcel, the Parcel constructor and CREATOR. The Parcel side only
 * works while the constructor reads exactly the fields writeToParcel writes. The platform rebuilds
 * single instances and arrays through CREATOR.
 */
package co.valmera.app.data.model.contact;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A name and mobile picked from the device contacts or typed in by hand. Parcelable, so lists of
 * contacts can be returned in an Intent; both parcel methods use the order name, mobile.
 */
public class ContactModel implements Parcelable {

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("mobile")
    public String mobile;

    public ContactModel() {
    }

    public ContactModel(String name, String mobile) {
        this.name = name;
        this.mobile = mobile;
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

    /**
     * Reads the strings back in write order. A null that writeToParcel wrote comes back as null,
     * so neither field is guaranteed to be non-null after unparcelling.
     */
    public ContactModel(Parcel in) {
        name = in.readString();
        mobile = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(mobile);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this by its exact name CREATOR, so it must stay public static final. newArray
     * only allocates an array of nulls for the platform to fill.
     */
    public static final Parcelable.Creator<ContactModel> CREATOR = new Parcelable.Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
