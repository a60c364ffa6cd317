/*
 * Rebuilds session objects on request from the fields DataManager stores. Each getter creates a
 * new UserLoginDetails, UserBaseModel or OrganizationDetails, so changes made to them are not
 * written back. init must run first, since it loads DataManager's stored values and keeps the
 * Context that saveNotificationData needs. The setters pass straight through to DataManager.
 */
package co.valmera.app.event.bus;

import android.content.Context;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;

import com.google.gson.Gson;

import java.util.Map;

import javax.inject.Inject;

/**
 * The stored session as the push service reads it: the user, the organization and the device
 * settings, all over the app's DataManager.
 */
public class PushDataManager {

    private final DataManager dataManager;
    /**
     * Null until init runs; while it is null, saveNotificationData does nothing.
     */
    private Context context;

    @Inject
    public PushDataManager(DataManager dataManager) {
        this.dataManager = dataManager;
    }

    public void init(Context context) {
        this.context = context;
        dataManager.load();
    }

    public boolean isUserLoggedIn() {
        return dataManager.isLoggedIn();
    }

    /** The tokens of the signed-in user, as UserLoginDetails carries them at sign-in. */
    public UserLoginDetails getUserSession() {
        UserLoginDetails session = new UserLoginDetails();
        session.setToken(dataManager.getAccessToken());
        session.setRefreshToken(dataManager.getRefreshToken());
        session.setTokenExpiryTime(dataManager.getTokenExpiryTime());
        // The user is rebuilt here too, so session.getUser() is a separate object from any other
        // getUser() result.
        session.setUser(getUser());
        return session;
    }

    public UserBaseModel getUser() {
        UserBaseModel user = new UserBaseModel();
        user.setId(dataManager.getUserId());
        user.setName(dataManager.getName());
        user.setEmail(dataManager.getEmail());
        user.setMobile(dataManager.getMobile());
        user.setType(dataManager.getUserType());
        return user;
    }

    /** The organization details stored at sign-in; empty details when none are stored. */
    public OrganizationDetails getOrganization() {
        String json = dataManager.getOrganizationDetailsJson();
        // Null or empty JSON, or JSON that Gson reads as null, falls through to new details in the
        // next line. Malformed JSON is not caught here, and Gson throws.
        OrganizationDetails details = (json == null || json.isEmpty()) ? null : new Gson().fromJson(json, OrganizationDetails.class);
        return details != null ? details : new OrganizationDetails();
    }

    public int getUserId() {
        return dataManager.getUserId();
    }

    /** Keeps the last push's data on the device. */
    public void saveNotificationData(Map<String, String> data) {
        if (context != null) {
            // Each call overwrites the single lastNotification entry of the valmera_push
            // preferences, so only the newest push is kept. apply writes it to disk in the
            // background.
            context.getSharedPreferences("valmera_push", Context.MODE_PRIVATE).edit()
                    .putString("lastNotification", new Gson().toJson(data)).apply();
        }
    }

    /** Marks the stored token unsynced, so the next registerPush fetches and sends the new one. */
    public void updatePushToken() {
        // Only the synced flag changes; the stored token itself is untouched here.
        dataManager.setFcmTokenSynced(false);
    }

    public boolean isSoundEnabled() {
        return dataManager.isNotificationSoundEnabled();
    }

    public boolean isVibrationEnabled() {
        return dataManager.isNotificationVibrateEnabled();
    }

    public void clearUserData() {
        dataManager.clearUserData();
    }

    public void saveOrgCode(String orgCode) {
        dataManager.setOrgCode(orgCode);
    }
}
