package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.ui.common.chat.window.ChatPresenter;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;

/**
 * Confirm-dialog answer of the chat window's "DeleteConversation" option. Deletes this conversation for the signed-in user (conversation action 1) once the user confirms;
 * cancelling does nothing.
 */
public class DeleteConversationListener implements IconConfirmDialog.ConfirmDialogListener {

    private final ChatWindowActivity activity;

    public DeleteConversationListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(int type) {
        activity.chatPresenter.updateConversationStatus(activity.conversationId, 1, 1);
    }

    @Override
    public void onNegativeClick(int type) {
    }
}
