/*
 * Response model that maps the JSON "data" array to a list of CourseBatches, one course with its
 * batches per element, on top of what BaseResponseModel declares.
 */
package co.valmera.app.data.model.batch.batchesWithCoursename;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CourseBatchesModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ArrayList<CourseBatches> courseBatches;

    public ArrayList<CourseBatches> getCourseBatches() {
        return courseBatches;
    }

    public void setCourseBatches(ArrayList<CourseBatches> courseBatches) {
        this.courseBatches = courseBatches;
    }
}
