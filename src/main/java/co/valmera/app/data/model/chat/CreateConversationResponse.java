/*
 * Gson response for creating a conversation: "data" maps to ConversationDetail, which has two int
 * fields and is read through getConversationDetail(), a getter with no matching setter.
 */
package co.valmera.app.data.model.chat;

import co.valmera.app.data.model.base.BaseResponseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CreateConversationResponse extends BaseResponseModel {

    @Expose
    @SerializedName("data")
    public ConversationDetail conversationDetail;

    public ConversationDetail getConversationDetail() {
        return conversationDetail;
    }

    public class ConversationDetail {
        /**
         * Parsed as an int here, while Conversation and ChannelNameModel keep conversationId as a
         * String.
         */
        @Expose
        @SerializedName("conversationId")
        public int conversationId;

        /**
         * Kept as an int rather than a boolean, so it holds whatever number the server sends, and
         * 0 when the key is absent.
         */
        @Expose
        @SerializedName("isExisting")
        public int isExisting;

        public int getConversationId() {
            return conversationId;
        }

        public int getIsExisting() {
            return isExisting;
        }

        public void setConversationId(int conversationId) {
            this.conversationId = conversationId;
        }

        public void setIsExisting(int isExisting) {
            this.isExisting = isExisting;
        }
    }
}
