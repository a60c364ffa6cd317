/*
 * Lists the fixed enquiry interest statuses, each with a request value, a display label and a
 * color code written as a hex string. Each one can be selected through the Selectable interface
 * and passed between components as a Parcelable. The static lookups search a newly built list. The
 * two lookups treat null input differently.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

public class EnquiryStatus implements Selectable, Parcelable {

    /**
     * Builds six new unselected instances on every call. Their order decides which status a
     * substring lookup returns first.
     */
    public static ArrayList<EnquiryStatus> getEnquiryStatuses() {
        ArrayList<EnquiryStatus> enquiryStatuses = new ArrayList<>();
        enquiryStatuses.add(new EnquiryStatus("high", "High Interest", "#b8e986"));
        enquiryStatuses.add(new EnquiryStatus("medium", "Medium Interest", "#0084c1"));
        enquiryStatuses.add(new EnquiryStatus("low", "Low interest", "#9a0909"));
        enquiryStatuses.add(new EnquiryStatus("converted", "Converted", "#259b24"));
        enquiryStatuses.add(new EnquiryStatus("lost", "Lost", "#da2d2d"));
        enquiryStatuses.add(new EnquiryStatus("open", "Open", "#4A4A4A"));
        return enquiryStatuses;
    }

    /**
     * Compares values with a case-insensitive substring test and returns the first match. For
     * example, "o" returns low, not open, because low comes first. A null value makes each
     * comparison throw. The exception is caught and printed for each of the six entries, and the
     * method then returns null.
     */
    public static EnquiryStatus valueOfStatusValue(String value) {
        for (EnquiryStatus status : getEnquiryStatuses()) {
            try {
                if (status.getValue().toLowerCase().contains(value.toLowerCase())) {
                    return status;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Compares labels with a case-insensitive substring test, first match wins. For example,
     * "interest" returns "High Interest". This method has no try block, so a null name throws
     * NullPointerException from name.toLowerCase().
     */
    public static EnquiryStatus valueOfStatusName(String name) {
        for (EnquiryStatus status : getEnquiryStatuses()) {
            if (status.getName().toLowerCase().contains(name.toLowerCase())) {
                return status;
            }
        }
        return null;
    }

    public String value;

    public String name;

    public String colorCode;

    public boolean isSelected;

    public EnquiryStatus(String value, String name, String colorCode) {
        this.value = value;
        this.name = name;
        this.colorCode = colorCode;
    }

    /**
     * Reads value, name, colorCode and the selection byte, which is the order writeToParcel writes
     * them.
     */
    public EnquiryStatus(Parcel in) {
        value = in.readString();
        name = in.readString();
        colorCode = in.readString();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<EnquiryStatus> CREATOR = new Creator<EnquiryStatus>() {
        @Override
        public EnquiryStatus createFromParcel(Parcel in) {
            return new EnquiryStatus(in);
        }

        @Override
        public EnquiryStatus[] newArray(int size) {
            return new EnquiryStatus[size];
        }
    };

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    /** The name, as the enquiry form reads a spinner's selected item. */
    @Override
    public String toString() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setIsSelected(boolean selected) {
        this.isSelected = selected;
    }

    @Override
    public String getItemName() {
        return getName();
    }

    @Override
    public String getItemId() {
        // The id is the color string, for example "#b8e986" for high. It is not the value.
        return getColorCode();
    }

    public void setItemId(String Id) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them. The flags argument is
     * unused.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        parcel.writeString(name);
        parcel.writeString(colorCode);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

}
