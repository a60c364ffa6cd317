/*
 * Maps a topics response whose "data" object splits Topic entries into two lists, one under
 * "byTutor" and one under "byXprep", reached through the nested Topics holder.
 */
package co.valmera.app.data.model.tests;

import co.valmera.app.data.model.base.BaseResponseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TopicsModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public TopicsModel.Topics topics;

    public TopicsModel.Topics getTopics() {
        return topics;
    }

    public void setTopics(TopicsModel.Topics topics) {
        this.topics = topics;
    }

    public class Topics {

        /**
         * Field names differ from the JSON keys: byTutor fills tutorTopics and byXprep fills
         * otherTopics, so renaming a field is harmless but the annotations must keep the keys;
         * either list is null when its key is absent.
         */
        @SerializedName("byTutor")
        @Expose
        public ArrayList<Topic> tutorTopics;
        @SerializedName("byXprep")
        @Expose
        public ArrayList<Topic> otherTopics;

        public ArrayList<Topic> getOtherTopics() {
            return otherTopics;
        }

        public ArrayList<Topic> getTutorTopics() {
            return tutorTopics;
        }

        public void setOtherTopics(ArrayList<Topic> otherTopics) {
            this.otherTopics = otherTopics;
        }

        public void setTutorTopics(ArrayList<Topic> tutorTopics) {
            this.tutorTopics = tutorTopics;
        }
    }
}
