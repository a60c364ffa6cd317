/*
 * Defines the contract a presenter fulfils for a screen of type V: attaching, session and role
 * queries, organisation and fee lookups, and shared error handling. The default onAttach and
 * onDetach only forward to setView and detachView, so an implementation provides attachment
 * through those two methods and may override the defaults to add work around them. The interface
 * itself holds no state.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;

import java.util.ArrayList;

import rebus.permissionutils.PermissionEnum;

/**
 * What every presenter offers its screen: attaching to it, the session and organisation, and the
 * shared calls and error handling. BasePresenter implements it.
 */
public interface MvpPresenter<V extends MvpView> {

    void setView(V view);

    void detachView();

    /**
     * An override of onAttach that doesn't call setView leaves the presenter without its view,
     * since this default is the only link between the two.
     */
    default void onAttach(V view) {
        setView(view);
    }

    /**
     * Mirrors onAttach: overriding onDetach without calling detachView keeps the view attached.
     */
    default void onDetach() {
        detachView();
    }

    DataManager getDataManager();

    void onRetry(Bundle dataBundle, String apiTag);

    PermissionEnum[] toPermissionEnums(String... permissions);

    void fetchOrganizationDetails();

    void fetchFeeSettings(int caretakerTutorId);

    void fetchInstalmentDetails(Integer instalmentId);

    boolean isLoggedIn();

    boolean isGuest();

    boolean isStudent();

    boolean isTutor();

    boolean isParent();

    boolean isFaculty();

    boolean isPremiumTutor();

    boolean syncSelectedStudent();

    boolean isProfileComplete();

    int getSelectedStudentId();

    String getEmail();

    int getTotalStudents();

    String getMobile();

    int getCaretakerTutorId();

    void registerPush(String orgCode);

    boolean isAllowed(String feature);

    void loadBlockedPackages();

    int getOrgId();

    int getOrgType();

    ArrayList<HelpVideoData> getHelpVideos();

    boolean isFeatureEnabled(String featureType);

    int getAppUsageCount();

    void updateCredentials(String authToken, String refreshToken);

    void setGroupStudyEnabled(boolean groupStudyEnabled);

    OrganizationDetails getOrganizationDetails();

    OrganizationDetails readStoredOrganizationDetails();

    DeeplinkModel getDeeplink();

    float getTaxValue();

    void logout(boolean showToastNotify);

    /**
     * Its dataBundle and apiTag parameters match those of onRetry and of MvpView.onApiError.
     */
    void handleError(RetrofitException error, Bundle dataBundle, String apiTag);

    void subscribeToSocketEvents();

    UserBaseModel getUserBaseModel();
}
