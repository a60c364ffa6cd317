/*
 * Gson response shape for a student's batches: the "data" object inside the BaseResponseModel
 * envelope is bound to StudentBatchListData, which holds two lists of StudentBatchList.
 */
package co.valmera.app.data.model.batch.student;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentBatchListModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public StudentBatchListData studentBatchList;

    public StudentBatchListData getStudentBatchList() {
        return studentBatchList;
    }

    public void setStudentBatchList(StudentBatchListData studentBatchList) {
        this.studentBatchList = studentBatchList;
    }

    public class StudentBatchListData {

        @Expose
        @SerializedName("onlineBatches")
        public ArrayList<StudentBatchList> onlineBatches;
        /**
         * The Java name and the JSON key differ here: this list is filled from "totalBatches", so
         * a payload without that key leaves offlineBatches null.
         */
        @Expose
        @SerializedName("totalBatches")
        public ArrayList<StudentBatchList> offlineBatches;

        public ArrayList<StudentBatchList> getOfflineBatches() {
            return offlineBatches;
        }

        public ArrayList<StudentBatchList> getOnlineBatches() {
            return onlineBatches;
        }

        public void setOfflineBatches(ArrayList<StudentBatchList> offlineBatches) {
            this.offlineBatches = offlineBatches;
        }

        public void setOnlineBatches(ArrayList<StudentBatchList> onlineBatches) {
            this.onlineBatches = onlineBatches;
        }
    }
}
