package co.valmera.app.events.types;

/**
 * Asks the screen in front to sign the user out.
 */
public class LogoutEvent {
}
