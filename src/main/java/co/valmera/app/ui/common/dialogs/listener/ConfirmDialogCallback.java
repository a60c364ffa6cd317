/*
 * Implemented by the screens that show ConfirmDialog, with one method per button, each called from
 * that button's click listener.
 */
package co.valmera.app.ui.common.dialogs.listener;

/**
 * The buttons of a ConfirmDialog. The dialog stays open; the callback dismisses it.
 */
public interface ConfirmDialogCallback {

    void onPositiveClicked();

    void onNegativeClicked();
}
