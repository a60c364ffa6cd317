/*
 * Holds one enquiry record that is filled by Gson from JSON and passed between Android components
 * as a Parcelable. Gson maps each @Expose field from its @SerializedName key. The selected,
 * sendSms and enquiryActivities fields have no @Expose and carry state set inside the app.
 * writeToParcel and the Parcel constructor must stay in the same field order, because a Parcel
 * stores bare values with no names. CREATOR connects the two halves of the round trip.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Enquiry implements Parcelable {
    @Expose
    @SerializedName("id")
    public int id;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("subject")
    public String subject;
    @Expose
    @SerializedName("source")
    public String source;
    @Expose
    @SerializedName("notes")
    public String notes;
    @Expose
    @SerializedName("status")
    public String status;
    @Expose
    @SerializedName("followUpType")
    public String recentFollowUpType;
    @Expose
    @SerializedName("followUpAt")
    public String recentFollowUpTime;
    @Expose
    @SerializedName("followUpStatus")
    public String recentFollowUpStatus;
    @Expose
    @SerializedName("createdByName")
    public String createdByName;
    @Expose
    @SerializedName("createdAt")
    public String createdAt;
    @Expose
    @SerializedName("batchData")
    public String batchData;
    /**
     * The -1 initializer runs whenever an instance is built through a constructor. If Gson builds
     * the object and the JSON has no tutorId key, the value stays -1 rather than 0. The Parcel
     * constructor always replaces it with the written value.
     */
    @Expose
    @SerializedName("tutorId")
    public int tutorId = -1;

    @Expose
    @SerializedName("modifiedAt")
    public String modifiedAt;

    @Expose
    @SerializedName("enquiryDate")
    public String enquiryDate;

    @Expose
    @SerializedName("assignedLead")
    public String assignedLead;

    @Expose
    @SerializedName("assignedLeadName")
    public String assignedLeadName;

    public boolean selected;

    public int sendSms;

    public ArrayList<EnquiryActivity> enquiryActivities;

    public String getAssignedLead() {
        return assignedLead;
    }

    public void setAssignedLead(String assignedLead) {
        this.assignedLead = assignedLead;
    }

    public String getAssignedLeadName() {
        return assignedLeadName;
    }

    public void setAssignedLeadName(String assignedLeadName) {
        this.assignedLeadName = assignedLeadName;
    }

    public String getEnquiryDate() {
        return enquiryDate;
    }

    public void setEnquiryDate(String enquiryDate) {
        this.enquiryDate = enquiryDate;
    }

    public String getBatchData() {
        return batchData;
    }

    public void setBatchData(String batchData) {
        this.batchData = batchData;
    }

    public int getTutorId() {
        return tutorId;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    public String getModifiedAt() {
        return modifiedAt;
    }

    public void setModifiedAt(String modifiedAt) {
        this.modifiedAt = modifiedAt;
    }

    public int getSendSms() {
        return sendSms;
    }

    public void setSendSms(int sendSms) {
        this.sendSms = sendSms;
    }

    /**
     * The no-arg constructor lets Gson build instances through a constructor, which runs the
     * tutorId initializer.
     */
    public Enquiry() {

    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in only one of the two methods shifts every later read onto the wrong value.
     */
    public Enquiry(Parcel in) {
        id = in.readInt();
        name = in.readString();
        mobile = in.readString();
        subject = in.readString();
        source = in.readString();
        notes = in.readString();
        status = in.readString();
        recentFollowUpType = in.readString();
        recentFollowUpTime = in.readString();
        recentFollowUpStatus = in.readString();
        createdByName = in.readString();
        createdAt = in.readString();
        batchData = in.readString();
        tutorId = in.readInt();
        modifiedAt = in.readString();
        enquiryDate = in.readString();
        assignedLead = in.readString();
        assignedLeadName = in.readString();
        // A stored byte of 1 gives true; any other nonzero byte would also read as true.
        selected = in.readByte() != 0;
        sendSms = in.readInt();
        // A null list passed to writeTypedList is written as length -1, and createTypedArrayList
        // then returns null, so null survives the round trip as null rather than as an empty list.
        enquiryActivities = in.createTypedArrayList(EnquiryActivity.CREATOR);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Android uses CREATOR to rebuild an Enquiry from a Parcel. newArray only allocates an array
     * of nulls.
     */
    public static final Creator<Enquiry> CREATOR = new Creator<Enquiry>() {
        @Override
        public Enquiry createFromParcel(Parcel in) {
            return new Enquiry(in);
        }

        @Override
        public Enquiry[] newArray(int size) {
            return new Enquiry[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRecentFollowUpType() {
        return recentFollowUpType;
    }

    public void setRecentFollowUpType(String recentFollowUpType) {
        this.recentFollowUpType = recentFollowUpType;
    }

    public String getRecentFollowUpTime() {
        return recentFollowUpTime;
    }

    public void setRecentFollowUpTime(String recentFollowUpTime) {
        this.recentFollowUpTime = recentFollowUpTime;
    }

    public String getRecentFollowUpStatus() {
        return recentFollowUpStatus;
    }

    public void setRecentFollowUpStatus(String recentFollowUpStatus) {
        this.recentFollowUpStatus = recentFollowUpStatus;
    }

    public String getCreatedByName() {
        return createdByName;
    }

    public void setCreatedByName(String createdByName) {
        this.createdByName = createdByName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public ArrayList<EnquiryActivity> getEnquiryActivities() {
        return enquiryActivities;
    }

    public void setEnquiryActivities(ArrayList<EnquiryActivity> enquiryActivities) {
        this.enquiryActivities = enquiryActivities;
    }

    @Override
    public int describeContents() {
        // Returns 0 because none of the written fields is a file descriptor.
        return 0;
    }

    /**
     * Writes values in the order the Parcel constructor reads them. The flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(id);
        parcel.writeString(name);
        parcel.writeString(mobile);
        parcel.writeString(subject);
        parcel.writeString(source);
        parcel.writeString(notes);
        parcel.writeString(status);
        parcel.writeString(recentFollowUpType);
        parcel.writeString(recentFollowUpTime);
        parcel.writeString(recentFollowUpStatus);
        parcel.writeString(createdByName);
        parcel.writeString(createdAt);
        parcel.writeString(batchData);
        parcel.writeInt(tutorId);
        parcel.writeString(modifiedAt);
        parcel.writeString(enquiryDate);
        parcel.writeString(assignedLead);
        parcel.writeString(assignedLeadName);
        parcel.writeByte((byte) (selected ? 1 : 0));
        parcel.writeInt(sendSms);
        parcel.writeTypedList(enquiryActivities);
    }
}
