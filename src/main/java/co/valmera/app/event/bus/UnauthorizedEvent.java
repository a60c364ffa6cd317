package co.valmera.app.event.bus;

import co.valmera.app.events.types.LogoutEvent;

/**
 * Posted when the server says the session is no longer valid; the screen in front signs out.
 */
public class UnauthorizedEvent extends LogoutEvent {
}
