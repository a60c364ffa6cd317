/*
 * Holds one selectable batch (an id, a name and a selection flag) so it can be passed between
 * Android components as a Parcel. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order, and Parcel rebuilds instances through CREATOR.
 */
package co.valmera.app.data.model.notices.recipients;

import android.os.Parcel;
import android.os.Parcelable;

public class RecipientBatchItem implements Parcelable {

    public String batchId;

    public String batchName;

    /**
     * Screen-side state only; it starts false and travels through the Parcel as a single byte.
     */
    public boolean isSelected = false;

    public String getBatchId() {
        return batchId;
    }

    public String getBatchName() {
        return batchName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setBatchName(String batchName) {
        this.batchName = batchName;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.batchId);
        dest.writeString(this.batchName);
        // Written as 1 or 0; the reader treats any non-zero byte as true.
        dest.writeByte((byte) (this.isSelected ? 1 : 0));
    }

    public RecipientBatchItem() {
    }

    public RecipientBatchItem(Parcel in) {
        this.batchId = in.readString();
        this.batchName = in.readString();
        this.isSelected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<RecipientBatchItem> CREATOR = new Parcelable.Creator<RecipientBatchItem>() {
        @Override
        public RecipientBatchItem createFromParcel(Parcel source) {
            return new RecipientBatchItem(source);
        }

        @Override
        public RecipientBatchItem[] newArray(int size) {
            return new RecipientBatchItem[size];
        }
    };
}
