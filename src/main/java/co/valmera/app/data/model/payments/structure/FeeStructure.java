/*
 * Holds a fee structure, its instalments and its linked batches as Gson reads them from JSON.
 * Selection code can handle it through the Selectable methods, which use the id as item id and the
 * name as item name. It also travels as a Parcel, where writeToParcel and the Parcel constructor
 * agree on one order. Each nullable list or number is preceded by a presence byte so that null
 * survives the round trip. isSelected is kept in the Parcel but has no JSON mapping.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeStructure extends BaseResponseModel implements Selectable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("amount")
    @Expose
    public double amount;
    @SerializedName("taxType")
    @Expose
    public int taxType;
    @SerializedName("instalments")
    @Expose
    public ArrayList<StructureInstalment> instalments;
    @SerializedName("autoStructure")
    @Expose
    public int autoStructure;

    /**
     * Gson builds the object through the no-argument constructor, so ezEMIAllowed stays at the NO
     * value when the JSON has no ezEMIAllowed key.
     */
    @SerializedName("ezEMIAllowed")
    @Expose
    public Integer ezEMIAllowed = Analytics.YesNo.NO.getValue();

    public void setBatchIds(ArrayList<BatchBaseModel> batchIds) {
        this.batchIds = batchIds;
    }

    @SerializedName("batchIds")
    @Expose
    public ArrayList<BatchBaseModel> batchIds;

    @SerializedName("paymentType")
    @Expose
    public Integer paymentType;
    /**
     * Selection state has no Gson annotations, so it is not tied to any JSON key, yet
     * writeToParcel keeps it.
     */
    public boolean isSelected;

    public FeeStructure(Parcel in) {
        // readValue can return a null id because writeValue stores a type tag before the value.
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        name = in.readString();
        amount = in.readDouble();
        taxType = in.readInt();
        // A 0x01 flag byte means a list follows and 0x00 means the list was null, so null and
        // empty lists stay distinct after the round trip.
        if (in.readByte() == 0x01) {
            instalments = new ArrayList<StructureInstalment>();
            in.readList(instalments, StructureInstalment.class.getClassLoader());
        } else {
            instalments = null;
        }
        autoStructure = in.readInt();
        if (in.readByte() == 0x01) {
            batchIds = new ArrayList<BatchBaseModel>();
            in.readList(batchIds, BatchBaseModel.class.getClassLoader());
        } else {
            batchIds = null;
        }
        // The flag byte is read first, and the int only when the flag is non-zero, matching the
        // conditional write in writeToParcel.
        paymentType = in.readByte() == 0x00 ? null : in.readInt();
        isSelected = in.readByte() != 0x00;
        ezEMIAllowed = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of writes must match the Parcel constructor exactly; each nullable field is a flag
     * byte followed by its data, and the data is written only when the field is present.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeString(name);
        dest.writeDouble(amount);
        dest.writeInt(taxType);
        if (instalments == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // writeList stores each StructureInstalment through writeValue, which is why the
            // reader passes that class's loader to readList.
            dest.writeList(instalments);
        }
        dest.writeInt(autoStructure);
        if (batchIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(batchIds);
        }
        if (paymentType == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeInt(paymentType);
        }
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeInt(ezEMIAllowed);
    }

    @SuppressWarnings("unused")
    public static final Creator<FeeStructure> CREATOR = new Creator<FeeStructure>() {
        @Override
        public FeeStructure createFromParcel(Parcel in) {
            return new FeeStructure(in);
        }

        @Override
        public FeeStructure[] newArray(int size) {
            return new FeeStructure[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public int getAutoStructure() {
        return autoStructure;
    }

    public ArrayList<BatchBaseModel> getBatchIds() {
        return batchIds;
    }

    public Integer getEzEMIAllowed() {
        return ezEMIAllowed;
    }

    public int getId() {
        return id;
    }

    public ArrayList<StructureInstalment> getInstalments() {
        return instalments;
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

    public Integer getPaymentType() {
        return paymentType;
    }

    public int getTaxType() {
        return taxType;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAutoStructure(int autoStructure) {
        this.autoStructure = autoStructure;
    }

    public void setEzEMIAllowed(Integer ezEMIAllowed) {
        this.ezEMIAllowed = ezEMIAllowed;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstalments(ArrayList<StructureInstalment> instalments) {
        this.instalments = instalments;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Parses the string id, so "42" becomes 42; a non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    public void setItemId(String itemId) {
        setId(Integer.parseInt(itemId));
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentType(Integer paymentType) {
        this.paymentType = paymentType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public FeeStructure() {
    }
}
