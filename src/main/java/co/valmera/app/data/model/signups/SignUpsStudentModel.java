/*
 * Represents one signed-up user, adding a batch count, a creation string and a local selection
 * flag to UserBaseModel, and moves instances across Android Parcels. The Parcel constructor and
 * writeToParcel must handle fields in the same order, parent fields first, because a Parcel is
 * read back sequentially.
 */
package co.valmera.app.data.model.signups;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.UserBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SignUpsStudentModel extends UserBaseModel implements Parcelable {

    @SerializedName("batchCount")
    @Expose
    public int batchCount;

    @SerializedName("created")
    @Expose
    public String createdDate;

    /**
     * Carries no SerializedName or Expose mark, unlike the mapped fields beside it; it is kept
     * across Parcels as a single byte.
     */
    public boolean isSelected;

    public static final Creator<SignUpsStudentModel> CREATOR = new Creator<SignUpsStudentModel>() {
        @Override
        public SignUpsStudentModel createFromParcel(Parcel in) {
            return new SignUpsStudentModel(in);
        }

        @Override
        public SignUpsStudentModel[] newArray(int size) {
            return new SignUpsStudentModel[size];
        }
    };

    public SignUpsStudentModel(Parcel in) {
        super(in);
        batchCount = in.readInt();
        createdDate = in.readString();
        // Reads back the byte written in writeToParcel: true is written as 1, and 1 != 0 yields
        // true again, so any nonzero byte counts as selected.
        isSelected = in.readByte() != 0;
    }

    public int getBatchCount() {
        return batchCount;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBatchCount(int batchCount) {
        this.batchCount = batchCount;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(batchCount);
        parcel.writeString(createdDate);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
