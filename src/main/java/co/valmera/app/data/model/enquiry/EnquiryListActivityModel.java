/*
 * Wraps a response whose data key is an object, not a bare array. That object holds a batchData
 * string and an enquiryActivities array. Callers reach the list in two steps: first
 * getEnquiryActivityModel, then getEnquiryActivities.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryListActivityModel extends BaseResponseModel {
    @SerializedName("data")
    @Expose
    public EnquiryActivityModel enquiryActivityModel;

    public EnquiryActivityModel getEnquiryActivityModel() {
        return enquiryActivityModel;
    }

    /**
     * EnquiryActivityModel is an inner class, not a static one, so each instance created in Java
     * code is tied to an enclosing EnquiryListActivityModel.
     */
    public class EnquiryActivityModel {
        @Expose
        @SerializedName("batchData")
        public String batchData;

        @Expose
        @SerializedName("enquiryActivities")
        public ArrayList<EnquiryActivity> enquiryActivities;

        public String getBatchData() {
            return batchData;
        }

        public ArrayList<EnquiryActivity> getEnquiryActivities() {
            return enquiryActivities;
        }
    }
}
