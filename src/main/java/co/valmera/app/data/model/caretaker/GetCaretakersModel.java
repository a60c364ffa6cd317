/*
 * Gson response shape whose "data" object holds a "caretakers" array, with each element parsed as
 * a TutorBaseModel and reached through getGetCaretakers().getCaretakerList().
 */
package co.valmera.app.data.model.caretaker;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.TutorBaseModel;

import java.util.ArrayList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCaretakersModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public GetCaretakers getCaretakers;

    public GetCaretakers getGetCaretakers() {
        return getCaretakers;
    }

    public void setGetCaretakers(GetCaretakers getCaretakers) {
        this.getCaretakers = getCaretakers;
    }

    /**
     * Non-static inner class that mirrors the "data" object; when the response has no "caretakers"
     * key, caretakerList stays null, so callers must check it before iterating.
     */
    public class GetCaretakers
    {
        @Expose
        @SerializedName("caretakers")
        public ArrayList<TutorBaseModel> caretakerList;

        public ArrayList<TutorBaseModel> getCaretakerList() {
            return caretakerList;
        }

        public void setCaretakerList(ArrayList<TutorBaseModel> caretakerList) {
            this.caretakerList = caretakerList;
        }
    }
}
