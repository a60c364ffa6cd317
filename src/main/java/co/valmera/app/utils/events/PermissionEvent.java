/*
 * Carries one flag that is fixed at construction; isInactive true points subscribers at the
 * inactive student list, and false at the active one.
 */
package co.valmera.app.utils.events;

/**
 * Posted on the primary event bus when students of a batch changed status or access; inactive
 * says which of the batch's two student lists (active or inactive) has to be reloaded.
 */
public class PermissionEvent {

    private final boolean inactive;

    public PermissionEvent(boolean inactive) {
        this.inactive = inactive;
    }

    public boolean isInactive() {
        return inactive;
    }
}
