/*
 * Wraps a response whose data key is a JSON array of EnquiryActivity objects. The fields it
 * inherits come from BaseResponseModel, and this class adds only the list.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryActivityListModel extends BaseResponseModel {
    @Expose
    @SerializedName("data")
    public ArrayList<EnquiryActivity> enquiryActivities;

    public ArrayList<EnquiryActivity> getEnquiryActivities() {
        return enquiryActivities;
    }

    public void setEnquiryActivities(ArrayList<EnquiryActivity> enquiryActivities) {
        this.enquiryActivities = enquiryActivities;
    }
}
