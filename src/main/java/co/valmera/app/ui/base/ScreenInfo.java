package co.valmera.app.ui.base;

/**
 * What a screen reports about itself through BaseActivity's getScreenInfo(); screens that report
 * nothing return null.
 */
public class ScreenInfo {
}
