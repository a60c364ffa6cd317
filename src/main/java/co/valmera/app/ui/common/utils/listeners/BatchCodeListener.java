/*
 * Both methods carry the same string; only which one is called differs.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * The buttons of a BatchCodeDialog, each given the text typed in the dialog.
 */
public interface BatchCodeListener {

    void onCancel(String text);

    void onSubmit(String text);
}
