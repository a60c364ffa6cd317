/*
 * A single method with no arguments, usable as a lambda.
 */
package co.valmera.app.ui.common.utils.listeners;

/**
 * Told when a selection or a step is done.
 */
public interface DoneCallback {

    void onDone();
}
