/*
 * Same layout as the caretaker response, except that the "data" object's "tutors" array is parsed
 * into TutorBaseModel items and read through getGetTutors().getTutorsList().
 */
package co.valmera.app.data.model.caretaker;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TutorBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetTutorsModel  extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public GetTutors getTutors;

    public GetTutors getGetTutors() {
        return getTutors;
    }

    public void setGetTutors(GetTutors getTutors) {
        this.getTutors = getTutors;
    }

    public class GetTutors
    {
        /**
         * Stays null when the payload has no "tutors" key, because Gson only assigns fields whose
         * keys are present.
         */
        @Expose
        @SerializedName("tutors")
        public ArrayList<TutorBaseModel> tutorsList;

        public ArrayList<TutorBaseModel> getTutorsList() {
            return tutorsList;
        }

        public void setTutorsList(ArrayList<TutorBaseModel> tutorsList) {
            this.tutorsList = tutorsList;
        }
    }
}
