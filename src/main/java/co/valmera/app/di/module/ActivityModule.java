/*
 * Gives a screen's graph the Activity it was created with, a CompositeDisposable and the view
 * model factory.
 */
package co.valmera.app.di.module;

import android.app.Activity;

import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.ui.base.ViewModelFactory;

import dagger.Module;
import dagger.Provides;
import io.reactivex.disposables.CompositeDisposable;

/**
 * A screen's own objects: its presenters' subscriptions and its view models' factory.
 */
@Module
public class ActivityModule {

    private final Activity activity;

    public ActivityModule(Activity activity) {
        this.activity = activity;
    }

    @Provides
    public Activity provideActivity() {
        return activity;
    }

    /**
     * Unscoped, so every injection point receives its own new CompositeDisposable.
     */
    @Provides
    public CompositeDisposable provideCompositeDisposable() {
        return new CompositeDisposable();
    }

    /**
     * Dagger builds ViewModelFactory itself; this binds it to the ViewModelProvider.Factory type.
     */
    @Provides
    public ViewModelProvider.Factory provideViewModelFactory(ViewModelFactory factory) {
        return factory;
    }
}
