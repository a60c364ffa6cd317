/*
 * Each of the three lists keeps its own loading flag, more-to-come flag and item offset. A fetch
 * sends the current offset with PAGE_SIZE; on success it advances the offset by the number of
 * items received and decides from that count whether another page may exist. The fetch methods
 * never check the flags themselves, so the screen reads the is...Loading and hasMore... getters
 * before asking for the next page. Results and errors reach the attached ChatsListView on the UI
 * scheduler. A callback that arrives after the view detached only clears the loading flag.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;
import rebus.permissionutils.PermissionEnum;

/**
 * Pages the three lists of the chats tab (conversations of the screen's type, unreplied
 * conversations, disappearing groups), each with its own loading flag and offset, and refreshes a
 * single conversation after the chat window closes.
 */
public class ChatsListPresenter<V extends ChatsListView> extends BasePresenter<V> {

    /**
     * A page shorter than this ends paging for that list.
     */
    private static final int PAGE_SIZE = 20;

    /** 1 for normal conversations, 2 for student group chats. */
    private int conversationType = 1;

    private boolean conversationsLoading, unRepliedLoading, disappearingGroupsLoading;
    /**
     * These start true so the first fetch of each list is allowed, and a refresh resets them to
     * true.
     */
    private boolean hasMoreConversations = true, hasMoreUnReplied = true, hasMoreDisappearingGroups = true;
    /**
     * Offsets count conversations received so far, not pages: after two pages of 20 the next
     * request starts at 40.
     */
    private int conversationsOffset, unRepliedOffset, disappearingGroupsOffset;

    @Inject
    public ChatsListPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /**
     * The type is read when each request is built, so it must be set before the first fetch. It
     * applies to conversations and unreplied conversations, not to disappearing groups.
     */
    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    /** What the chat socket connects with: the signed-in user's access token. */
    public String getSocketData() {
        return getDataManager().getAccessToken();
    }

    public UserBaseModel getCurrentUser() {
        return getUserBaseModel();
    }

    /**
     * Converts each manifest permission string into its PermissionEnum, keeping the same order and
     * length. The array must not be null.
     */
    public PermissionEnum[] getPermissionRequests(String[] permissions) {
        PermissionEnum[] requests = new PermissionEnum[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            requests[i] = PermissionEnum.fromManifestPermission(permissions[i]);
        }
        return requests;
    }

    public boolean isConversationsLoading() {
        return conversationsLoading;
    }

    public void setConversationsLoading(boolean loading) {
        conversationsLoading = loading;
    }

    public boolean hasMoreConversations() {
        return hasMoreConversations;
    }

    public boolean isUnRepliedLoading() {
        return unRepliedLoading;
    }

    public void setUnRepliedLoading(boolean loading) {
        unRepliedLoading = loading;
    }

    public boolean hasMoreUnReplied() {
        return hasMoreUnReplied;
    }

    public boolean isDisappearingGroupsLoading() {
        return disappearingGroupsLoading;
    }

    public void setDisappearingGroupsLoading(boolean loading) {
        disappearingGroupsLoading = loading;
    }

    public boolean hasMoreDisappearingGroups() {
        return hasMoreDisappearingGroups;
    }

    public void fetchConversations(boolean refresh, String query) {
        // A refresh restarts from offset 0 and shows the spinner through getView() without an
        // attached check, so it must be called while a view is attached.
        if (refresh) {
            conversationsOffset = 0;
            hasMoreConversations = true;
            getView().showRefreshing();
        }
        // The flag is set before subscribing and cleared first in both callbacks, so it never
        // stays true after the request ends, even when the view has gone.
        conversationsLoading = true;
        compositeDisposable().add(getDataManager().getConversations(conversationType, query, conversationsOffset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    conversationsLoading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    // With no response body the spinner still stops, but the offset, paging flag
                    // and list stay unchanged.
                    if (response.getConversationResponse() == null) {
                        return;
                    }
                    ArrayList<Conversation> page = response.getConversationResponse().getConversationList();
                    int count = page == null ? 0 : page.size();
                    conversationsOffset += count;
                    // A full page of 20 keeps hasMoreConversations true and moves the offset to
                    // 20; a page of 7 sets it false. A null list counts as 0 items and ends
                    // paging.
                    hasMoreConversations = count >= PAGE_SIZE;
                    // The header text and the new-chat options are sent only with the first page
                    // of a refresh.
                    if (refresh) {
                        getView().setHeaderTitle(response.getConversationResponse().getHeaderText());
                        getView().showBottomSheetOptions(response.getConversationResponse().getCreateLinks());
                    }
                    // Unlike the other two lists, the whole response is handed over, along with
                    // its title.
                    getView().onConversationsLoaded(refresh, response.getConversationResponse(), response.getConversationResponse().getTitle());
                }, error -> {
                    conversationsLoading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().stopRefreshing();
                    // Errors that are not RetrofitException are passed as null, with a tag naming
                    // the failed call.
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CONVERSATIONS");
                }));
    }

    /**
     * Same paging as fetchConversations, but with no search query and no refresh spinner.
     */
    public void fetchUnRepliedConversations(boolean refresh) {
        if (refresh) {
            unRepliedOffset = 0;
            hasMoreUnReplied = true;
        }
        unRepliedLoading = true;
        compositeDisposable().add(getDataManager().getUnRepliedConversations(conversationType, unRepliedOffset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    unRepliedLoading = false;
                    if (!isViewAttached() || response.getConversationResponse() == null) {
                        return;
                    }
                    ArrayList<Conversation> page = response.getConversationResponse().getConversationList();
                    int count = page == null ? 0 : page.size();
                    unRepliedOffset += count;
                    hasMoreUnReplied = count >= PAGE_SIZE;
                    // A null list is handed on as an empty one, so the view always gets a list.
                    getView().onUnRepliedConversationsLoaded(refresh, page == null ? new ArrayList<>() : page, response.getConversationResponse().getTitle());
                }, error -> {
                    unRepliedLoading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_UNREPLIED_CONVERSATIONS");
                }));
    }

    /**
     * Not filtered by conversationType; only the offset and PAGE_SIZE are sent.
     */
    public void fetchDisappearingGroups(boolean refresh) {
        if (refresh) {
            disappearingGroupsOffset = 0;
            hasMoreDisappearingGroups = true;
        }
        disappearingGroupsLoading = true;
        compositeDisposable().add(getDataManager().getDisappearingGroups(disappearingGroupsOffset, PAGE_SIZE)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    disappearingGroupsLoading = false;
                    if (!isViewAttached() || response.getConversationResponse() == null) {
                        return;
                    }
                    ArrayList<Conversation> page = response.getConversationResponse().getConversationList();
                    int count = page == null ? 0 : page.size();
                    disappearingGroupsOffset += count;
                    hasMoreDisappearingGroups = count >= PAGE_SIZE;
                    getView().onDisappearingGroupsLoaded(refresh, page == null ? new ArrayList<>() : page, response.getConversationResponse().getTitle());
                }, error -> {
                    disappearingGroupsLoading = false;
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_DISAPPEARING_GROUPS");
                }));
    }

    /** Fetches one conversation again, e.g. after its chat window closed. */
    public void updateConversation(int conversationId) {
        // Touches no loading flag or offset, so it can run alongside paging. The fetched
        // conversation is passed to onConversationUpdated.
        compositeDisposable().add(getDataManager().getConversationDetails(conversationId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().onConversationUpdated(response.getData().getConversation());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_CONVERSATION_DETAILS");
                }));
    }
}
