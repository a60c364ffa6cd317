/*
 * Decodes a homework list response. "data" becomes a HomeWorksModel holding the homework entries,
 * each read as a HomeworkItem, plus a student total.
 */
package co.valmera.app.data.model.homework;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeworkModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public HomeWorksModel homeWorksModel;

    public HomeWorksModel getHomeWorksModel() {
        return homeWorksModel;
    }

    public void setHomeWorksModel(HomeWorksModel homeWorksModel) {
        this.homeWorksModel = homeWorksModel;
    }

    public class HomeWorksModel {

        /**
         * Initialized to -1, which no real count equals, and replaced by the "totalStudentCount"
         * value when the JSON provides one.
         */
        @SerializedName("totalStudentCount")
        @Expose
        public int totalStudentCount = -1;

        /**
         * Stays null when the "homeworks" key is absent.
         */
        @SerializedName("homeworks")
        @Expose
        public ArrayList<HomeworkItem> homeworks;

        public ArrayList<HomeworkItem> getHomeworks() {
            return this.homeworks;
        }

        public int getTotalStudentCount() {
            return totalStudentCount;
        }

        public void setHomeworks(ArrayList<HomeworkItem> homeworks) {
            this.homeworks = homeworks;
        }

        public void setTotalStudentCount(int totalStudentCount) {
            this.totalStudentCount = totalStudentCount;
        }
    }
}
