/*
 * Holds the status and message fields that Gson fills from the top level of a reply. Response
 * classes such as FiltersData and CmsTestModel extend it and add their own data field.
 */
package co.valmera.app.data.model.base;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The envelope every API response shares: a status ("success" or an error) and a message.
 */
public class BaseResponseModel {

    @SerializedName("status")
    @Expose
    public String status;

    @SerializedName("message")
    @Expose
    public String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
