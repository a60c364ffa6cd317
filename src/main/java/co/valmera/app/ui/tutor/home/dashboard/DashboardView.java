/*
 * The presenter shows the refresh loader before each dashboard request, hides it on success or
 * failure, and passes the whole response on success.
 */
package co.valmera.app.ui.tutor.home.dashboard;

import co.valmera.app.data.model.tutordashboard.TutorDashboardModel;
import co.valmera.app.ui.base.MvpView;

/** The tutor's dashboard tab: counts of batches, students, classes, tests, SMS and coins. */
public interface DashboardView extends MvpView {

    void onDashboardLoaded(TutorDashboardModel tutorDashboardModel);

    /** The pull-to-refresh spinner. */
    void showRefreshLoader();

    void hideRefreshLoader();

    boolean isLoading();
}
