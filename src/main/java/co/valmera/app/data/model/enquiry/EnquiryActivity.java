/*
 * Holds one activity entry belonging to an enquiry, read from JSON by Gson and made Parcelable so
 * that Enquiry can carry a list of them. The Parcel constructor and writeToParcel mirror each
 * other field by field, and CREATOR is the entry point Enquiry passes to createTypedArrayList.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryActivity implements Parcelable {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("type")
    public String type;
    @Expose
    @SerializedName("status")
    public String status;
    /**
     * The JSON key time maps to endTime, so the field name and the wire name differ.
     */
    @Expose
    @SerializedName("time")
    public String endTime;
    @Expose
    @SerializedName("enquiryId")
    public int enquiryId;
    /**
     * The JSON key createdBy maps to this int field, not to a name string.
     */
    @Expose
    @SerializedName("createdBy")
    public int createdByTutorId;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("batchData")
    public String batchData;

    public String getBatchData() {
        return batchData;
    }

    public EnquiryActivity() {
    }

    /**
     * Reads values in the same order writeToParcel writes them, eight values in all. A change to
     * one method must be made in the other as well.
     */
    public EnquiryActivity(Parcel in) {
        id = in.readInt();
        type = in.readString();
        status = in.readString();
        endTime = in.readString();
        enquiryId = in.readInt();
        createdByTutorId = in.readInt();
        createdAt = in.readString();
        batchData = in.readString();
    }

    /**
     * CREATOR is the factory Enquiry hands to createTypedArrayList to rebuild each list element.
     */
    public static final Creator<EnquiryActivity> CREATOR = new Creator<EnquiryActivity>() {
        @Override
        public EnquiryActivity createFromParcel(Parcel in) {
            return new EnquiryActivity(in);
        }

        @Override
        public EnquiryActivity[] newArray(int size) {
            return new EnquiryActivity[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getEnquiryId() {
        return enquiryId;
    }

    public void setEnquiryId(int enquiryId) {
        this.enquiryId = enquiryId;
    }

    public int getCreatedByTutorId() {
        return createdByTutorId;
    }

    public void setCreatedByTutorId(int createdByTutorId) {
        this.createdByTutorId = createdByTutorId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes fields in the order the Parcel constructor reads them. The flags argument is unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(type);
        parcel.writeString(status);
        parcel.writeString(endTime);
        parcel.writeInt(enquiryId);
        parcel.writeInt(createdByTutorId);
        parcel.writeString(createdAt);
        parcel.writeString(batchData);
    }
}
