/*
 * The chats screen implements this and ChatsListPresenter drives it; the presenter's results and
 * errors reach it on the UI scheduler.
 */
package co.valmera.app.ui.tutor.home.chatslist;

import co.valmera.app.data.model.chatV2.BottomSheetOption;
import co.valmera.app.data.model.chatV2.Conversation;
import co.valmera.app.data.model.chatV2.ConversationModelV2;
import co.valmera.app.ui.base.MvpView;

import java.util.ArrayList;

/**
 * The chats tab: the conversations, the unreplied ones and the disappearing groups, each paged,
 * with the options for starting a new chat.
 */
public interface ChatsListView extends MvpView {

    void showBottomSheetOptions(ArrayList<BottomSheetOption> options);

    void setHeaderTitle(String batchTitle);

    /**
     * isToRefresh is true when the page came from a refresh starting at offset 0. On a refresh,
     * setHeaderTitle and showBottomSheetOptions are called just before it.
     */
    void onConversationsLoaded(boolean isToRefresh, ConversationModelV2.ConversationResponse conversationResponse, String title);

    void onUnRepliedConversationsLoaded(boolean refresh, ArrayList<Conversation> conversations, String title);

    void onDisappearingGroupsLoaded(boolean isToRefresh, ArrayList<Conversation> conversationResponse, String title);

    void onConversationUpdated(Conversation conversationDetails);

    void stopRefreshing();

    void showRefreshing();
}
