/*
 * Response model whose JSON "data" object carries two separate BatchList arrays, "totalBatches"
 * and "onlineBatches", unpacked through the nested TotalBatches class.
 */
package co.valmera.app.data.model.batch.list;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TotalBatchesModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public TotalBatches totalBatches;

    public TotalBatches getTotalBatches() {
        return totalBatches;
    }

    public void setTotalBatches(TotalBatches totalBatches) {
        this.totalBatches = totalBatches;
    }

    public class TotalBatches {

        @Expose
        @SerializedName("totalBatches")
        public ArrayList<BatchList> batchesList;

        /**
         * Filled from its own JSON key and not derived from batchesList. Nothing in this class
         * keeps the two lists consistent or guarantees that one contains the other.
         */
        @Expose
        @SerializedName("onlineBatches")
        public ArrayList<BatchList> onlineBatchList;

        public ArrayList<BatchList> getBatchesList() {
            return batchesList;
        }

        public ArrayList<BatchList> getOnlineBatchList() {
            return onlineBatchList;
        }

        public void setBatchesList(ArrayList<BatchList> batchesList) {
            this.batchesList = batchesList;
        }

        public void setOnlineBatchList(ArrayList<BatchList> onlineBatchList) {
            this.onlineBatchList = onlineBatchList;
        }
    }
}
