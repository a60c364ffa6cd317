/*
 * Exposes RxJava's io scheduler and Android's main-thread scheduler through one injectable
 * singleton instance; each call returns the library's shared scheduler rather than a new one.
 */
package co.valmera.app.utils.rx;

import javax.inject.Inject;
import javax.inject.Singleton;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The schedulers the presenters run their calls on: network and disk work on io, results on the
 * main thread.
 */
@Singleton
public class SchedulerProvider {

    @Inject
    public SchedulerProvider() {
    }

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler ui() {
        return AndroidSchedulers.mainThread();
    }
}
