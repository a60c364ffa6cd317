package co.valmera.app.utils.events;

/**
 * Posted on the primary event bus after a batch's student list was reloaded, so what depends on
 * the students' permissions is refreshed.
 */
public class PermissionRefreshEvent {
}
