/*
 * Callbacks the screen gets: onSettingsLoaded when the settings arrive, one refresh per switch to
 * redraw it after a refused change, and onSignedOut.
 */
package co.valmera.app.ui.common.settings;

import co.valmera.app.ui.base.MvpView;

/**
 * The settings screen: it builds its switches once the settings are loaded, and sets a switch back
 * when the server refuses its change.
 */
public interface SettingsView extends MvpView {

    void onSettingsLoaded();

    void refreshStoreSwitch();

    void refreshGroupStudySwitch();

    void refreshSmsSwitch();

    void refreshEmailSwitch();

    /** Signed out on the server; the app's session is cleared next. */
    void onSignedOut();
}
