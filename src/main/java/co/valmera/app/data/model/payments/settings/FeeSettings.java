/*
 * Holds fee settings read by Gson from a JSON response: tax, billing, GST and EMI fields plus a
 * nested Notifications object. It also carries them across Android components as a Parcelable.
 * Gson fills the annotated fields directly. writeToParcel and the Parcel constructor move the ten
 * values in an order of their own, which differs from the declaration order, and the nested
 * Notifications travels as a child Parcelable.
 */
package co.valmera.app.data.model.payments.settings;

import android.os.Parcel;
import android.os.Parcelable;

import co.valmera.app.utils.Analytics;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeSettings implements Parcelable {

    /**
     * Because Gson uses the no-argument constructor, ezEMIAvailable keeps -1, orgEMIAllowed keeps
     * the NO value and ezEMIMsg stays null whenever the JSON lacks those keys.
     */
    @SerializedName("ezEMIAvailable")
    @Expose
    public int ezEMIAvailable = -1;
    @SerializedName("orgEMIAllowed")
    @Expose
    public int orgEMIAllowed = Analytics.YesNo.NO.getValue();
    @SerializedName("ezEMIMsg")
    @Expose
    public String ezEMIMsg = null;
    @SerializedName("id")
    @Expose
    public int id;
    @SerializedName("tutorId")
    @Expose
    public int tutorId;
    @SerializedName("billingDetails")
    @Expose
    public String billingDetails;
    @SerializedName("address")
    @Expose
    public String address;
    @SerializedName("tax")
    @Expose
    public float tax;
    @SerializedName("gstNumber")
    @Expose
    public String gstNumber;
    /**
     * Nested JSON object mapped to Notifications; it stays null when the response has no
     * notifications key.
     */
    @SerializedName("notifications")
    @Expose
    public Notifications notifications;

    public FeeSettings() {
    }

    /**
     * Reads id, tutorId, billingDetails, address, tax, gstNumber and notifications, then the three
     * EMI fields, mirroring writeToParcel; the EMI fields come last here even though they are
     * declared first.
     */
    public FeeSettings(Parcel in) {
        id = in.readInt();
        tutorId = in.readInt();
        billingDetails = in.readString();
        address = in.readString();
        tax = in.readFloat();
        gstNumber = in.readString();
        // readParcelable uses the Notifications class loader to rebuild the nested object, and it
        // returns null if writeToParcel wrote a null notifications.
        notifications = in.readParcelable(Notifications.class.getClassLoader());
        ezEMIAvailable = in.readInt();
        orgEMIAllowed = in.readInt();
        ezEMIMsg = in.readString();
    }

    public static final Creator<FeeSettings> CREATOR = new Creator<FeeSettings>() {
        @Override
        public FeeSettings createFromParcel(Parcel in) {
            return new FeeSettings(in);
        }

        @Override
        public FeeSettings[] newArray(int size) {
            return new FeeSettings[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public String getBillingDetails() {
        return billingDetails;
    }

    public int getEzEMIAvailable() {
        return ezEMIAvailable;
    }

    public String getEzEMIMsg() {
        return ezEMIMsg;
    }

    public String getGstNumber() {
        return gstNumber;
    }

    public int getId() {
        return id;
    }

    public Notifications getNotifications() {
        return notifications;
    }

    public int getOrgEMIAllowed() {
        return orgEMIAllowed;
    }

    public float getTax() {
        return tax;
    }

    public int getTutorId() {
        return tutorId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBillingDetails(String billingDetails) {
        this.billingDetails = billingDetails;
    }

    public void setEzEMIAvailable(int ezEMIAvailable) {
        this.ezEMIAvailable = ezEMIAvailable;
    }

    public void setEzEMIMsg(String ezEMIMsg) {
        this.ezEMIMsg = ezEMIMsg;
    }

    public void setGstNumber(String gstNumber) {
        this.gstNumber = gstNumber;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNotifications(Notifications notifications) {
        this.notifications = notifications;
    }

    public void setOrgEMIAllowed(int orgEMIAllowed) {
        this.orgEMIAllowed = orgEMIAllowed;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field added to the class must be written here and read at the same position in the
     * Parcel constructor, or the values after it shift.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tutorId);
        dest.writeString(billingDetails);
        dest.writeString(address);
        dest.writeFloat(tax);
        dest.writeString(gstNumber);
        // flags are passed on unchanged to the nested Notifications.writeToParcel.
        dest.writeParcelable(notifications, flags);
        dest.writeInt(ezEMIAvailable);
        dest.writeInt(orgEMIAllowed);
        dest.writeString(ezEMIMsg);
    }

}
