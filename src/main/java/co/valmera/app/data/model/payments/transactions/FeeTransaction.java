/*
 * Represents one fee transaction that Gson can read from JSON, that can travel through an Android
 * Parcel, and that can appear as a selectable list entry. It adds a name, tax type, student,
 * tutor, message flags and handling fee settings to FeeRecordInstalment. writeToParcel and the
 * Parcel constructor each call the parent first, so the parent's fields lead the parcel. Both must
 * read and write in the same order, or values land in the wrong fields.
 */
package co.valmera.app.data.model.payments.transactions;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.TutorBaseModel;
import co.valmera.app.data.model.payments.feerecord.FeeRecordInstalment;
import co.valmera.app.ui.base.Selectable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The overridden getItemId, getItemName, isSelected and setIsSelected let one object serve both as
 * data and as a list entry.
 */
public class FeeTransaction extends FeeRecordInstalment implements Selectable {

    @SerializedName("name")
    @Expose
    public String transactionName;

    @SerializedName("taxType")
    @Expose
    public int taxType;

    @SerializedName("student")
    @Expose
    public StudentBaseModel student;

    @SerializedName("tutor")
    @Expose
    public TutorBaseModel tutor;

    @SerializedName("sendInvoice")
    @Expose
    public boolean sendInvoice;

    @SerializedName("sendSMS")
    @Expose
    public boolean sendSMS;

    @SerializedName("handlingFeePayerType")
    @Expose
    public int handlingFeePayerType;

    @SerializedName("handlingFeePercentage")
    @Expose
    public float handlingFeePercentage;

    public boolean isSelected;

    public FeeTransaction() {
    }

    public int getHandlingFeePayerType() {
        return handlingFeePayerType;
    }

    public float getHandlingFeePercentage() {
        return handlingFeePercentage;
    }

    @Override
    public String getItemId() {
        // Turns the inherited id into text, so an id of 42 gives "42".
        return String.valueOf(getId());
    }

    @Override
    public String getItemName() {
        return getTransactionName();
    }

    public boolean getSendInvoice() {
        return sendInvoice;
    }

    public boolean getSendSMS() {
        return sendSMS;
    }

    public StudentBaseModel getStudent() {
        return student;
    }

    public int getTaxType() {
        return taxType;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public TutorBaseModel getTutor() {
        return tutor;
    }

    @Override
    public boolean isSelected() {
        return isSelected;
    }

    public void setHandlingFeePayerType(int handlingFeePayerType) {
        this.handlingFeePayerType = handlingFeePayerType;
    }

    public void setHandlingFeePercentage(float handlingFeePercentage) {
        this.handlingFeePercentage = handlingFeePercentage;
    }

    @Override
    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * Parses the text before passing it to setId, so "42" sets 42. Null, or text that is not a
     * whole number, throws NumberFormatException.
     */
    public void setItemId(String itemId) {
        this.setId(Integer.parseInt(itemId));
    }

    public void setSendInvoice(boolean sendInvoice) {
        this.sendInvoice = sendInvoice;
    }

    public void setSendSMS(boolean sendSMS) {
        this.sendSMS = sendSMS;
    }

    public void setStudent(StudentBaseModel student) {
        this.student = student;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public void setTutor(TutorBaseModel tutor) {
        this.tutor = tutor;
    }

    /**
     * The parent's fields are read through super(in) first, then this class's fields in the exact
     * order writeToParcel wrote them.
     */
    public FeeTransaction(Parcel in) {
        super(in);
        taxType = in.readInt();
        transactionName = in.readString();
        student = in.readParcelable(StudentBaseModel.class.getClassLoader());
        tutor = in.readParcelable(TutorBaseModel.class.getClassLoader());
        handlingFeePayerType = in.readInt();
        handlingFeePercentage = in.readFloat();
        // Any nonzero byte counts as selected, which matches the 1 or 0 that writeToParcel stores.
        isSelected = in.readByte() != 0;
    }

    /**
     * Android calls this to rebuild instances from a parcel; newArray only allocates an empty
     * array of the given size.
     */
    public static final Parcelable.Creator<FeeTransaction> CREATOR = new Parcelable.Creator<FeeTransaction>() {
        @Override
        public FeeTransaction createFromParcel(Parcel in) {
            return new FeeTransaction(in);
        }

        @Override
        public FeeTransaction[] newArray(int size) {
            return new FeeTransaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent writes first; after it come taxType, transactionName, student, tutor, the two
        // handling fee values and isSelected. Any change to this order needs the same change in
        // the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeInt(taxType);
        dest.writeString(transactionName);
        dest.writeParcelable(student, flags);
        dest.writeParcelable(tutor, flags);
        dest.writeInt(handlingFeePayerType);
        dest.writeFloat(handlingFeePercentage);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
