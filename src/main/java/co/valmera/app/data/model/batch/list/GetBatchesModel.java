/*
 * Response model whose JSON "data" object holds a set of batches: the "batches" array and a
 * separate "count" number, both unpacked through the nested BatchesModel.
 */
package co.valmera.app.data.model.batch.list;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.BatchBaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GetBatchesModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public BatchesModel batchesModel;

    public BatchesModel getBatchesModel() {
        return batchesModel;
    }

    public void setBatchesModel(BatchesModel batchesModel) {
        this.batchesModel = batchesModel;
    }

    public class BatchesModel {

        @Expose
        @SerializedName("batches")
        public ArrayList<BatchBaseModel> batchesList;

        /**
         * Taken from the JSON "count" key, not computed from batchesList, so nothing in this class
         * keeps it equal to batchesList.size().
         */
        @Expose
        @SerializedName("count")
        public int count;

        public ArrayList<BatchBaseModel> getBatchesList() {
            return batchesList;
        }

        public int getCount() {
            return count;
        }

        public void setBatchesList(ArrayList<BatchBaseModel> batchesList) {
            this.batchesList = batchesList;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
