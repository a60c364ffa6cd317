/*
 * Groups a course name with a list of RecipientBatchItem entries so the whole set can be passed as
 * one Parcel; each list element is written and read back through its own Parcelable support.
 */
package co.valmera.app.data.model.notices.recipients;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class RecipientBatchesModel implements Parcelable {

    public String courseName;

    public ArrayList<RecipientBatchItem> batches;

    public ArrayList<RecipientBatchItem> getBatches() {
        return batches;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setBatches(ArrayList<RecipientBatchItem> batches) {
        this.batches = batches;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.courseName);
        // writeList stores the size and then each element; a null list is written as a negative
        // size and comes back as null.
        dest.writeList(this.batches);
    }

    public RecipientBatchesModel() {
    }

    public RecipientBatchesModel(Parcel in) {
        this.courseName = in.readString();
        // The item class's loader lets Parcel find RecipientBatchItem's CREATOR for each element;
        // this read must follow the course name, because the name was written first.
        this.batches = in.readArrayList(RecipientBatchItem.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecipientBatchesModel> CREATOR = new Parcelable.Creator<RecipientBatchesModel>() {
        @Override
        public RecipientBatchesModel createFromParcel(Parcel source) {
            return new RecipientBatchesModel(source);
        }

        @Override
        public RecipientBatchesModel[] newArray(int size) {
            return new RecipientBatchesModel[size];
        }
    };
}
