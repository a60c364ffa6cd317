/*
 * Adds no state of its own. What it does add is its own CREATOR, so an unparcelled batch comes
 * back as a StudentBatchList rather than the base type.
 */
package co.valmera.app.data.model.batch.student;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.BatchBaseModel;

/**
 * A batch as listed for a student. All fields and the parcel layout come from BatchBaseModel;
 * BatchBaseModel(StudentBatchList) copies them through the inherited getters.
 */
public class StudentBatchList extends BatchBaseModel {

    public StudentBatchList() {
    }

    /**
     * Delegates every read to the base Parcel constructor, so reading always matches the layout
     * the base class defines.
     */
    public StudentBatchList(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<StudentBatchList> CREATOR = new Parcelable.Creator<StudentBatchList>() {
        @Override
        public StudentBatchList createFromParcel(Parcel in) {
            return new StudentBatchList(in);
        }

        @Override
        public StudentBatchList[] newArray(int size) {
            return new StudentBatchList[size];
        }
    };
}
