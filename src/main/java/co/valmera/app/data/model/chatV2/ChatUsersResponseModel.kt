/*
 * Response wrapper for a page of chat users. Its nested ChatUsersResponse holds the user list
 * under the "userList" key, a total count and a recipientAllowed value.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The constructor requires the payload, so a wrapper built in code never has a null data.
 */
class ChatUsersResponseModel(data: ChatUsersResponse) : BaseResponseModel() {

    @SerializedName("data")
    @Expose
    var data: ChatUsersResponse

    init {
        this.data = data
    }

    class ChatUsersResponse {
        @SerializedName("userList")
        @Expose
        var users: ArrayList<ChatUser> = ArrayList()

        @SerializedName("totalCount")
        @Expose
        var totalCount: Int = -1

        @SerializedName("recipientAllowed")
        @Expose
        var recipientAllowed: Int = -1
    }
}
