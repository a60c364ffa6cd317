/*
 * Lists the fixed follow-up kinds (call, demo class, counselling), each with a request value, a
 * display label and a drawable. Each one can be selected through the Selectable interface and
 * passed between components as a Parcelable. The static lookups search a newly built list by value
 * or by label.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

public class EnquiryFollowup implements Selectable, Parcelable {

    public static final String CALL = "call";
    public static final String DEMO_CLASS = "demo";
    public static final String COUNSELLING = "counselling";

    /**
     * Returns new instances on every call, each unselected, so selection state is never shared
     * between calls. The order of entries sets which one a lookup returns first.
     */
    public static ArrayList<EnquiryFollowup> getEnquiryFollowups() {
        ArrayList<EnquiryFollowup> enquiryFollowups = new ArrayList<>();
        enquiryFollowups.add(new EnquiryFollowup(CALL, "Call", R.drawable.ic_call_green));
        enquiryFollowups.add(new EnquiryFollowup(DEMO_CLASS, "Demo Class", R.drawable.ic_demo_class));
        enquiryFollowups.add(new EnquiryFollowup(COUNSELLING, "Counselling", R.drawable.ic_counselling));
        return enquiryFollowups;
    }

    /**
     * Compares values with a case-insensitive substring test and returns the first match. For
     * example, "demo" returns the demo entry, and "c" returns call because call comes first. A
     * null value, or no match, returns null.
     */
    public static EnquiryFollowup valueOfFollowupValue(String value) {
        if (value == null)
            return null;

        for (EnquiryFollowup status : getEnquiryFollowups()) {
            if (status.getValue().toLowerCase().contains(value.toLowerCase())) {
                return status;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match substring test against the labels. For example, "class" returns
     * "Demo Class".
     */
    public static EnquiryFollowup valueOfFollowupName(String name) {
        if (name == null)
            return null;

        for (EnquiryFollowup status : getEnquiryFollowups()) {
            if (status.getName().toLowerCase().contains(name.toLowerCase())) {
                return status;
            }
        }
        return null;
    }

    public String value;

    public String name;

    public int icon;

    public boolean isSelected;

    public EnquiryFollowup(String value, String name, int icon) {
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Reads values in the order writeToParcel writes them. A change to either method must be made
     * in both.
     */
    public EnquiryFollowup(Parcel in) {
        value = in.readString();
        name = in.readString();
        icon = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<EnquiryFollowup> CREATOR = new Creator<EnquiryFollowup>() {
        @Override
        public EnquiryFollowup createFromParcel(Parcel in) {
            return new EnquiryFollowup(in);
        }

        @Override
        public EnquiryFollowup[] newArray(int size) {
            return new EnquiryFollowup[size];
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

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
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
        // The id is the drawable resource id as text, not the value string.
        return String.valueOf(getIcon());
    }

    public void setItemId(String Id) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes value, name, icon and then the selection flag as one byte.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        parcel.writeString(name);
        parcel.writeInt(icon);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

}
