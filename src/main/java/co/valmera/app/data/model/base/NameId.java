/*
 * A name and integer id pair read by Gson, whose id may arrive as "id", "tagId" or "coOwnerId",
 * and which serves as a Selectable list item that can cross a Parcel. equals and hashCode use only
 * id, so two entries with the same id but different names or selection count as equal, and a
 * HashSet keeps just one of them.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.ui.base.Selectable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NameId implements Selectable {

    @SerializedName("name")
    @Expose
    public String name;

    @SerializedName(value = "id", alternate = {"tagId", "coOwnerId"})
    @Expose
    public int id;

    /**
     * Local selection flag with no JSON name; it travels through the Parcel as one byte.
     */
    public boolean isSelected;

    public NameId() {
    }

    /**
     * Compares ids only; for example, ("Math", 3) equals ("Maths", 3), so list lookups like
     * contains or indexOf match on id alone.
     */
    public boolean equals(Object obj) {

        if(this==obj)
            return true;
        if(!(obj instanceof NameId))
            return false;
        NameId namevaluePair =(NameId) obj;
        return this.id == namevaluePair.id? true:false;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public int getId() {
        return id;
    }

    @Override
    public String getItemId() {
        return String.valueOf(getId());
    }

    @Override
    public String getItemName() {
        return getName();
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void setIsSelected(boolean selected) {
        isSelected = selected;
    }

    /**
     * Parses the string as an int, so a non-numeric item id throws NumberFormatException.
     */
    public void setItemId(String itemId) {
        setId(Integer.parseInt(itemId));
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the bare name, which may be null, so adapters that display this through toString
     * show it directly.
     */
    @Override
    public String toString() {
        return name;
    }

    /**
     * Reads name, id and the selection byte in the same order writeToParcel writes them.
     */
    public NameId(Parcel in) {
        name = in.readString();
        id = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * Returns the id itself, keeping hashCode consistent with the id-only equals.
     */
    public int hashCode() {
        return this.id;
    }

    public static final Parcelable.Creator<NameId> CREATOR = new Parcelable.Creator<NameId>() {
        @Override
        public NameId createFromParcel(Parcel in) {
            return new NameId(in);
        }

        @Override
        public NameId[] newArray(int size) {
            return new NameId[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(id);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public NameId(String name, int id) {
        this.name = name;
        this.id = id;
        isSelected = false;
    }
}
