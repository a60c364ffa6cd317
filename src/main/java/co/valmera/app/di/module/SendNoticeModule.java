/*
 * Gives a service's graph the Service it was created with. Because the provider is unscoped, it
 * also gives a new CompositeDisposable at every injection point.
 */
package co.valmera.app.di.module;

import android.app.Service;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A background service's own objects.
 */
@Module
public class SendNoticeModule {

    private final Service service;

    public SendNoticeModule(Service service) {
        this.service = service;
    }

    @Provides
    public Service provideService() {
        return service;
    }

    @Provides
    public CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }
}
