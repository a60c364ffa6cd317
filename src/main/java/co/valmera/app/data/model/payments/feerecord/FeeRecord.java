/*
 * Describes one student's fee record as the server sends it, with its structure, tax, discount and
 * instalment data. It also carries screen-side selection state, which lets it act as a selectable
 * list item that can be passed between components as a Parcel. Gson fills the annotated fields,
 * while the app sets isSelected and the local* fields. The Parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR rebuilds instances from that stream.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.ui.base.Selectable;

import java.util.ArrayList;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeRecord implements Selectable{

    @Expose
    @SerializedName("id")
    public int id;

    @Expose
    @SerializedName("student")
    public StudentBaseModel student;

    @Expose
    @SerializedName("structureId")
    public int structureId;

    @Expose
    @SerializedName("name")
    public String name;

    @Expose
    @SerializedName("taxType")
    public int taxType;

    @Expose
    @SerializedName("discount")
    public int discount;

    @Expose
    @SerializedName("numberOfInstalments")
    public int numberOfInstalments;

    @Expose
    @SerializedName("dateOfJoining")
    public String dateOfJoining;

    @Expose
    @SerializedName("instalments")
    public ArrayList<FeeRecordInstalment> instalments;

    public boolean isSelected;

    @Expose
    @SerializedName("discountedAmount")
    public double discountedAmount;

    @Expose
    @SerializedName("discountedAmountPaid")
    public double discountedAmountPaid;

    /**
     * A missing "gstinType" key leaves -1, which keeps it apart from an explicit 0 in the reply.
     */
    @Expose
    @SerializedName("gstinType")
    public int gstType = -1;

    @Expose
    @SerializedName("handlingFeePayerType")
    public int handlingFeePayerType;

    //Local response keys
    public ArrayList<StudentBaseModel> localSelectedStudents;
    public ArrayList<StudentBaseModel> localDeselectedStudents;
    public int localIsAllSelected;
    public String localFilterString;

    /**
     * Starts at the value of Analytics.YesNo.NO, so a reply without "ezEMIActive" keeps that
     * value.
     */
    @Expose
    @SerializedName("ezEMIActive")
    public int ezEMIActive = Analytics.YesNo.NO.getValue();

    public String getDateOfJoining() {
        return dateOfJoining;
    }

    public int getDiscount() {
        return discount;
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public double getDiscountedAmountPaid() {
        return discountedAmountPaid;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public int getGstType() {
        return gstType;
    }

    public int getHandlingFeePayerType() {
        return handlingFeePayerType;
    }

    public int getId() {
        return id;
    }

    public ArrayList<FeeRecordInstalment> getInstalments() {
        return instalments;
    }

    @Override
    public String getItemId() {
        // Selectable ids are strings; id 42 becomes "42", which setItemId turns back into 42.
        return String.valueOf(getId());
    }

    @Override
    public String getItemName() {
        return getName();
    }

    public ArrayList<StudentBaseModel> getLocalDeselectedStudents() {
        return localDeselectedStudents;
    }

    public String getLocalFilterString() {
        return localFilterString;
    }

    public int getLocalIsAllSelected() {
        return localIsAllSelected;
    }

    public ArrayList<StudentBaseModel> getLocalSelectedStudents() {
        return localSelectedStudents;
    }

    public String getName() {
        return name;
    }

    public int getNumberOfInstalments() {
        return numberOfInstalments;
    }

    public int getStructureId() {
        return structureId;
    }

    public StudentBaseModel getStudent() {
        return student;
    }

    public int getTaxType() {
        return taxType;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setDateOfJoining(String dateOfJoining) {
        this.dateOfJoining = dateOfJoining;
    }

    public void setDiscount(int discount) {
        this.discount = discount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public void setDiscountedAmountPaid(double discountedAmountPaid) {
        this.discountedAmountPaid = discountedAmountPaid;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public void setGstType(int gstType) {
        this.gstType = gstType;
    }

    public void setHandlingFeePayerType(int handlingFeePayerType) {
        this.handlingFeePayerType = handlingFeePayerType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstalments(ArrayList<FeeRecordInstalment> instalments) {
        this.instalments = instalments;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setItemId(String itemId) {
        // Integer.parseInt throws NumberFormatException for null, empty or non-numeric text such
        // as "4a", and for numbers outside int range.
        setId(Integer.parseInt(itemId));
    }

    public void setLocalDeselectedStudents(ArrayList<StudentBaseModel> localDeselectedStudents) {
        this.localDeselectedStudents = localDeselectedStudents;
    }

    public void setLocalFilterString(String localFilterString) {
        this.localFilterString = localFilterString;
    }

    public void setLocalIsAllSelected(int localIsAllSelected) {
        this.localIsAllSelected = localIsAllSelected;
    }

    public void setLocalSelectedStudents(ArrayList<StudentBaseModel> localSelectedStudents) {
        this.localSelectedStudents = localSelectedStudents;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumberOfInstalments(int numberOfInstalments) {
        this.numberOfInstalments = numberOfInstalments;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public void setStudent(StudentBaseModel student) {
        this.student = student;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        // writeValue stores a type tag before the student so that readValue can rebuild it with
        // the given class loader; a null student is written and read back as null.
        dest.writeValue(this.student);
        dest.writeInt(this.structureId);
        dest.writeString(this.name);
        dest.writeInt(this.taxType);
        dest.writeInt(this.discount);
        dest.writeInt(this.numberOfInstalments);
        dest.writeString(this.dateOfJoining);
        // A presence byte comes before each nullable list so the reader can restore null rather
        // than an empty list; a null list writes only 0x00, while a three-element list writes 0x01
        // and then the size and three values.
        if (this.instalments == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.instalments);
        }
        dest.writeByte((byte) (this.isSelected ? 0x01 : 0x00));
        dest.writeDouble(this.discountedAmount);
        dest.writeDouble(this.discountedAmountPaid);
        dest.writeInt(this.gstType);
        dest.writeInt(this.handlingFeePayerType);
        // Same presence-byte scheme, applied to the selected list and then the deselected list.
        if (this.localSelectedStudents == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.localSelectedStudents);
        }
        if (this.localDeselectedStudents == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(this.localDeselectedStudents);
        }
        dest.writeInt(this.localIsAllSelected);
        dest.writeString(this.localFilterString);
        // Last field written; a new field must go at the same position in this method and in the
        // Parcel constructor, or every later read lands on the wrong bytes.
        dest.writeInt(this.ezEMIActive);
    }

    /**
     * Gson calls this constructor when building from JSON, so fields whose keys are missing keep
     * -1 and the NO value.
     */
    public FeeRecord() {
        gstType = -1;
        ezEMIActive = Analytics.YesNo.NO.getValue();
    }

    public FeeRecord(Parcel in) {
        this.id = in.readInt();
        // The cast is needed because readValue returns Object; the StudentBaseModel loader lets
        // Parcel find that class while unpacking.
        this.student = (StudentBaseModel) in.readValue(StudentBaseModel.class.getClassLoader());
        this.structureId = in.readInt();
        this.name = in.readString();
        this.taxType = in.readInt();
        this.discount = in.readInt();
        this.numberOfInstalments = in.readInt();
        this.dateOfJoining = in.readString();
        // Only 0x01 means a list follows; readList then fills the newly created list, finding each
        // element's class through the FeeRecordInstalment loader.
        if (in.readByte() == 0x01) {
            this.instalments = new ArrayList<FeeRecordInstalment>();
            in.readList(this.instalments, FeeRecordInstalment.class.getClassLoader());
        } else {
            this.instalments = null;
        }
        // Mirrors the write: 0x00 gives false and any other byte gives true.
        this.isSelected = in.readByte() != 0x00;
        this.discountedAmount = in.readDouble();
        this.discountedAmountPaid = in.readDouble();
        this.gstType = in.readInt();
        this.handlingFeePayerType = in.readInt();
        // The two student lists are read in the order they were written: selected first, then
        // deselected.
        if (in.readByte() == 0x01) {
            this.localSelectedStudents = new ArrayList<StudentBaseModel>();
            in.readList(this.localSelectedStudents, StudentBaseModel.class.getClassLoader());
        } else {
            this.localSelectedStudents = null;
        }
        if (in.readByte() == 0x01) {
            this.localDeselectedStudents = new ArrayList<StudentBaseModel>();
            in.readList(this.localDeselectedStudents, StudentBaseModel.class.getClassLoader());
        } else {
            this.localDeselectedStudents = null;
        }
        this.localIsAllSelected = in.readInt();
        this.localFilterString = in.readString();
        this.ezEMIActive = in.readInt();
    }

    /**
     * Parcel calls createFromParcel to rebuild a FeeRecord and newArray when it needs a typed
     * array of them.
     */
    public static final Parcelable.Creator<FeeRecord> CREATOR = new Parcelable.Creator<FeeRecord>() {
        @Override
        public FeeRecord createFromParcel(Parcel source) {
            return new FeeRecord(source);
        }

        @Override
        public FeeRecord[] newArray(int size) {
            return new FeeRecord[size];
        }
    };
}
