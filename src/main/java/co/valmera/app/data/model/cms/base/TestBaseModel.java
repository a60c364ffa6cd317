/*
 * Describes a test for Gson: the id and name from CmsNameId plus duration, instructions, system
 * instructions, total marks and total question count. The systemInstructions field is read from
 * the JSON key "sytemInstructions" exactly as spelled. Its Parcel constructor restores only the
 * inherited id and name, so the test-specific fields are lost when an instance passes through a
 * Parcel.
 */
package co.valmera.app.data.model.cms.base;

import android.os.Parcel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TestBaseModel extends CmsNameId{

    @Expose
    @SerializedName("duration")
    public long duration;

    @Expose
    @SerializedName("instructions")
    public String instructions;

    @Expose
    @SerializedName("sytemInstructions")
    public String systemInstructions;

    @Expose
    @SerializedName("totalMarks")
    public int totalMarks;

    @Expose
    @SerializedName("totalNumberOfQuestions")
    public int totalNumberOfQuestions;

    public TestBaseModel() {
    }

    /**
     * Restores only _id and name through CmsNameId; duration, totalMarks and
     * totalNumberOfQuestions stay 0, and both instruction strings stay null.
     */
    public TestBaseModel(Parcel in) {
        super(in);
    }

    public long getDuration() {
        return duration;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getSystemInstructions() {
        return systemInstructions;
    }

    public int getTotalMarks() {
        return totalMarks;
    }

    public int getTotalNumberOfQuestions() {
        return totalNumberOfQuestions;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    public void setSystemInstructions(String systemInstructions) {
        this.systemInstructions = systemInstructions;
    }

    public void setTotalMarks(int totalMarks) {
        this.totalMarks = totalMarks;
    }

    public void setTotalNumberOfQuestions(int totalNumberOfQuestions) {
        this.totalNumberOfQuestions = totalNumberOfQuestions;
    }
}
