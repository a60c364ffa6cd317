/*
 * Dagger builds this singleton-scoped graph from AppModule. Besides filling the application's
 * injected fields, it exposes four objects, because components that depend on it can see only what
 * it exposes.
 */
package co.valmera.app.di.component;

import android.content.Context;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.di.module.AppModule;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Singleton;

import dagger.Component;

/**
 * The application's graph; screens and services build their components on it.
 */
@Singleton
@Component(modules = AppModule.class)
public interface AppComponent {

    void inject(ValmeraApplication application);

    Context context();

    DataManager dataManager();

    SchedulerProvider schedulerProvider();

    UxCamHelper uxCamHelper();
}
