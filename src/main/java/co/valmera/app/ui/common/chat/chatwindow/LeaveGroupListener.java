package co.valmera.app.ui.common.chat.chatwindow;

import co.valmera.app.ui.common.chat.window.ChatPresenter;
import co.valmera.app.ui.common.utils.dialog.IconConfirmDialog;

/**
 * Confirm-dialog answer of the chat window's "LeaveGroup" option. Leaves the group (conversation action ChatPresenter.ACTION_LEAVE) once the user confirms;
 * cancelling does nothing.
 */
public class LeaveGroupListener implements IconConfirmDialog.ConfirmDialogListener {

    private final ChatWindowActivity activity;

    public LeaveGroupListener(ChatWindowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(int type) {
        activity.chatPresenter.updateConversationStatus(activity.conversationId, 1, ChatPresenter.ACTION_LEAVE);
    }

    @Override
    public void onNegativeClick(int type) {
    }
}
