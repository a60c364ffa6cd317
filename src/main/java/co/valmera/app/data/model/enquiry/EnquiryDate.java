/*
 * Lists the fixed date-range filters offered for enquiries: each has a request value, a display
 * label and a drawable. Each one can be selected through the Selectable interface. The static
 * lookups search a newly built list by value or by label, and the Parcel methods let a chosen
 * range be passed between components.
 */
package co.valmera.app.data.model.enquiry;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;
import co.valmera.llp.R;

import java.util.ArrayList;

public class EnquiryDate implements Selectable, Parcelable {

    /**
     * These value strings are what valueOfDatesValue matches against, and what getValue returns
     * for each entry built below.
     */
    public static final String ALL_DAYS = "alldays";
    public static final String LAST_7_DAYS = "last7days";
    public static final String LAST_14_days = "last14days";
    public static final String LAST_MONTH = "lastmonth";
    public static final String CUSTOM = "custom";

    /**
     * Builds new instances on every call, so selection flags set on one returned list never show
     * up in another. Each entry starts unselected. The order of entries decides which entry a
     * lookup returns first.
     */
    public static ArrayList<EnquiryDate> getEnquiryDates() {
        ArrayList<EnquiryDate> enquiryDates = new ArrayList<>();
        enquiryDates.add(new EnquiryDate(ALL_DAYS, "All", R.drawable.ic_demo_class));
        enquiryDates.add(new EnquiryDate(LAST_7_DAYS, "Last 7 days", R.drawable.ic_demo_class));
        enquiryDates.add(new EnquiryDate(LAST_14_days, "Last 14 days", R.drawable.ic_counselling));
        enquiryDates.add(new EnquiryDate(LAST_MONTH, "Last month", R.drawable.ic_counselling));
        enquiryDates.add(new EnquiryDate(CUSTOM, "Custom", R.drawable.ic_counselling));
        return enquiryDates;
    }

    /**
     * The match is a case-insensitive substring test, and the first entry in list order wins. For
     * example, "last" returns last7days rather than last14days or lastmonth, and "days" returns
     * alldays. A null value, or no match, returns null.
     */
    public static EnquiryDate valueOfDatesValue(String value) {
        if (value == null)
            return null;

        for (EnquiryDate date : getEnquiryDates()) {
            if (date.getValue().toLowerCase().contains(value.toLowerCase())) {
                return date;
            }
        }
        return null;
    }

    /**
     * Uses the same first-match substring test against the labels. For example, "month" returns
     * "Last month", and "last" returns "Last 7 days".
     */
    public static EnquiryDate valueOfDatesName(String name) {
        if (name == null)
            return null;

        for (EnquiryDate date : getEnquiryDates()) {
            if (date.getName().toLowerCase().contains(name.toLowerCase())) {
                return date;
            }
        }
        return null;
    }

    public String value;

    public String name;

    public int icon;

    public boolean isSelected;

    public EnquiryDate(String value, String name, int icon) {
        this.value = value;
        this.name = name;
        this.icon = icon;
    }

    /**
     * Reads values in the order writeToParcel writes them. The selection flag comes back as a
     * byte.
     */
    public EnquiryDate(Parcel in) {
        value = in.readString();
        name = in.readString();
        icon = in.readInt();
        isSelected = in.readByte() != 0;
    }

    public static final Creator<EnquiryDate> CREATOR = new Creator<EnquiryDate>() {
        @Override
        public EnquiryDate createFromParcel(Parcel in) {
            return new EnquiryDate(in);
        }

        @Override
        public EnquiryDate[] newArray(int size) {
            return new EnquiryDate[size];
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

    /**
     * The id is the drawable resource id turned into a string. Entries built with the same
     * drawable, such as the first two, therefore return equal ids.
     */
    @Override
    public String getItemId() {
        return String.valueOf(getIcon());
    }

    public void setItemId(String Id) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes value, name, icon and then the selection flag, which is the order the Parcel
     * constructor expects.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(value);
        parcel.writeString(name);
        parcel.writeInt(icon);
        parcel.writeByte((byte) (isSelected ? 1 : 0));
    }

}
