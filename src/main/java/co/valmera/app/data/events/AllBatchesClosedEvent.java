package co.valmera.app.data.events;

/**
 * Posted on the primary event bus when the all-batches screen is left with back.
 */
public class AllBatchesClosedEvent {
}
