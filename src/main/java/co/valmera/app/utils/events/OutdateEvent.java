/*
 * Wraps one integer state code, set at construction and never changed, as a plain event object for
 * the bus.
 */
package co.valmera.app.utils.events;

/**
 * Posted on the primary event bus by the home screens when what the home tab shows may be out of
 * date: 1 when the home screen pauses or goes away, 2 when it stops, 3 when it resumes, 5 when
 * another tab is chosen.
 */
public class OutdateEvent {

    private final int state;

    public OutdateEvent(int state) {
        this.state = state;
    }
}
