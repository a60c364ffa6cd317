package co.valmera.app.ui.common.chatV2.createGroup

import co.valmera.app.data.model.chatV2.ParticipantsResponseModel
import co.valmera.app.ui.base.MvpView

/**
 * A group chat's info screen, or the one that creates a group: its participants, name and
 * members' reply rights.
 */
interface ParticipantsView : MvpView {

    fun onParticipantsFetched(data: ParticipantsResponseModel, isLoadMore: Boolean)

    /** A participant was removed or their reply right changed; the list is reloaded. */
    fun refreshParticipants()

    fun onGroupNameUpdated(name: String)

    fun onGroupCreated(chatID: Int)
}
