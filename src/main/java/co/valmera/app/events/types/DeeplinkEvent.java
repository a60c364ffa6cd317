/*
 * Carries one DeeplinkModel, fixed at construction, from the code that posts it to subscribers,
 * which read it through model().
 */
package co.valmera.app.events.types;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/**
 * A deeplink the user opened, to be reported to the server by the screen in front.
 */
public class DeeplinkEvent {

    private final DeeplinkModel model;

    public DeeplinkEvent(DeeplinkModel model) {
        this.model = model;
    }

    public DeeplinkModel model() {
        return model;
    }
}
