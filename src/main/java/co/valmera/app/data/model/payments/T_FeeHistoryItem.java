/*
 * Subclasses the fee history row so that the tutor-side list reads the row's main name from the
 * studentName JSON key.
 */
package co.valmera.app.data.model.payments;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Fee history row seen by the tutor, whose main name is the paying student.
 */
public class T_FeeHistoryItem extends FeeHistoryItem {

    @Expose
    @SerializedName("studentName")
    public String studentName;

    @Override
    public String getMainName() {
        // May return null if the server left out studentName.
        return getStudentName();
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }
}
