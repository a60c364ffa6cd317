/*
 * Holds a Gson-mapped response whose "data" object is read into the nested CheckUser. CheckUser
 * also implements Parcelable, so it can be passed between Android components. writeToParcel writes
 * its five fields in a fixed order, and the Parcel constructor reads them back in that same order.
 * CREATOR calls that constructor.
 */
package co.valmera.app.data.model.login_signup_otp;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CheckUserModel extends BaseResponseModel {

    /**
     * This field is filled from the JSON key "data". It stays null when the response has no such
     * key.
     */
    @SerializedName("data")
    @Expose
    public CheckUser checkUser;

    public CheckUser getCheckUser() {
        return checkUser;
    }

    public void setCheckUser(CheckUser checkUser) {
        this.checkUser = checkUser;
    }

    public static class CheckUser implements Parcelable {

        @SerializedName("exists")
        @Expose
        public int exists;

        @SerializedName("signedUp")
        @Expose
        public int signedUp;

        @SerializedName("type")
        @Expose
        public int type;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("imgUrl")
        @Expose
        public String imgUrl;

        /**
         * Java drops the implicit no-argument constructor once another constructor is declared, so
         * this one is needed for plain `new CheckUser()` calls. Gson also uses it when present.
         */
        public CheckUser() {
        }

        public int getExists() {
            return exists;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getName() {
            return name;
        }

        public int getSignedUp() {
            return signedUp;
        }

        public int getType() {
            return type;
        }

        public void setExists(int exists) {
            this.exists = exists;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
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

        @Override
        public int describeContents() {
            // Returns 0 because no file descriptors are written into the Parcel.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.exists);
            dest.writeInt(this.signedUp);
            dest.writeInt(this.type);
            dest.writeString(this.name);
            dest.writeString(this.imgUrl);
        }

        /**
         * Reads the three ints and then the two strings. A string written as null comes back as
         * null.
         */
        public CheckUser(Parcel in) {
            this.exists = in.readInt();
            this.signedUp = in.readInt();
            this.type = in.readInt();
            this.name = in.readString();
            this.imgUrl = in.readString();
        }

        /**
         * Android finds this field by the name CREATOR to rebuild CheckUser instances from a
         * Parcel.
         */
        public static final Creator<CheckUser> CREATOR = new Creator<CheckUser>() {
            @Override
            public CheckUser createFromParcel(Parcel source) {
                return new CheckUser(source);
            }

            @Override
            public CheckUser[] newArray(int size) {
                return new CheckUser[size];
            }
        };
    }

}
