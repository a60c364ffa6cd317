package co.valmera.app.ui.base;

import static co.valmera.app.Waits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.Waits;
import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.di.module.AppModule;
import co.valmera.llp.R;

import java.util.ArrayList;
import java.util.List;

import backend.StandInBackend;
import io.reactivex.disposables.CompositeDisposable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BasePresenter's error paths, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    @Rule
    public final TestRule settled = Waits.settled();

    static StandInBackend backend;
    ValmeraApplication app;
    /**
     * JUnit makes a new instance for each test, so the recorded calls never carry over between
     * tests.
     */
    RecordingView view = new RecordingView();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        System.clearProperty("valmera.api.url");
    }

    @Before
    public void setUp() {
        // Under Robolectric the application is the app's own class, whose dataManager and
        // schedulerProvider the presenters are built from.
        app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        // The organisation's details get this name, which the refresh test then expects to find in
        // the stored details JSON.
        backend.addOrganization(101, "valmera").details.addProperty("name", "Valmera Tutors");
    }

    BasePresenter<MvpView> presenter(DataManager dataManager) {
        // Each presenter gets its own CompositeDisposable. onAttach must come before any fetch so
        // that results and errors have a view to report to.
        BasePresenter<MvpView> presenter = new BasePresenter<>(dataManager, app.schedulerProvider, new CompositeDisposable());
        presenter.onAttach(view);
        return presenter;
    }

    @Test
    public void anExpiredTokenIsRefreshedAndTheCallReplayed() throws Exception {
        // Signing in user 7 to organisation 101 returns a token pair that is stored in the
        // DataManager as the current credentials.
        StandInBackend.Session session = backend.signIn(7, 101);
        app.dataManager.updateCredentials(session.accessToken, session.refreshToken);
        // Expiring only the access token makes the first request fail authentication while the
        // refresh token still works.
        backend.expireAccessToken(session.accessToken);

        presenter(app.dataManager).fetchOrganizationDetails();

        waitFor(() -> view.calls.contains("onOrganizationDetailsUpdated"));
        // The stored access token has changed, so a refresh happened before the replayed call
        // succeeded.
        assertNotEquals(session.accessToken, app.dataManager.getAccessToken());
        assertTrue(app.dataManager.getOrganizationDetailsJson().contains("Valmera Tutors"));
    }

    @Test
    public void anHttpErrorShowsTheServersMessage() throws Exception {
        StandInBackend.Session session = backend.signIn(8, 101);
        app.dataManager.updateCredentials(session.accessToken, session.refreshToken);

        presenter(app.dataManager).fetchFeeSettings(5);

        waitFor(() -> view.calls.contains("onFeeSettingsFailed"));
        assertTrue(view.calls.contains("onError:Fee settings not found"));
    }

    @Test
    public void aNetworkErrorShowsTheConnectionToast() throws Exception {
        System.setProperty("valmera.api.url", "http://127.0.0.1:1/");
        DataManager offline = new DataManager(app, new AppModule(app).provideApiService());
        System.setProperty("valmera.api.url", backend.baseUrl());

        presenter(offline).fetchOrganizationDetails();

        // The failed connection ends in the app's connection_error string shown as a toast,
        // resolved here the same way the presenter's resource id is.
        waitFor(() -> view.calls.contains("toast:" + app.getString(R.string.connection_error)));
    }

    /** Records what the presenter asks of its screen. */
    class RecordingView implements MvpView {
        /**
         * Each entry carries a prefix such as "onError:", "toast:" or "message:" followed by the
         * argument, so tests can match the exact text.
         */
        final List<String> calls = new ArrayList<>();

        public void showProgress() { calls.add("showProgress"); }
        public void hideProgress() { calls.add("hideProgress"); }
        /**
         * Always reports no load in progress, so nothing here waits on a loading state.
         */
        public boolean isLoading() { return false; }
        public void hideKeyboard() { }
        /**
         * Always reports the network as available, so any connection failure comes from the
         * request itself.
         */
        public boolean isNetworkAvailable() { return true; }
        public void navigateToLogin() { calls.add("navigateToLogin"); }
        public void onError(String message) { calls.add("onError:" + message); }
        /**
         * The resource-id variants resolve their strings through the application and record under
         * the same prefix as their String forms.
         */
        public void showError(int resId) { onError(app.getString(resId)); }
        public void showMessage(String message) { calls.add("message:" + message); }
        public void showMessage(int resId) { showMessage(app.getString(resId)); }
        public void showToast(String message) { calls.add("toast:" + message); }
        public void showToast(int resId) { showToast(app.getString(resId)); }
        public Context getContext() { return app; }
        public Application getApplicationInstance() { return app; }
        public Integer getOrgId() { return 101; }
        public void onBundleReceived(Bundle bundle, String message) { }
        public void onEventHandled() { }
        public void onFinished() { }
        public void onRefresh() { }
        public void onRefreshed() { }
        public void clearNotifications() { }
        public void resumeDownloads() { }
        public void onFeeSettingsLoaded(FeeSettingsModel model) { calls.add("onFeeSettingsLoaded"); }
        public void saveBlockedPackages(ArrayList<String> packages) { }
        public void handleLeadResponse(CreateLeadResponse response) { }
        public void onSocketEvent(GlobalSocketEvent event) { }
        public void onOrganizationDetailsUpdated() { calls.add("onOrganizationDetailsUpdated"); }
        public void onFeeSettingsFailed() { calls.add("onFeeSettingsFailed"); }
    }
}
