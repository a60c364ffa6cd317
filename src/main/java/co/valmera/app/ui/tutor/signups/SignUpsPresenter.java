/*
 * Gives the sign-ups screen the organisation's app settings. It keeps no state of its own and
 * relies on the base presenter for data access and subscriptions.
 */
package co.valmera.app.ui.tutor.signups;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The students who signed up in the app, and what the organisation's app offers for them.
 */
public class SignUpsPresenter<V extends SignUpsMvpView> extends BasePresenter<V> {

    @Inject
    public SignUpsPresenter(DataManager dataManager,
                            SchedulerProvider schedulerProvider,
                            CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** The organisation's app settings (e.g. isAppLite: no enquiries); an empty one if none are stored. */
    public OrganizationDetails getAppDetails() {
        OrganizationDetails details = getOrganizationDetails();
        // Callers never get null, so they can read the settings directly; a new
        // OrganizationDetails carries that class's defaults.
        return details != null ? details : new OrganizationDetails();
    }
}
