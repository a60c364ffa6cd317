/*
 * Maps the response to creating a test: the "data" object holds only a batchTestId, reached
 * through the nested CreateTestOk holder.
 */
package co.valmera.app.data.model.tests;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateTestOkModel extends BaseResponseModel {
    @SerializedName("data")
    @Expose
    public CreateTestOk createTest;

    public CreateTestOk getCreateTest() {
        return createTest;
    }

    public void setCreateTest(CreateTestOk createTest) {
        this.createTest = createTest;
    }

    public class CreateTestOk {

        /**
         * A primitive int, so a response lacking the "batchTestId" key reads as 0, not null.
         */
        @SerializedName("batchTestId")
        @Expose
        public int batchTestId;

        public int getBatchTestId() {
            return batchTestId;
        }

        public void setBatchTestId(int batchTestId) {
            this.batchTestId = batchTestId;
        }

    }
}
