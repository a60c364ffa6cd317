/*
 * Response model that extends BaseResponseModel and has Gson parse the JSON "data" object into a
 * Message, exposed as deliveredMessage.
 */
package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMessageModel extends BaseResponseModel {

    @SerializedName("data")
    @Expose
    public Message deliveredMessage;

    public Message getDeliveredMessage() {
        return deliveredMessage;
    }

    public void setDeliveredMessage(Message deliveredMessage) {
        this.deliveredMessage = deliveredMessage;
    }
}
