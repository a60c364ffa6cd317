/*
 * Reads the stored profile and plan fields from the DataManager for the header and the PRO badge.
 * Each fetchDashboard call loads the dashboard counts once, showing the refresh loader before the
 * request and hiding it afterwards.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.rx.SchedulerProvider;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The tutor dashboard: the signed-in tutor's name and photo, whether the premium (PRO) parts are
 * shown, and the dashboard counts from the server.
 */
public class DashboardPresenter<V extends DashboardView> extends BasePresenter<V> {

    @Inject
    public DashboardPresenter(DataManager dataManager,
                              SchedulerProvider schedulerProvider,
                              CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public String getProfileImageUrl() {
        return getDataManager().getImageUrl();
    }

    public String getUserName() {
        return getDataManager().getName();
    }

    /** The SMS and live-class credits and the profile link are for premium tutors. */
    public boolean shouldShowProViews() {
        // Matches the stored plan type case-insensitively, so "PREMIUM" counts too, and a null
        // type is not premium.
        return "premium".equalsIgnoreCase(getDataManager().getPremiumType());
    }

    /** The PRO badge is hidden once the premium plan has expired. */
    public boolean shouldHideProTag() {
        // Expiry is compared with epoch milliseconds, and 0 or less counts as no known expiry, so
        // a premium tutor keeps the badge. A premium tutor whose expiry passed an hour ago has the
        // badge hidden, and non-premium tutors never show it.
        long expiry = getDataManager().getPremiumExpiry();
        return !shouldShowProViews() || (expiry > 0 && expiry < System.currentTimeMillis());
    }

    public void fetchDashboard() {
        // Must be called while a view is attached. Both callbacks hide the loader, but only if the
        // view is still there.
        getView().showRefreshLoader();
        compositeDisposable().add(getDataManager().getTutorDashboard()
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshLoader();
                    // A response without a dashboard hides the loader and shows nothing else.
                    if (response.getTutorDashboard() != null) {
                        getView().onDashboardLoaded(response);
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideRefreshLoader();
                    handleError(error instanceof RetrofitException ? (RetrofitException) error : null, null, "API_TUTOR_DASHBOARD");
                }));
    }
}
