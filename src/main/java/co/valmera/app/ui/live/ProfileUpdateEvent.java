package co.valmera.app.ui.live;

/**
 * Published on the live session's event bus when a participant's profile (name, picture) became
 * known or changed.
 */
public class ProfileUpdateEvent {
}
