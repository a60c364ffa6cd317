/*
 * Holds one instalment of a fee structure as read by Gson: an amount, a trigger string and a
 * trigger int. It passes between Android components as a Parcelable. Apart from JSON and Parcel,
 * instances are made by a copy constructor or overwritten in place by updateStructure, and both
 * copy the same five fields.
 */
package co.valmera.app.data.model.payments.structure;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StructureInstalment implements Parcelable {

    @SerializedName("id")
    @Expose
    public Integer id;
    @SerializedName("structureId")
    @Expose
    public Integer structureId;
    /**
     * The JSON keys instalmentAmount, triggerDate and triggerDateValue are stored in amount,
     * trigger and triggerValue.
     */
    @SerializedName("instalmentAmount")
    @Expose
    public double amount;
    @SerializedName("triggerDate")
    @Expose
    public String trigger;
    @SerializedName("triggerDateValue")
    @Expose
    public int triggerValue;

    /**
     * id and structureId go through readValue and writeValue, so a null survives the Parcel round
     * trip; the other three fields are read in the order writeToParcel writes them.
     */
    public StructureInstalment(Parcel in) {
        id = (Integer) in.readValue(Integer.class.getClassLoader());
        structureId = (Integer) in.readValue(Integer.class.getClassLoader());
        amount = in.readDouble();
        trigger = in.readString();
        triggerValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(id);
        dest.writeValue(structureId);
        dest.writeDouble(amount);
        dest.writeString(trigger);
        dest.writeInt(triggerValue);
    }



    public static final Creator<StructureInstalment> CREATOR = new Creator<StructureInstalment>() {
        @Override
        public StructureInstalment createFromParcel(Parcel in) {
            return new StructureInstalment(in);
        }

        @Override
        public StructureInstalment[] newArray(int size) {
            return new StructureInstalment[size];
        }
    };

    public StructureInstalment(StructureInstalment inst) {
        id = inst.id;
        structureId = inst.structureId;
        amount = inst.amount;
        trigger = inst.trigger;
        triggerValue = inst.triggerValue;
    }

    public StructureInstalment() {
    }

    public double getAmount() {
        return amount;
    }

    public int getId() {
        return id;
    }

    public int getStructureId() {
        return structureId;
    }

    public String getTrigger() {
        return trigger;
    }

    public int getTriggerValue() {
        return triggerValue;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setStructureId(int structureId) {
        this.structureId = structureId;
    }

    public void setTrigger(String trigger) {
        this.trigger = trigger;
    }

    public void setTriggerValue(int triggerValue) {
        this.triggerValue = triggerValue;
    }

    /**
     * Changes this object instead of making a new one, so any list or holder that refers to it
     * sees the new values. Every copied field is an immutable Integer, a String or a primitive, so
     * nothing is shared that could change later.
     */
    public void updateStructure(StructureInstalment newInst) {
        id = newInst.id;
        structureId = newInst.structureId;
        amount = newInst.amount;
        trigger = newInst.trigger;
        triggerValue = newInst.triggerValue;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
