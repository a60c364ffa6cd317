/*
 * Reads and writes the settings through the DataManager. The switches the server owns (SMS, email,
 * store, group study) send a request first and store the new value only once it succeeds. On
 * failure, the view is asked to redraw that switch, which still reads the old stored value. Device
 * preferences and the login mode are stored directly, without a request. loadSettings refreshes
 * the organisation's stored details and then lets the view build either way.
 */
package co.valmera.app.ui.common.settings;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.JsonObject;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The settings screen's presenter: the user's notification settings, the organisation's store and
 * group study switches (for its admin), the device's own preferences, and signing out.
 */
public class SettingsPresenter<V extends SettingsView> extends BasePresenter<V> {

    @Inject
    public SettingsPresenter(DataManager dataManager,
                          SchedulerProvider schedulerProvider,
                          CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    public int getUserType() {
        return getDataManager().getUserType();
    }

    /** The organisation's admin is its tutor who is not one of its faculty. */
    public boolean isAdmin() {
        return isTutor() && !isFaculty();
    }

    /** Reloads the organisation's details (store and group study states) before the UI is built. */
    public void loadSettings() {
        // Shown here and hidden on both outcomes below.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getOrgDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Without organisation data, the stored details stay as they were.
                    if (response.getOrgDetailsData() != null) {
                        saveOrganizationDetails(response.getOrgDetailsData().getOrganizationDetails());
                    }
                    getView().onSettingsLoaded();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The stored settings are still shown, so the screen stays usable offline.
                    getView().onSettingsLoaded();
                    handleError((RetrofitException) error, null, "API_ORG_DETAILS");
                }));
    }

    public boolean isSmsNotificationEnabled() {
        // Compares the stored value with YES's value; NO or any other value reads as off.
        return getDataManager().getSmsSetting() == Analytics.YesNo.YES.getValue();
    }

    public boolean isEmailNotificationEnabled() {
        return getDataManager().getEmailSetting() == Analytics.YesNo.YES.getValue();
    }

    public void updateSmsNotification(boolean enabled) {
        JsonObject settings = new JsonObject();
        // The server takes the YES or NO value from toYesNo, not a boolean.
        settings.addProperty("sms", toYesNo(enabled));
        compositeDisposable().add(getDataManager().updateUserSettings(getDataManager().getAccessToken(), settings)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The value is stored only after the server agrees. This branch doesn't check
                    // the view, since it touches only the DataManager.
                    getDataManager().setSmsSetting(toYesNo(enabled));
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    // The stored value is unchanged, so redrawing the switch undoes the user's
                    // flip.
                    getView().refreshSmsSwitch();
                    handleError((RetrofitException) error, null, "API_USER_SETTINGS");
                }));
    }

    public void updateEmailNotification(boolean enabled) {
        JsonObject settings = new JsonObject();
        // The email switch's key is "emails", in the plural.
        settings.addProperty("emails", toYesNo(enabled));
        compositeDisposable().add(getDataManager().updateUserSettings(getDataManager().getAccessToken(), settings)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    getDataManager().setEmailSetting(toYesNo(enabled));
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().refreshEmailSwitch();
                    handleError((RetrofitException) error, null, "API_USER_SETTINGS");
                }));
    }

    /** Whether the organisation has the content store, so its switch is shown. */
    public int getStoreVisibility() {
        // Returns an int flag from the DataManager, not a boolean.
        return getDataManager().getContentStoreFeature();
    }

    public int getStoreState() {
        return getDataManager().getStoreEnabled();
    }

    /** INVALID for anyone but the admin, who alone may turn group study on or off. */
    public int getGroupStudyState() {
        // A tutor who is also faculty gets INVALID here, even if the organisation has group study
        // turned on.
        return isAdmin() ? getDataManager().getGroupStudyEnabled() : Analytics.YesNo.INVALID.getValue();
    }

    public void updateStore(boolean enabled) {
        JsonObject settings = new JsonObject();
        settings.addProperty("isStoreEnabled", toYesNo(enabled));
        compositeDisposable().add(getDataManager().updateOrgFeatures(getDataManager().getAccessToken(), settings)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Stored as YES or NO, whereas group study below is stored as a boolean.
                    getDataManager().setStoreEnabled(toYesNo(enabled));
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().refreshStoreSwitch();
                    handleError((RetrofitException) error, null, "API_ORG_SETTINGS");
                }));
    }

    public void updateGroupStudy(boolean enabled) {
        JsonObject settings = new JsonObject();
        settings.addProperty("isGroupStudyEnabled", toYesNo(enabled));
        compositeDisposable().add(getDataManager().updateOrgFeatures(getDataManager().getAccessToken(), settings)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // Stores the boolean itself, even though the request sent YES or NO.
                    getDataManager().setGroupStudyEnabled(enabled);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().refreshGroupStudySwitch();
                    handleError((RetrofitException) error, null, "API_ORG_SETTINGS");
                }));
    }

    /**
     * This and the preferences below live only on this device: they are stored at once, and no
     * request is made.
     */
    public boolean isPipEnabled() {
        return getDataManager().isPipEnabled();
    }

    public void setPipEnabled(boolean enabled) {
        getDataManager().setPipEnabled(enabled);
    }

    public boolean isNotificationSoundEnabled() {
        return getDataManager().isNotificationSoundEnabled();
    }

    public void setNotificationSoundEnabled(boolean enabled) {
        getDataManager().setNotificationSoundEnabled(enabled);
    }

    public boolean isNotificationVibrateEnabled() {
        return getDataManager().isNotificationVibrateEnabled();
    }

    public void setNotificationVibrateEnabled(boolean enabled) {
        getDataManager().setNotificationVibrateEnabled(enabled);
    }

    public void setLoggedIn(boolean loggedIn) {
        // Only the mode is stored; no request is made.
        getDataManager().setLoginMode(loggedIn ? Analytics.LoginMode.MODE_LOGGED_IN : Analytics.LoginMode.MODE_LOGGED_OUT);
    }

    /**
     * Ends the session on the server (forgetting this device's push token), then signs out here
     * whatever the answer: a user who asked to leave is never kept signed in.
     */
    public void signOut() {
        JsonObject device = new JsonObject();
        device.addProperty("deviceToken", getDataManager().getFcmToken());
        // Success and failure both run finishSignOut, and the reply itself is ignored.
        compositeDisposable().add(getDataManager().signOut(getDataManager().getAccessToken(), device)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> finishSignOut(), error -> finishSignOut()));
    }

    private void finishSignOut() {
        if (!isViewAttached()) {
            return;
        }
        getView().hideLoading();
        getView().onSignedOut();
        logout(false);
    }

    /**
     * Maps a switch to the YES or NO value that the requests and the SMS, email and store settings
     * use.
     */
    private static int toYesNo(boolean enabled) {
        return enabled ? Analytics.YesNo.YES.getValue() : Analytics.YesNo.NO.getValue();
    }
}
