/*
 * Decodes a homework detail response. The assignment sits two levels down, at "data" and then
 * "homework", and is read as a HomeworkDetail.
 */
package co.valmera.app.data.model.homework;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkDetailModel extends BaseResponseModel {
    @SerializedName("data")
    @Expose
    public HomeworkDetailData homeworkDetailData;

    public HomeworkDetailData getHomeworkDetailData() {
        return homeworkDetailData;
    }

    public void setHomeworkDetailData(HomeworkDetailData homeworkDetailData) {
        this.homeworkDetailData = homeworkDetailData;
    }

    public class HomeworkDetailData {
        @SerializedName("homework")
        @Expose
        public HomeworkDetail homeworkDetail;

        /**
         * Either level returns null when its key is missing, so callers chaining
         * getHomeworkDetailData().getHomeworkDetail() need to check both.
         */
        public HomeworkDetail getHomeworkDetail() {
            return homeworkDetail;
        }

        public void setHomeworkDetail(HomeworkDetail homeworkDetail) {
            this.homeworkDetail = homeworkDetail;
        }
    }
}
