/*
 * Both callbacks take no arguments, so only the method called matters.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * Told which button of a message dialog was pressed.
 */
public interface DialogButtonListener {

    void onPositiveClick();

    void onNegativeClick();
}
