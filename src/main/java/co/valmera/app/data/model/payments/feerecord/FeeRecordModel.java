/*
 * Response envelope built on BaseResponseModel; Gson reads its JSON data key into a single
 * FeeRecord, which a getter and setter expose.
 */
package co.valmera.app.data.model.payments.feerecord;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FeeRecordModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public FeeRecord feeRecord;

    public FeeRecord getFeeRecord() {
        return feeRecord;
    }

    public void setFeeRecord(FeeRecord feeRecord) {
        this.feeRecord = feeRecord;
    }

}
