package co.valmera.app.ui.common.chatV2.createGroup

import co.valmera.app.data.DataManager
import co.valmera.app.data.model.base.UserBaseModel
import co.valmera.app.data.network.retrofit.RetrofitException
import co.valmera.app.ui.base.BasePresenter
import co.valmera.app.utils.rx.SchedulerProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject

/**
 * Pages through a group's participants (narrowed by a search text), renames the group, removes
 * participants and sets who may reply; or creates a new group.
 */
class ParticipantsPresenter<V : ParticipantsView> @Inject constructor(
    dataManager: DataManager,
    schedulerProvider: SchedulerProvider,
    compositeDisposable: CompositeDisposable
) : BasePresenter<V>(dataManager, schedulerProvider, compositeDisposable) {

    private var loading = false
    private var nextPage = 1
    private var hasMore = true

    fun getCurrentUser(): UserBaseModel = userBaseModel

    fun isLoading(): Boolean = loading

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun hasMore(): Boolean = hasMore

    /** The first page when [refresh], else the next one. */
    fun fetchParticipants(refresh: Boolean, conversationId: Int, query: String) {
        if (refresh) {
            nextPage = 1
            hasMore = true
        }
        loading = true
        val page = nextPage
        compositeDisposable.add(
            dataManager.getChatParticipants(dataManager.accessToken, conversationId, query, page, PAGE_SIZE)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    val shown = response.participantsResponse?.participantList?.size ?: 0
                    hasMore = shown == PAGE_SIZE
                    nextPage = page + 1
                    // The view clears the loading flag once it has the rows.
                    view.onParticipantsFetched(response, !refresh)
                }, { error ->
                    loading = false
                    if (!isViewAttached) return@subscribe
                    handleError(error as? RetrofitException, null, "API_CHAT_PARTICIPANTS")
                })
        )
    }

    fun removeParticipant(conversationId: Int, userId: Int) {
        view.showLoading()
        compositeDisposable.add(
            dataManager.removeChatParticipant(dataManager.accessToken, conversationId, userId)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.refreshParticipants()
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_REMOVE_PARTICIPANT")
                })
        )
    }

    /** [canReply] 1 lets the participant reply, 0 stops them. */
    fun updateReplyPermission(conversationId: Int, userId: Int, canReply: Int) {
        val update = JsonObject()
        update.addProperty("conversationId", conversationId)
        update.addProperty("userId", userId)
        update.addProperty("canReply", canReply)
        compositeDisposable.add(
            dataManager.updateParticipantReply(dataManager.accessToken, update)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (isViewAttached) view.refreshParticipants()
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_PARTICIPANT_REPLY")
                })
        )
    }

    fun updateGroupName(conversationId: Int, name: String) {
        if (name.isBlank()) {
            view.showToast("Enter the group's name")
            return
        }
        val update = JsonObject()
        update.addProperty("conversationId", conversationId)
        update.addProperty("name", name.trim())
        compositeDisposable.add(
            dataManager.renameConversation(dataManager.accessToken, update)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({
                    if (isViewAttached) view.onGroupNameUpdated(name.trim())
                }, { error ->
                    if (isViewAttached) handleError(error as? RetrofitException, null, "API_RENAME_CONVERSATION")
                })
        )
    }

    /** Creates a conversation of [type] (2 a group) named [name] with the users of [participantIds]. */
    fun createConversation(type: Int, name: String, participantIds: ArrayList<Int>) {
        if (name.isBlank()) {
            view.showToast("Enter the group's name")
            return
        }
        val create = JsonObject()
        create.addProperty("conversationType", type)
        create.addProperty("conversationName", name.trim())
        val ids = JsonArray()
        participantIds.forEach { ids.add(it) }
        create.add("participantIds", ids)
        view.showLoading()
        compositeDisposable.add(
            dataManager.createConversation(dataManager.accessToken, create)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ response ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    view.onGroupCreated(response.conversationDetail.conversationId)
                }, { error ->
                    if (!isViewAttached) return@subscribe
                    view.hideLoading()
                    handleError(error as? RetrofitException, null, "API_CREATE_CONVERSATION")
                })
        )
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
