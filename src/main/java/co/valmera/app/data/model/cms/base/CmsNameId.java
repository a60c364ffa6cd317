/*
 * Parcelable holder for a string id read from the JSON key "_id" and a name. SectionBaseModel and
 * TestBaseModel extend it, and their Parcel constructors call this one. As a result, only these
 * two fields make a Parcel round trip.
 */
package co.valmera.app.data.model.cms.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CmsNameId implements Parcelable {

    @Expose
    @SerializedName("_id")
    public String _id;

    @Expose
    @SerializedName("name")
    public String name;

    public CmsNameId() {

    }

    public String getName() {
        return name;
    }

    public String get_id() {
        return _id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void set_id(String id) {
        this._id = id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // _id is written before name; the Parcel constructor must read them in that order.
        dest.writeString(this._id);
        dest.writeString(this.name);
    }

    public CmsNameId(Parcel in) {
        this._id = in.readString();
        this.name = in.readString();
    }

    /**
     * Creates plain CmsNameId instances only, even when the parcel was written by a subclass.
     */
    public static final Creator<CmsNameId> CREATOR = new Creator<CmsNameId>() {
        @Override
        public CmsNameId createFromParcel(Parcel source) {
            return new CmsNameId(source);
        }

        @Override
        public CmsNameId[] newArray(int size) {
            return new CmsNameId[size];
        }
    };
}
