/*
 * Wraps a response whose data key is a JSON array of EnquiryHistory entries, adding that list to
 * the fields of BaseResponseModel.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryHistoryList extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public ArrayList<EnquiryHistory> enquiryHistoryList;

    public ArrayList<EnquiryHistory> getEnquiryHistoryList() {
        return enquiryHistoryList;
    }

    /**
     * Returns this, so the call can be chained.
     */
    public EnquiryHistoryList setEnquiryHistoryList(ArrayList<EnquiryHistory> enquiryHistoryList) {
        this.enquiryHistoryList = enquiryHistoryList;
        return this;
    }
}
