/*
 * Holds one batch's details as Gson reads them from JSON, and lets a batch cross an Android
 * Parcel, be copied with clone, or be built from a BatchList or StudentBatchList. The Parcel
 * constructor reads fields in exactly the order writeToParcel writes them, so both must change
 * together. As a Selectable item, a batch is identified by its batchCode and shown by its name,
 * with isSelected as a plain local flag. The two copy constructors fill most fields, but not
 * ownerUserId or shareMessage, which keep their field defaults.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.batch.list.BatchList;
import co.valmera.app.data.model.batch.student.StudentBatchList;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BatchBaseModel implements Selectable, Cloneable {

    /**
     * Starts empty only for objects made by the no-arg constructor; the Parcel and copy
     * constructors replace it with whatever the source holds, which can be null if the source list
     * was null.
     */
    @SerializedName("subjects")
    @Expose
    public ArrayList<NameId> subjects = new ArrayList<>();
    /**
     * -1 is the default when the server omits the key; the BatchList and StudentBatchList
     * constructors never set it, so batches built from them always carry -1 here.
     */
    @SerializedName("ownerUserId")
    @Expose
    public int ownerUserId = -1;
    /**
     * Boxed so a JSON null can be stored; writeToParcel writes a null here as -1, the same value
     * used when the server does not send it.
     */
    @SerializedName("isArchive")
    @Expose
    public Integer isArchive = -1;
    /**
     * Defaults to an empty string rather than null; neither copy constructor copies it, so
     * converted batches keep this empty default.
     */
    @SerializedName("shareMessage")
    @Expose
    public String shareMessage = "";

    /**
     * Object.clone makes a shallow copy, so the clone shares the same subjects list object; adding
     * or removing a subject through one changes the other.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @SerializedName("batchId")
    @Expose
    public int batchId;

    @SerializedName("batchCode")
    @Expose
    public String batchCode;

    @SerializedName("createdDate")
    @Expose
    public String createdDate;

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

    @SerializedName("subjectId")
    @Expose
    public int subjectId;

    @SerializedName("subjectName")
    @Expose
    public String subjectName;

    @SerializedName("courseId")
    @Expose
    public int courseId;

    @SerializedName("courseName")
    @Expose
    public String courseName;

    @SerializedName("categoryId")
    @Expose
    public int categoryId;

    @SerializedName("categoryName")
    @Expose
    public String categoryName;

    @SerializedName("ownerId")
    @Expose
    public int ownerId;

    @SerializedName("ownerName")
    @Expose
    public String ownerName;

    @SerializedName("tutorImageUrl")
    @Expose
    public String ownerImageUrl;

    public boolean isSelected;

    @SerializedName("ownerPremiumStatus")
    @Expose
    public int ownerPremiumStatus;

    public BatchBaseModel() {
    }

    /**
     * Has the same effect as setBatchId.
     */
    public void updateBatchId(int id) {
        this.batchId = id;
    }

    public String getBatchCode() {
        return batchCode;
    }

    public int getBatchId() {
        return batchId;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Integer getIsArchive() {
        return isArchive;
    }

    /**
     * Selection is keyed by batchCode, not the numeric batchId, so two batches with the same code
     * count as the same item.
     */
    @Override
    public String getItemId() {
        return getBatchCode();
    }

    @Override
    public String getItemName() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public int getOwnerId() {
        return ownerId;
    }

    public String getOwnerImageUrl() {
        return ownerImageUrl;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public int getOwnerPremiumStatus() {
        return ownerPremiumStatus;
    }

    public int getOwnerUserId() {
        return ownerUserId;
    }

    public String getShareMessage() {
        return shareMessage;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public ArrayList<NameId> getSubjects() {
        return subjects;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setBatchCode(String batchCode) {
        this.batchCode = batchCode;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setIsArchive(Integer isArchive) {
        this.isArchive = isArchive;
    }

    @Override
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Mirrors getItemId: the item id string is stored as the batch code, not parsed into batchId.
     */
    public void setItemId(String itemId) {
        setBatchCode(itemId);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOwnerId(int ownerId) {
        this.ownerId = ownerId;
    }

    public void setOwnerImageUrl(String ownerImageUrl) {
        this.ownerImageUrl = ownerImageUrl;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setOwnerPremiumStatus(int ownerPremiumStatus) {
        this.ownerPremiumStatus = ownerPremiumStatus;
    }

    public void setOwnerUserId(int ownerUserId) {
        this.ownerUserId = ownerUserId;
    }

    public void setShareMessage(String shareMessage) {
        this.shareMessage = shareMessage;
    }

    public void setSubjectId(int subjectId) {
        this.subjectId = subjectId;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public void setSubjects(ArrayList<NameId> subjects) {
        this.subjects = subjects;
    }

    /**
     * Reads in the exact order writeToParcel writes: batchId, batchCode, createdDate and so on
     * down to shareMessage. If a field is added to one side only, every later read takes the wrong
     * bytes; for example, skipping createdDate here would put the name string into createdDate.
     */
    public BatchBaseModel(Parcel in) {
        batchId = in.readInt();
        batchCode = in.readString();
        createdDate = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        subjectId = in.readInt();
        subjectName = in.readString();
        // Rebuilds the list written by writeTypedList, creating each element through
        // NameId.CREATOR.
        subjects = in.createTypedArrayList(NameId.CREATOR);
        courseId = in.readInt();
        courseName = in.readString();
        categoryId = in.readInt();
        categoryName = in.readString();
        ownerId = in.readInt();
        ownerUserId = in.readInt();
        ownerName = in.readString();
        ownerImageUrl = in.readString();
        // Any non-zero byte is true; writeToParcel only ever writes 1 or 0.
        isSelected = in.readByte() != 0;
        ownerPremiumStatus = in.readInt();
        // Reads a plain int, so after a round trip isArchive is never null: a null before
        // parceling comes back as -1.
        isArchive = in.readInt();
        shareMessage = in.readString();
    }

    /**
     * The write order here is the contract the Parcel constructor depends on; keep the two in
     * step.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(batchId);
        dest.writeString(batchCode);
        dest.writeString(createdDate);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(subjectId);
        dest.writeString(subjectName);
        // Writes the NameId elements through their own writeToParcel, so NameId's field order also
        // has to stay stable.
        dest.writeTypedList(subjects);
        dest.writeInt(courseId);
        dest.writeString(courseName);
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeInt(ownerId);
        dest.writeInt(ownerUserId);
        dest.writeString(ownerName);
        dest.writeString(ownerImageUrl);
        // Stored as one byte, 1 for selected and 0 otherwise, matching the readByte check.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(ownerPremiumStatus);
        // Unboxes isArchive; a null is written as -1, the "not sent by the server" default.
        dest.writeInt(isArchive == null ? -1 : isArchive);
        dest.writeString(shareMessage);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild a batch from a Parcel and to allocate arrays of batches.
     */
    public static final Parcelable.Creator<BatchBaseModel> CREATOR = new Parcelable.Creator<BatchBaseModel>() {
        @Override
        public BatchBaseModel createFromParcel(Parcel in) {
            return new BatchBaseModel(in);
        }

        @Override
        public BatchBaseModel[] newArray(int size) {
            return new BatchBaseModel[size];
        }
    };

    /**
     * Copies each field directly from the list item, sharing its subjects list by reference rather
     * than copying it. ownerUserId and shareMessage are not copied, so they stay -1 and "".
     */
    public BatchBaseModel(BatchList batchList) {
        this.batchId = batchList.getBatchId();
        this.batchCode = batchList.getBatchCode();
        this.createdDate = batchList.getCreatedDate();
        this.name = batchList.getName();
        this.imageUrl = batchList.getImageUrl();
        this.subjectId = batchList.getSubjectId();
        this.subjectName = batchList.getSubjectName();
        this.subjects = batchList.getSubjects();
        this.courseId = batchList.getCourseId();
        this.courseName = batchList.getCourseName();
        this.categoryId = batchList.getCategoryId();
        this.categoryName = batchList.getCategoryName();
        this.ownerId = batchList.getOwnerId();
        this.ownerName = batchList.getOwnerName();
        this.ownerImageUrl = batchList.getOwnerImageUrl();
        this.isSelected = batchList.isSelected();
        this.ownerPremiumStatus = batchList.getOwnerPremiumStatus();
        this.isArchive = batchList.getIsArchive();
    }

    /**
     * Same field mapping as the BatchList constructor; subjects is assigned after courseId here,
     * which makes no difference because each line is an independent assignment.
     */
    public BatchBaseModel(StudentBatchList studentBatchList) {
        this.batchId = studentBatchList.getBatchId();
        this.batchCode = studentBatchList.getBatchCode();
        this.createdDate = studentBatchList.getCreatedDate();
        this.name = studentBatchList.getName();
        this.imageUrl = studentBatchList.getImageUrl();
        this.subjectId = studentBatchList.getSubjectId();
        this.subjectName = studentBatchList.getSubjectName();
        this.courseId = studentBatchList.getCourseId();
        this.subjects = studentBatchList.getSubjects();
        this.courseName = studentBatchList.getCourseName();
        this.categoryId = studentBatchList.getCategoryId();
        this.categoryName = studentBatchList.getCategoryName();
        this.ownerId = studentBatchList.getOwnerId();
        this.ownerName = studentBatchList.getOwnerName();
        this.ownerImageUrl = studentBatchList.getOwnerImageUrl();
        this.isSelected = studentBatchList.isSelected();
        this.ownerPremiumStatus = studentBatchList.getOwnerPremiumStatus();
        this.isArchive = studentBatchList.getIsArchive();
    }
}
