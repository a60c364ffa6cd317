/*
 * A Homework that can also stand as a header entry, marked by the isOnlyHeader flag. The flag is
 * parcelled as one extra byte after the Homework fields.
 */
package co.valmera.app.data.model.homework;

import android.os.Parcel;
import android.os.Parcelable;

public class HomeworkItem extends Homework implements Parcelable {

    public static final Creator<HomeworkItem> CREATOR = new Creator<HomeworkItem>() {
        @Override
        public HomeworkItem createFromParcel(Parcel in) {
            return new HomeworkItem(in);
        }

        @Override
        public HomeworkItem[] newArray(int size) {
            return new HomeworkItem[size];
        }
    };

    public boolean isOnlyHeader;

    /**
     * Sets only the submission date and the flag. Every other Homework field keeps its default:
     * null for objects and Integers, 0 for id.
     */
    public HomeworkItem(long submissionDate, boolean isOnlyHeader) {
        setSubmissionDate(submissionDate);
        this.isOnlyHeader = isOnlyHeader;
    }

    public boolean isOnlyHeader() {
        return isOnlyHeader;
    }

    public void setOnlyHeader(boolean onlyHeader) {
        isOnlyHeader = onlyHeader;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Appended last, so the Parcel constructor reads it only after super(in) has consumed the
        // whole Homework prefix.
        dest.writeByte((byte) (this.isOnlyHeader ? 1 : 0));
    }

    public HomeworkItem(Parcel in) {
        super(in);
        this.isOnlyHeader = in.readByte() != 0;
    }
}
