/*
 * Carries a single batch code, set at construction and never changed, from the poster to every
 * subscriber that reads getBatchCode.
 */
package co.valmera.app.utils.events;

/**
 * Posted on the primary event bus when a batch's code changed, so the batch's open pages keep
 * using the new code.
 */
public class BatchCodeEvent {

    private final String batchCode;

    public BatchCodeEvent(String batchCode) {
        this.batchCode = batchCode;
    }

    public String getBatchCode() {
        return batchCode;
    }
}
