/*
 * Holds one instalment of a user fee as Gson reads it from JSON and as Android passes it between
 * components in a Parcel. Gson fills the annotated public fields, and the getters and setters
 * expose those same fields. writeToParcel and the Parcel constructor carry all fourteen values,
 * excludeDiscount included, in one fixed order. clone gives a field-by-field copy that callers can
 * change without touching the source.
 */
package co.valmera.app.data.model.payments.feerecord;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeRecordInstalment implements Parcelable, Cloneable {

    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("userFeeId")
    @Expose
    public int userFeeId;
    /**
     * The JSON key instalmentAmount is stored in discountedAmount, and the tax key further down is
     * stored in taxValue; Gson matches by the annotation, not by the field name.
     */
    @SerializedName("instalmentAmount")
    @Expose
    public double discountedAmount;
    @SerializedName("dueDate")
    @Expose
    public String dueDate;
    @SerializedName("isPaid")
    @Expose
    public int isPaid;
    @SerializedName("paymentMode")
    @Expose
    public String paymentMode;
    @SerializedName("receiptUrl")
    @Expose
    public String receiptUrl;
    @SerializedName("receiptDate")
    @Expose
    public String receiptDate;
    @SerializedName("remarks")
    @Expose
    public String remarks;
    @SerializedName("instalmentNumber")
    @Expose
    public int instalmentNumber;
    @SerializedName("tax")
    @Expose
    public float taxValue;
    /**
     * Gson builds the object through the no-argument constructor, so isActive stays 1 and
     * ezEMIActive stays at the NO value when the JSON leaves those keys out.
     */
    @SerializedName("isActive")
    @Expose
    public int isActive = 1;
    @SerializedName("ezEMIActive")
    @Expose
    public int ezEMIActive = Analytics.YesNo.NO.getValue();
    public boolean excludeDiscount;

    /**
     * Object.clone copies each field as it is, and every field here is a primitive or an immutable
     * String, so the copy shares no changeable state with the original. Because the class
     * implements Cloneable, the declared exception is part of the signature only.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public double getDiscountedAmount() {
        return discountedAmount;
    }

    public String getDueDate() {
        return dueDate;
    }

    public int getEzEMIActive() {
        return ezEMIActive;
    }

    public int getId() {
        return id;
    }

    public int getInstalmentNumber() {
        return instalmentNumber;
    }

    public int getIsActive() {
        return isActive;
    }

    public int getIsPaid() {
        return isPaid;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getReceiptUrl() {
        return receiptUrl;
    }

    public String getRemarks() {
        return remarks;
    }

    public float getTaxValue() {
        return taxValue;
    }

    public int getUserFeeId() {
        return userFeeId;
    }

    public boolean isExcludeDiscount() {
        return excludeDiscount;
    }

    public void setDiscountedAmount(double discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public void setExcludeDiscount(boolean excludeDiscount) {
        this.excludeDiscount = excludeDiscount;
    }

    public void setEzEMIActive(int ezEMIActive) {
        this.ezEMIActive = ezEMIActive;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstalmentNumber(int instalmentNumber) {
        this.instalmentNumber = instalmentNumber;
    }

    public void setIsActive(int active) {
        isActive = active;
    }

    public void setIsPaid(int isPaid) {
        this.isPaid = isPaid;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setReceiptDate(String receiptDate) {
        this.receiptDate = receiptDate;
    }

    public void setReceiptUrl(String receiptUrl) {
        this.receiptUrl = receiptUrl;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTaxValue(float taxValue) {
        this.taxValue = taxValue;
    }

    public void setUserFeeId(int userFeeId) {
        this.userFeeId = userFeeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: the Parcel constructor must read the same fourteen values
     * in the same order and with the same types, or every later field is read from the wrong
     * bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.userFeeId);
        dest.writeDouble(this.discountedAmount);
        dest.writeString(this.dueDate);
        dest.writeInt(this.isPaid);
        dest.writeString(this.paymentMode);
        dest.writeString(this.receiptUrl);
        dest.writeString(this.receiptDate);
        dest.writeString(this.remarks);
        dest.writeInt(this.instalmentNumber);
        dest.writeFloat(this.taxValue);
        dest.writeInt(this.isActive);
        dest.writeInt(this.ezEMIActive);
        // The boolean goes out as one byte, 1 or 0, and is read back as true for any non-zero
        // byte.
        dest.writeByte(this.excludeDiscount ? (byte) 1 : (byte) 0);
    }

    public FeeRecordInstalment() {
    }

    /**
     * CREATOR calls this constructor; it overwrites the field initial values, so isActive and
     * ezEMIActive take whatever the parcel holds.
     */
    public FeeRecordInstalment(Parcel in) {
        this.id = in.readInt();
        this.userFeeId = in.readInt();
        this.discountedAmount = in.readDouble();
        this.dueDate = in.readString();
        this.isPaid = in.readInt();
        this.paymentMode = in.readString();
        this.receiptUrl = in.readString();
        this.receiptDate = in.readString();
        this.remarks = in.readString();
        this.instalmentNumber = in.readInt();
        this.taxValue = in.readFloat();
        this.isActive = in.readInt();
        this.ezEMIActive = in.readInt();
        this.excludeDiscount = in.readByte() != 0;
    }

    public static final Creator<FeeRecordInstalment> CREATOR = new Creator<FeeRecordInstalment>() {
        @Override
        public FeeRecordInstalment createFromParcel(Parcel source) {
            return new FeeRecordInstalment(source);
        }

        @Override
        public FeeRecordInstalment[] newArray(int size) {
            return new FeeRecordInstalment[size];
        }
    };
}
