/*
 * Wraps the student fee totals in a response. The JSON data object becomes a StudentSummary,
 * alongside whatever BaseResponseModel holds. When data is absent or null,
 * getStudentPaymentSummary returns null.
 */
package co.valmera.app.data.model.payments.studentpayments;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentSummaryModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public StudentSummary studentPaymentSummary;

    public StudentSummary getStudentPaymentSummary() {
        return studentPaymentSummary;
    }

    public void setStudentPaymentSummary(StudentSummary studentPaymentSummary) {
        this.studentPaymentSummary = studentPaymentSummary;
    }
}
