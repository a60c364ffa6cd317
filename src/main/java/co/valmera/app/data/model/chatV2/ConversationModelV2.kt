/*
 * Response wrapper for the conversation list screen. The "data" payload holds header and title
 * texts, a total count, create options as BottomSheetOption items, the conversations, the user's
 * permissions and a student group entry. ConversationResponse and StudentGroup are both inner
 * classes of ConversationModelV2, so each instance is tied to an outer response object.
 */
package co.valmera.app.data.model.chatV2

import co.valmera.app.data.model.base.BaseResponseModel
import co.valmera.app.data.model.common.deeplink.DeeplinkModel

import java.util.ArrayList

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ConversationModelV2 : BaseResponseModel() {
    @SerializedName("data")
    @Expose
    var conversationResponse: ConversationResponse? = null

    inner class ConversationResponse {

        @SerializedName("headerText")
        @Expose
        var headerText: String? = null

        @SerializedName("totalCount")
        @Expose
        var totalCount = 0

        @SerializedName("title")
        @Expose
        var title: String? = null

        /**
         * Options built from BottomSheetOption; null, not empty, when the JSON omits the key.
         */
        @SerializedName("createLinks")
        @Expose
        var createLinks: ArrayList<BottomSheetOption>? = null

        @SerializedName("conversationList")
        @Expose
        var conversationList: ArrayList<Conversation>? = null

        @SerializedName("userPermissions")
        @Expose
        var userPermissions: Permissions? = null

        /**
         * Holds a single StudentGroup object even though the JSON key is plural.
         */
        @SerializedName("studentGroups")
        @Expose
        var studentGroups : StudentGroup? = null
    }

    /**
     * Inner class of ConversationModelV2 itself, not of ConversationResponse, holding a title and
     * a deeplink.
     */
    inner class StudentGroup {
        @SerializedName("title")
        @Expose
        var title: String? = null

        @SerializedName("deeplink")
        @Expose
        var deeplink: DeeplinkModel? = null
    }
}
