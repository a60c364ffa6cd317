package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import m.k.c.v.a;
import m.k.c.v.c;

/**
 * Wraps a single conversationId under "data". Here it is a String, while
 * CreateConversationResponse reads it as an int.
 */
public class ChannelNameModel extends BaseResponseModel {

    @a
    @c("data")
    public ChannelName channelName;

    public ChannelName getChannelName() {
        return channelName;
    }

    public void setChannelName(ChannelName channelName) {
        this.channelName = channelName;
    }

    public class ChannelName {

        @a
        @c("conversationId")
        public String conversationId;

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }
    }
}
