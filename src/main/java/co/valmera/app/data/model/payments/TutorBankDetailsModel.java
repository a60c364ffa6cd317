/*
 * Response wrapper whose "data" object is parsed into the inner TutorBankDetails, which holds an
 * account number, a beneficiary name and an IFSC code as plain strings with getters and setters.
 * Nothing here validates or reformats them, so the values stay exactly as the reply sends them.
 */
package co.valmera.app.data.model.payments;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TutorBankDetailsModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public TutorBankDetails tutorBankDetails;

    public TutorBankDetails getTutorBankDetails() {
        return tutorBankDetails;
    }

    public void setTutorBankDetails(TutorBankDetails tutorBankDetails) {
        this.tutorBankDetails = tutorBankDetails;
    }

    public class TutorBankDetails {

        @Expose
        @SerializedName("accountNumber")
        public String accountNumber;

        @Expose
        @SerializedName("beneficiaryName")
        public String beneficiaryName;

        @Expose
        @SerializedName("ifscCode")
        public String ifscCode;

        public String getAccountNumber() {
            return accountNumber;
        }

        public String getBeneficiaryName() {
            return beneficiaryName;
        }

        public String getIfscCode() {
            return ifscCode;
        }

        public void setAccountNumber(String accountNumber) {
            this.accountNumber = accountNumber;
        }

        public void setBeneficiaryName(String beneficiaryName) {
            this.beneficiaryName = beneficiaryName;
        }

        public void setIfscCode(String ifscCode) {
            this.ifscCode = ifscCode;
        }
    }
}
