/*
 * Holds one course and its batches as read from JSON, plus a local selection flag, and implements
 * Selectable so a picker can show it by course id and name. It also crosses Android Parcels.
 * writeToParcel and the Parcel constructor must handle four values in the same order: courseName,
 * a presence byte with the batch list, courseId, then the selection byte.
 */
package co.valmera.app.data.model.batch.batchesWithCoursename;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.Selectable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseBatches implements Selectable {

    @Expose
    @SerializedName("courseName")
    public String courseName;

    @Expose
    @SerializedName("batches")
    public ArrayList<BatchBaseModel> batches;

    @Expose
    @SerializedName("courseId")
    public int courseId;

    public boolean isSelected;

    public static final Parcelable.Creator<CourseBatches> CREATOR = new Parcelable.Creator<CourseBatches>() {
        @Override
        public CourseBatches createFromParcel(Parcel parcel) {
            return new CourseBatches(parcel);
        }

        @Override
        public CourseBatches[] newArray(int size) {
            return new CourseBatches[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes. A 0x01 byte means a list follows, and any
     * other byte restores batches as null rather than as an empty list.
     */
    public CourseBatches(Parcel parcel) {
        this.courseName = parcel.readString();
        if (parcel.readByte() == 0x01) {
            this.batches = new ArrayList<>();
            parcel.readList(this.batches, BatchBaseModel.class.getClassLoader());
        } else {
            batches = null;
        }
        this.courseId = parcel.readInt();
        // Any nonzero byte reads as selected, though writeToParcel only emits 0x01 or 0x00.
        this.isSelected = parcel.readByte() != 0;
    }

    public ArrayList<BatchBaseModel> getBatches() {
        return batches;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    @Override
    public String getItemId() {
        return String.valueOf(getCourseId());
    }

    @Override
    public String getItemName() {
        return getCourseName();
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setBatches(ArrayList<BatchBaseModel> batches) {
        this.batches = batches;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Parses the id back to an int, so "12" sets courseId 12 and getItemId then returns "12".
     * Input "012" also comes back as "12", and non-numeric text throws NumberFormatException.
     */
    public void setItemId(String itemId) {
        setCourseId(Integer.parseInt(itemId));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseName);
        // A null list gets a 0x00 marker with nothing after it, which the Parcel constructor maps
        // back to null.
        if (batches == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(batches);
        }
        dest.writeInt(courseId);
        dest.writeByte((byte) (isSelected ? 0x01 : 0x00));
    }
}
