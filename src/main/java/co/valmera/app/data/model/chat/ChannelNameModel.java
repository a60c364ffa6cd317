/*
 * Gson response shape whose "data" object carries a single conversationId string, read through
 * getChannelName().getConversationId().
 */
package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelNameModel extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ChannelName channelName;

    public ChannelName getChannelName() {
        return channelName;
    }

    public void setChannelName(ChannelName channelName) {
        this.channelName = channelName;
    }

    public class ChannelName {

        /**
         * Kept as a String, like Conversation.id, whereas CreateConversationResponse reads
         * conversationId as an int; any conversion between the two is left to the caller.
         */
        @Expose
        @SerializedName("conversationId")
        public String conversationId;

        public String getConversationId() {
            return conversationId;
        }

        public void setConversationId(String conversationId) {
            this.conversationId = conversationId;
        }
    }
}
