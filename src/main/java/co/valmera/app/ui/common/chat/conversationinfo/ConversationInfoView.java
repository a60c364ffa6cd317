package co.valmera.app.ui.common.chat.conversationinfo;

import co.valmera.app.ui.base.MvpView;

/**
 * A conversation's details: its participants and whether they may reply.
 */
public interface ConversationInfoView extends MvpView {

    /** Sets the replies switch (back, when the server refused a change). */
    void showRepliesEnabled(boolean checked);
}
