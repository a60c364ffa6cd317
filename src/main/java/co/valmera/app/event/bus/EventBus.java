/*
 * Posting calls onNext on one PublishSubject, which keeps no events, so subscribers receive only
 * events posted after they subscribe.
 */
package co.valmera.app.event.bus;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * An app-wide bus: events posted here reach every screen subscribed at that moment.
 */
public class EventBus {

    private final PublishSubject<Object> bus = PublishSubject.create();

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
