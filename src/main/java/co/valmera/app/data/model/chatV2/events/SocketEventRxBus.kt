/*
 * Relays socket events to subscribers through one RxJava PublishSubject. send pushes an event, and
 * toObservable exposes the shared stream.
 */
package co.valmera.app.data.model.chatV2.events

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SocketEventRxBus {
    private val bus = PublishSubject.create<BaseSocketEvent>()!!

    /**
     * Only current subscribers receive the event, and nothing is replayed to later ones.
     */
    fun send(socketEvent: BaseSocketEvent) {
        bus.onNext(socketEvent)
    }

    fun toObservable(): Observable<BaseSocketEvent> {
        return bus
    }
}
