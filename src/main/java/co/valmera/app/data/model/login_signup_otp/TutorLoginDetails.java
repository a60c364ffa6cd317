/*
 * Extends UserLoginDetails with tutor fields: id, qualification, experience, premium status, type
 * and expiry, and a nested upgrade-to-pro object. Gson maps them under the key names held in the
 * public constants, so other code can refer to the same strings.
 */
package co.valmera.app.data.model.login_signup_otp;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorLoginDetails extends UserLoginDetails {

    public static final String TUTOR_ID_KEY = "tutorId";
    public static final String QUALIFICATION_KEY = "qualification";
    public static final String EXPERIENCE_KEY = "experience";
    public static final String PREMIUM_STATUS_KEY = "premiumStatus";
    public static final String PREMIUM_TYPE_KEY = "premiumType";
    public static final String PREMIUM_EXPIRY_KEY = "premiumExpiry";
    public static final String UPGRADE_TO_PRO = "upgradeToPro";

    @SerializedName(TUTOR_ID_KEY)
    @Expose
    public int tutorId;

    @SerializedName(QUALIFICATION_KEY)
    @Expose
    public String qualification;

    /**
     * A primitive int, so a missing "experience" key gives 0.
     */
    @SerializedName(EXPERIENCE_KEY)
    @Expose
    public int experience;

    /**
     * Defaults to 0 when "premiumStatus" is absent, the same as an explicit 0 from the server.
     */
    @SerializedName(PREMIUM_STATUS_KEY)
    @Expose
    public int premiumStatus;

    @SerializedName(PREMIUM_TYPE_KEY)
    @Expose
    public String premiumType;

    /**
     * A boxed Long, unlike the int fields here, so a missing or null "premiumExpiry" stays null.
     * Unboxing it, as in `long t = getPremiumExpiry();`, then throws NullPointerException.
     */
    @SerializedName(PREMIUM_EXPIRY_KEY)
    @Expose
    public Long premiumExpiry;

    /**
     * Filled from the nested "upgradeToPro" JSON object. It stays null when that key is absent, so
     * getUpgradeToProModel can return null.
     */
    @SerializedName(UPGRADE_TO_PRO)
    @Expose
    public UpgradeToProModel upgradeToProModel;

    public int getExperience() {
        return experience;
    }

    public Long getPremiumExpiry() {
        return premiumExpiry;
    }

    public int getPremiumStatus() {
        return premiumStatus;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public String getQualification() {
        return qualification;
    }

    public int getTutorId() {
        return tutorId;
    }

    public UpgradeToProModel getUpgradeToProModel() {
        return upgradeToProModel;
    }

    public void setExperience(int experience) {
        this.experience = experience;
    }

    public void setPremiumExpiry(Long premiumExpiry) {
        this.premiumExpiry = premiumExpiry;
    }

    public void setPremiumStatus(int premiumStatus) {
        this.premiumStatus = premiumStatus;
    }

    public void setPremiumType(String premiumType) {
        this.premiumType = premiumType;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setTutorId(int tutorId) {
        this.tutorId = tutorId;
    }

    public void setUpgradeToProModel(UpgradeToProModel upgradeToProModel) {
        this.upgradeToProModel = upgradeToProModel;
    }
}
