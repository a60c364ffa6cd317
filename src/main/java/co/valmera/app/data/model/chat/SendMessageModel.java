package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Response whose "data" object is the message as stored after sending.
 */
public class SendMessageModel extends BaseResponseModel {

    @c("data")
    @a
    public Message deliveredMessage;

    public Message getDeliveredMessage() {
        return deliveredMessage;
    }

    public void setDeliveredMessage(Message deliveredMessage) {
        this.deliveredMessage = deliveredMessage;
    }
}
