/*
 * Extends the user profile with tutor fields from JSON and carries them over a Parcel. Its parcel
 * layout is the UserBaseModel block first, then tutorId, experience, qualification and
 * premiumStatus. For this reason writeToParcel and the Parcel constructor each call the superclass
 * before handling their own fields.
 */
package co.valmera.app.data.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorBaseModel extends UserBaseModel implements Parcelable {

    @Expose
    @SerializedName("experience")
    public int experience;

    @Expose
    @SerializedName("qualification")
    public String qualification;

    @Expose
    @SerializedName("premiumStatus")
    public int premiumStatus;

    @Expose
    @SerializedName("tutorId")
    public int tutorId;

    /**
     * super(in) must run first because the superclass values sit at the start of the parcel.
     */
    public TutorBaseModel(Parcel in) {
        super(in);
        tutorId = in.readInt();
        experience = in.readInt();
        qualification = in.readString();
        premiumStatus = in.readInt();
    }

    /**
     * Declared here so that a parcelled tutor is rebuilt as a TutorBaseModel, with its extra
     * fields, rather than as the base class.
     */
    public static final Creator<TutorBaseModel> CREATOR = new Creator<TutorBaseModel>() {
        @Override
        public TutorBaseModel createFromParcel(Parcel in) {
            return new TutorBaseModel(in);
        }

        @Override
        public TutorBaseModel[] newArray(int size) {
            return new TutorBaseModel[size];
        }
    };

    public int getExperience() {
        return experience;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public String getQualification() {
        return qualification;
    }

    public int getTutorId() {
        return tutorId;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setPremiumStatus(int premiumStatus) {
        this.premiumStatus = premiumStatus;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Appends the tutor fields after the superclass block, in the constructor's read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(tutorId);
        dest.writeInt(experience);
        dest.writeString(qualification);
        dest.writeInt(premiumStatus);
    }
}
