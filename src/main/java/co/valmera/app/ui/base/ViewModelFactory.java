/*
 * Creates any ViewModel by reflection, calling its public constructor that takes (DataManager,
 * SchedulerProvider) and passing the injected pair. One factory instance therefore serves every
 * view model with that constructor signature.
 */
package co.valmera.app.ui.base;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import co.valmera.app.data.DataManager;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

/**
 * Makes the screens' view models, each built on the data manager and the schedulers.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final DataManager dataManager;
    private final SchedulerProvider schedulerProvider;

    @Inject
    public ViewModelFactory(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        try {
            // getConstructor finds only a public constructor with exactly these parameter types. A
            // view model with any other constructor fails here with NoSuchMethodException.
            return modelClass.getConstructor(DataManager.class, SchedulerProvider.class)
                    .newInstance(dataManager, schedulerProvider);
        } catch (ReflectiveOperationException e) {
            // Every reflection failure, including a missing constructor or a constructor that
            // throws (wrapped as InvocationTargetException), surfaces as IllegalArgumentException
            // with the cause attached.
            throw new IllegalArgumentException("Cannot create " + modelClass, e);
        }
    }
}
