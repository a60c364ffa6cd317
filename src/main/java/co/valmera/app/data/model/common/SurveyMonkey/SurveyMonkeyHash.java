/*
 * Holds the parsed "data" object of a survey-related response. SurveyMonkeyHash extends
 * BaseResponseModel and wraps one SurveyHash, which carries a type code, a DeeplinkModel and two
 * hash strings. Gson fills each field from the JSON key named in its @SerializedName, and plain
 * getters and setters expose the values.
 */
package co.valmera.app.data.model.common.SurveyMonkey;

import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SurveyMonkeyHash extends BaseResponseModel {

    /**
     * Null when the response has no "data" key.
     */
    @Expose
    @SerializedName("data")
    public SurveyHash data;

    public SurveyHash getData() {
        return data;
    }

    public void setData(SurveyHash data) {
        this.data = data;
    }

    /**
     * Static nested class with a no-arg constructor, so Gson runs the field initializers when
     * building it while parsing the outer object.
     */
    public static class SurveyHash {

        /**
         * Starts at -1, so when the JSON has no "type" key the value stays -1 rather than 0, which
         * lets callers tell an absent type from a sent zero.
         */
        @Expose
        @SerializedName("type")
        public int type = -1;

        @Expose
        @SerializedName("deeplink")
        public DeeplinkModel deeplink;

        @Expose
        @SerializedName("deeplinkHash")
        public String deeplinkHash;

        @Expose
        @SerializedName("surveyHash")
        public String surveyHash;

        public DeeplinkModel getDeeplink() {
            return deeplink;
        }

        public String getDeeplinkHash() {
            return deeplinkHash;
        }

        public String getSurveyHash() {
            return surveyHash;
        }

        public int getType() {
            return type;
        }


        public void setDeeplink(DeeplinkModel deeplink) {
            this.deeplink = deeplink;
        }

        public void setDeeplinkHash(String deeplinkHash) {
            this.deeplinkHash = deeplinkHash;
        }

        public void setSurveyHash(String surveyHash) {
            this.surveyHash = surveyHash;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

}
