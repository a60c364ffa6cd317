/*
 * Base for view models. Subclasses do their work through dataManager on the schedulers from
 * schedulerProvider and add each subscription to compositeDisposable, so onCleared ends them all
 * together. They report back by passing Action objects to act. The screen observes getActions and
 * carries out each Action, every one an immutable holder of just the payload that step needs.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.utils.rx.SchedulerProvider;

import java.util.ArrayList;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The base of the screens' view models: the data manager, the schedulers, the subscriptions ended
 * with the view model, and the actions that BaseActivity carries out for it.
 */
public abstract class BaseViewModel extends ViewModel {

    protected final DataManager dataManager;
    protected final SchedulerProvider schedulerProvider;
    /**
     * Every subscription added here is disposed in onCleared; once it is disposed, RxJava disposes
     * anything added later at once.
     */
    protected final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Holds only the latest action. A new observer, such as a screen recreated after rotation,
     * receives the last one again, and actions set while no observer is active collapse to the
     * last.
     */
    private final MutableLiveData<Actions.Action> actions = new MutableLiveData<>();

    public BaseViewModel(DataManager dataManager, SchedulerProvider schedulerProvider) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public LiveData<Actions.Action> getActions() {
        return actions;
    }

    /** Hands an action to the screen. */
    protected void act(Actions.Action action) {
        // setValue must run on the main thread, or LiveData throws IllegalStateException. Results
        // from background schedulers must be observed on the main scheduler before act is called.
        actions.setValue(action);
    }

    @Override
    protected void onCleared() {
        compositeDisposable.dispose();
    }

    /**
     * Only a namespace for the Action subclasses.
     */
    public static final class Actions {

        /** What a view model asks its screen to do. */
        public abstract static class Action {

            /**
             * Error text for the screen; nothing here checks it for null.
             */
            public static final class UpdaterError extends Action {
                private final String message;

                public UpdaterError(String message) {
                    this.message = message;
                }

                public String message() {
                    return message;
                }
            }

            /**
             * Carries the same pair, bundle and message, that MvpView.onBundleReceived takes.
             */
            public static final class UpdateViewWithBundle extends Action {
                private final Bundle bundle;
                private final String message;

                public UpdateViewWithBundle(Bundle bundle, String message) {
                    this.bundle = bundle;
                    this.message = message;
                }

                public Bundle bundle() {
                    return bundle;
                }

                public String message() {
                    return message;
                }
            }

            public static final class ShowToast extends Action {
                private final String message;

                public ShowToast(String message) {
                    this.message = message;
                }

                public String message() {
                    return message;
                }
            }

            /**
             * A signal with no payload; the screen acts on its type alone.
             */
            public static final class GoToLogin extends Action {
            }

            public static final class ClearNotifications extends Action {
            }

            public static final class ResumeDownloads extends Action {
            }

            /**
             * One flag covers both directions of the loader, so a single action type serves the
             * start and the end of a request.
             */
            public static final class UpdateLoader extends Action {
                private final boolean isLoading;

                public UpdateLoader(boolean isLoading) {
                    this.isLoading = isLoading;
                }

                public boolean isLoading() {
                    return isLoading;
                }
            }

            /**
             * Carries the FeeSettingsModel that MvpView.onFeeSettingsLoaded takes.
             */
            public static final class UpdateViewWithFeeSettings extends Action {
                private final FeeSettingsModel model;

                public UpdateViewWithFeeSettings(FeeSettingsModel model) {
                    this.model = model;
                }

                public FeeSettingsModel model() {
                    return model;
                }
            }

            public static final class UpdateViewWithRefresh extends Action {
            }

            /**
             * Carries the CreateLeadResponse that MvpView.handleLeadResponse takes.
             */
            public static final class UpdateViewWithLead extends Action {
                private final CreateLeadResponse response;

                public UpdateViewWithLead(CreateLeadResponse response) {
                    this.response = response;
                }

                public CreateLeadResponse response() {
                    return response;
                }
            }

            public static final class OnEventHandled extends Action {
            }

            public static final class SaveBlockedPackages extends Action {
                /**
                 * Stores the caller's list itself, not a copy, so later changes to that list show
                 * through packages().
                 */
                private final ArrayList<String> packages;

                public SaveBlockedPackages(ArrayList<String> packages) {
                    this.packages = packages;
                }

                public ArrayList<String> packages() {
                    return packages;
                }
            }

            public static final class ShowMessage extends Action {
                private final String message;

                public ShowMessage(String message) {
                    this.message = message;
                }

                public String message() {
                    return message;
                }
            }

            /**
             * Carries the GlobalSocketEvent that MvpView.onSocketEvent takes.
             */
            public static final class UpdateViewWithGlobalSocketEvent extends Action {
                private final GlobalSocketEvent GSE;

                public UpdateViewWithGlobalSocketEvent(GlobalSocketEvent GSE) {
                    this.GSE = GSE;
                }

                public GlobalSocketEvent GSE() {
                    return GSE;
                }
            }
        }
    }
}
