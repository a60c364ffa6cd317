package co.valmera.app.utils.events;

/**
 * Posted on the primary event bus when students were added to a batch.
 */
public class StudentsUpdatedEvent {
}
