/*
 * Wraps a paged enquiry list response: data holds an enquiries array together with a totalCount.
 * Both levels start with non-null defaults when built through their constructors.
 */
package co.valmera.app.data.model.enquiry;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EnquiryListModel extends BaseResponseModel {
    /**
     * When a constructor builds this object, the field starts as an empty model whose list is an
     * empty ArrayList. A response with no data key therefore leaves getEnquiryModel non-null.
     */
    @SerializedName("data")
    @Expose
    public EnquiryModel enquiryModel = new EnquiryModel();

    public EnquiryModel getEnquiryModel() {
        return enquiryModel;
    }

    public class EnquiryModel {

        @Expose
        @SerializedName("enquiries")
        public ArrayList<Enquiry> enquiries = new ArrayList<>();

        /**
         * totalCount is read separately from the array, so it need not equal enquiries.size().
         */
        @Expose
        @SerializedName("totalCount")
        public int totalCount;

        public ArrayList<Enquiry> getEnquiries() {
            return enquiries;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
