/*
 * Extends the shared home presenter with yes-or-no answers that the tutor home asks for. Each
 * answer reads stored state through inherited helpers: the survey hash check, the organisation
 * details, the user type and the premium type. None of them starts a request.
 */
package co.valmera.app.ui.tutor.home;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.ui.main.home.ParentHomeView;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutor home's presenter: the shared home presenter plus what only the tutor's home asks —
 * whether a survey should be shown, whether the add (fab) button is available, and whether the
 * tutor is on the premium plan.
 */
public class Presenter<V extends ParentHomeView> extends co.valmera.app.ui.main.home.Presenter<V> {

    @Inject
    public Presenter(DataManager dataManager,
                     SchedulerProvider schedulerProvider,
                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    /** A survey hash is shown once, and only when it is well formed. */
    public boolean shouldShowSurvey(String surveyHash) {
        // Delegates to the inherited isSurveyHashValid, so the result depends only on the hash
        // passed in.
        return isSurveyHashValid(surveyHash);
    }

    /** The add button is off while the organisation runs the lite app. */
    public boolean isFabDisabled() {
        OrganizationDetails organization = getOrgDetails();
        // Null organisation details count as not lite, so the button stays on. getIsAppLite is
        // compared with the value of Analytics.YesNo.YES.
        return organization != null && organization.getIsAppLite() == Analytics.YesNo.YES.getValue();
    }

    /** Only a tutor may add batches and events; other signed-in roles don't get the add button. */
    public boolean isFabRestricted() {
        // Any user type other than the TUTOR value restricts the button.
        return getUserType() != Analytics.UserType.TUTOR.getValue();
    }

    /** The tutor's plan is premium. */
    public boolean isTutorPremium() {
        // The literal is the receiver, so a null premium type gives false instead of throwing, and
        // "PREMIUM" also matches.
        return "premium".equalsIgnoreCase(getDataManager().getPremiumType());
    }
}
