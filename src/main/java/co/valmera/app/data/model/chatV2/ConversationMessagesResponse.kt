/*
 * Response wrapper for one conversation's message history. The "data" payload pairs the
 * conversation's details, read from "conversationDetails", with its MessageV2 list and a custom
 * message count.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Requires the payload at construction, so data is never null when built in code.
 */
class ConversationMessagesResponse(data: ConversationMessageResponseModel) : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: ConversationMessageResponseModel

    init {
        this.data = data
    }

    class ConversationMessageResponseModel {

        @SerializedName("conversationDetails")
        @Expose
        var conversation: Conversation? = null

        @SerializedName("messages")
        @Expose
        var messages: ArrayList<MessageV2> = ArrayList()

        /**
         * Starts at -1 here, while Conversation's field of the same name starts at 0.
         */
        @SerializedName("orgCustomMessagesCount")
        @Expose
        var orgCustomMessagesCount: Int = -1

    }
}
