/*
 * A two-valued mode a form is opened in; the enum carries no data of its own.
 */
package co.valmera.app.ui.base;

/**
 * Whether a form screen creates something new or edits what exists.
 */
public enum ScreenState {
    CREATE, EDIT
}
