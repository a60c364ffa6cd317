/*
 * Base presenter for MVP screens: it holds the data manager, scheduler provider, a shared
 * CompositeDisposable and a coroutine scope that subclasses use for their own work. The fetch
 * methods run requests on the IO scheduler and deliver results on the UI scheduler to the attached
 * view. Failures go through handleError or its variants; on an HTTP 401 with an expired token they
 * refresh the token and replay the call through dispatchRetry, keyed by an API tag and an optional
 * Bundle. Login responses are written into the data manager by role, push registration and topic
 * subscriptions are managed here, and performLogout tears all of it down. setView must come before
 * any call that reaches getView, and detachView ends the presenter's subscriptions and coroutines.
 */
package co.valmera.app.ui.base;

import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.ToolbarItem;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.jwplayer.HelpVideoData;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.util.BlockedPackagesResponseModel;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.llp.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.ui.base.MvpPresenter;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;

import rebus.permissionutils.PermissionEnum;

/**
 * V is the screen's view; it is set through setView and cleared by detachView, and the fetch
 * callbacks check isViewAttached before touching it.
 */
public class BasePresenter<V extends MvpView> implements MvpPresenter<V> {

    public final DataManager dataManager;
    public final SchedulerProvider schedulerProvider;
    /**
     * Every RxJava subscription started by this class is added here so detachView can dispose all
     * of them at once; a CompositeDisposable that is already disposed disposes anything added to
     * it later right away, so requests started after detachView never deliver results.
     */
    public final CompositeDisposable compositeDisposable;
    /**
     * Null until setView is called and again after detachView.
     */
    public V view;
    public CoroutineScope coroutineScope;

    @Inject
    public BasePresenter(DataManager dataManager,
                         SchedulerProvider schedulerProvider,
                         CompositeDisposable compositeDisposable) {
        this.dataManager = dataManager;
        this.schedulerProvider = schedulerProvider;
        this.compositeDisposable = compositeDisposable;

        // The scope combines the context from Dispatchers.getMain() with a fresh job from SupervisorJob(null), so
        // cancelling this scope in detachView cancels every coroutine started from it without
        // touching other presenters.
        this.coroutineScope = CoroutineScopeKt.CoroutineScope(Dispatchers.getMain().plus(SupervisorKt.SupervisorJob(null)));
    }

    @Override
    public void setView(V view) {
        this.view = view;
    }

    @Override
    public DataManager getDataManager() {
        return dataManager;
    }

    @Override
    public void detachView() {
        // Disposing the subscriptions and cancelling the scope before clearing the view stops
        // pending results from being delivered after detach; callbacks still in flight that check
        // isViewAttached see null and return.
        compositeDisposable.dispose();
        CoroutineScopeKt.cancel(coroutineScope, null);

        this.view = null;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    public V getView() {
        return view;
    }

    /**
     * Empty default; a subclass can override it to rerun its own request.
     */
    @Override
    public void onRetry(Bundle dataBundle, String apiTag) {

    }

    /**
     * Acts only on an HTTP 401 whose token has expired, by starting a refresh and replay; every
     * other error is dropped with no feedback to the view, unlike handleError.
     */
    public void handleUnauthorizedError(RetrofitException error, Bundle dataBundle, String apiTag) {
        if (error == null) {
            return;
        }
        if (error.getKind() == RetrofitException.Kind.HTTP) {
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                // refresh token and retry//
                refreshTokenAndRetry(dataBundle, apiTag);
            }
        }
    }

    /**
     * Takes the same refresh-and-replay path for an expired token, but hands every other failure,
     * HTTP or not, to view.onApiError with the bundle and tag so the view can offer its own retry.
     */
    public void handleErrorWithRetry(RetrofitException error, Bundle dataBundle, String apiTag) {
        if (error == null) {
            return;
        }
        if (error.getKind() == RetrofitException.Kind.HTTP) {
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                refreshTokenAndRetry(dataBundle, apiTag);
            } else {
                getView().onApiError(dataBundle, apiTag);
            }
        } else {
            getView().onApiError(dataBundle, apiTag);
        }
    }

    /**
     * Replays a request after a token refresh by its tag; the tags here match the ones the fetch
     * methods pass to handleError. For example, fee settings for tutor 42 failing with an expired
     * token carry 42 in the bundle, so the refresh ends in fetchFeeSettings(42). Any other tag
     * does nothing, so the refresh finishes with no replay. apiTag must not be null, since equals
     * is called on it.
     */
    public void dispatchRetry(Bundle dataBundle, String apiTag) {
        if (apiTag.equals("API_FEE_SETTINGS")) {
            // Bundle.getInt returns 0 when the key is missing.
            int caretakerTutorId = dataBundle.getInt("CARETAKER_TUTOR_ID");
            fetchFeeSettings(caretakerTutorId);
        } else if (apiTag.equals("API_ORG_DETAILS")) {
            fetchOrganizationDetails();
        }
    }

    @Override
    public PermissionEnum[] toPermissionEnums(String... permissions) {
        return ErrorLogger.toPermissionEnums(permissions);
    }


    public CompositeDisposable compositeDisposable() {
        return compositeDisposable;
    }

    public SchedulerProvider getSchedulerProvider() {
        return schedulerProvider;
    }


    @Override
    public void fetchOrganizationDetails() {
        // Loading is shown before subscribing; both callbacks hide it, but only while a view is
        // still attached.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getOrgDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(orgDetailsResponse -> {
                    if (!isViewAttached()) {
                        return;
                    }

                    getView().hideLoading();

                    // The details are saved before the view is told, so a view that reads
                    // getOrganizationDetails in its callback sees the new values; requireNonNull
                    // throws here rather than passing a null data block on.
                    saveOrganizationDetails(Objects.requireNonNull(orgDetailsResponse.getOrgDetailsData()).getOrganizationDetails());
                    getView().onOrganizationDetailsUpdated();
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // A null bundle is enough because dispatchRetry needs no arguments to refetch
                    // org details under this tag.
                    handleError((RetrofitException) error, null, "API_ORG_DETAILS");
                }));
    }

    @Override
    public void fetchFeeSettings(int caretakerTutorId) {
        getView().showLoading();
        // -1 means no caretaker tutor and is sent as null: fetchFeeSettings(-1) requests with no
        // tutor id, while fetchFeeSettings(42) sends 42.
        compositeDisposable().add(getDataManager().getFeeSettings(getDataManager().getAccessToken(), caretakerTutorId == -1 ? null : caretakerTutorId)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(feeSettingsModel -> {
                    if (!isViewAttached()) {
                        return;
                    }

                    // Tax and caretaker id are cached before the view is notified, so getTaxValue
                    // returns the cached tax from then on instead of starting another fetch; a
                    // call with -1 also stores -1 as the caretaker id.
                    getDataManager().setTax(feeSettingsModel.getFeeSettings().getTax());
                    getDataManager().setCaretakerTutorId(caretakerTutorId);
                    getView().hideLoading();
                    getView().onTaxSettingsUpdated();
                    getView().onFeeSettingsLoaded(feeSettingsModel);
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().showToast("Error fetching tax settings !!\nTry again.");
                    getView().onFeeSettingsFailed();

                    // The bundle carries the tutor id so dispatchRetry can rerun the same request
                    // after a token refresh; the toast and onFeeSettingsFailed above are shown
                    // even when that refresh follows.
                    Bundle dataBundle = new Bundle();
                    dataBundle.putInt("CARETAKER_TUTOR_ID", caretakerTutorId);

                    handleError((RetrofitException) error, dataBundle, "API_FEE_SETTINGS");
                }));
    }


    @Override
    public void fetchInstalmentDetails(Integer instalmentId) {
        // A null instalmentId sends an empty JSON object as the request body.
        JsonObject requestJson = new JsonObject();
        if (instalmentId != null) {
            requestJson.addProperty("instalmentId", instalmentId);

        }

        getView().showLoading();
        compositeDisposable().add(getDataManager().getInstalmentDetails(getDataManager().getAccessToken(), requestJson)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(instalmentDetailsResponse -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    getView().onInstalmentDetailsLoaded(instalmentDetailsResponse);

                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Errors are not passed to handleError here, so an expired token gets no
                    // refresh; the error's message is shown as a toast as it stands.
                    getView().showToast(((RetrofitException) error).getErrorMessage());
                }));
    }

    @Override
    public boolean isLoggedIn() {
        return getDataManager().isLoggedIn();
    }

    @Override
    public boolean isGuest() {
        // The role checks compare the stored user type with the Analytics.UserType values, so they
        // reflect what saveUserDetails last stored.
        return getDataManager().getUserType() == Analytics.UserType.GUEST.getValue();
    }

    @Override
    public boolean isStudent() {
        return getDataManager().getUserType() == Analytics.UserType.STUDENT.getValue();
    }

    @Override
    public boolean isTutor() {
        return getDataManager().getUserType() == Analytics.UserType.TUTOR.getValue();
    }

    @Override
    public boolean isParent() {
        return getDataManager().getUserType() == Analytics.UserType.PARENT.getValue();
    }

    @Override
    public boolean isFaculty() {
        // Faculty and premium are read from the stored premium type, which saveTutorDetails
        // writes.
        return getDataManager().getPremiumType().contentEquals("faculty");
    }

    @Override
    public boolean isPremiumTutor() {
        return getDataManager().getPremiumType().contentEquals("premium");
    }

    @Override
    public boolean syncSelectedStudent() {
        // For parents, this decodes the stored children JSON and picks the first child when no
        // child is selected (-1); an existing selection is kept as it is. Example: children 7 and
        // 9 with selection -1 sets 7 and returns true. Non-parents and parents with no children
        // return false.
        if (!isParent()) {
            return false;
        }

        Type type = new TypeToken<ArrayList<StudentBaseModel>>() {
        }.getType();
        ArrayList<StudentBaseModel> children = new Gson().fromJson(getDataManager().getChildrenJson(), type);

        if (children != null && children.size() > 0) {
            if (getDataManager().getSelectedChildId() == -1) {
                getDataManager().setSelectedChildId(children.get(0).getStudentId());
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isProfileComplete() {
        // Only a stored status of 1 counts as complete; any other value returns false.
        int isCompleted = getDataManager().getProfileCompletedStatus();
        if (isCompleted == 1) {
            return true;
        }

        return false;
    }

    @Override
    public int getSelectedStudentId() {
        return getDataManager().getSelectedStudentId();
    }

    @Override
    public String getEmail() {
        return getDataManager().getEmail();
    }

    @Override
    public int getTotalStudents() {
        return getDataManager().getTotalStudents();
    }

    @Override
    public String getMobile() {
        return getDataManager().getMobile();
    }

    @Override
    public int getCaretakerTutorId() {
        return getDataManager().getCaretakerTutorId();
    }

    @Override
    public void registerPush(String orgCode) {

        // Runs once on the first call: it clears the token, marks it unsynced and sets the
        // initialized flag so this block is skipped afterwards.
        if (!getDataManager().isFcmTokenInitialized()) {
            getDataManager().setFcmToken(null);
            getDataManager().setFcmTokenSynced(false);
            getDataManager().setFcmTokenInitialized(true);
        }

        // Only a logged-in user whose token is not yet synced asks Firebase for a token; the
        // synced flag is set only after the server registration in subscribePushTopics succeeds,
        // so a failed registration is tried again on the next call.
        if (!getDataManager().isFcmTokenSynced() && getDataManager().getLoginMode() == Analytics.LoginMode.MODE_LOGGED_IN.getType()) {
            getDataManager().setFcmToken(null);
            getDataManager().setFcmTokenSynced(false);

            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(Task<InstanceIdResult> task) {
                    // A failed or empty token request is dropped with no retry until registerPush
                    // is called again.
                    if (!task.isSuccessful()) {
                        return;
                    }

                    if (task.getResult() != null) {
                        String token = task.getResult().getToken();
                        subscribePushTopics(orgCode, token);
                    }
                }
            });
        }
    }

    @Override
    public boolean isAllowed(String feature) {
        return getDataManager().isFeatureEnabled(feature);
    }

    @Override
    public void loadBlockedPackages() {
        compositeDisposable().add(getDataManager().getBlockedPackages(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(new Consumer<BlockedPackagesResponseModel>() {
                    @Override
                    public void accept(BlockedPackagesResponseModel blockedPackagesResponseModel) {
                        // Only a non-empty list reaches the view; a failed request is ignored and
                        // the view is not called.
                        ArrayList<String> blockedPackages = blockedPackagesResponseModel.getData().getBlockedPackages();
                        if (blockedPackages.size() > 0) {
                            getView().saveBlockedPackages(blockedPackages);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                    }
                }));
    }

    @Override
    public int getOrgId() {
        return getDataManager().getOrgId();
    }

    @Override
    public int getOrgType() {
        return getDataManager().getOrgType();
    }

    @Override
    public ArrayList<HelpVideoData> getHelpVideos() {
        return getDataManager().getHelpVideos();
    }

    @Override
    public boolean isFeatureEnabled(String featureType) {
        return getDataManager().isFeatureEnabled(featureType);
    }

    @Override
    public int getAppUsageCount() {
        return getDataManager().getAppUsageCount();
    }

    @Override
    public void updateCredentials(String authToken, String refreshToken) {
        getDataManager().updateCredentials(authToken, refreshToken);
    }

    @Override
    public void setGroupStudyEnabled(boolean groupStudyEnabled) {
        getDataManager().setGroupStudyEnabled(groupStudyEnabled);
    }

    @Override
    public OrganizationDetails getOrganizationDetails() {
        return readStoredOrganizationDetails();
    }

    @Override
    public OrganizationDetails readStoredOrganizationDetails() {
        // A null or empty stored string returns null, so callers must handle a null result, as
        // getDeeplink does.
        String organizationDetailsJson = getDataManager().getOrganizationDetailsJson();
        OrganizationDetails organizationDetails = null;

        if (organizationDetailsJson != null && !organizationDetailsJson.equals("")) {
            Type type = new TypeToken<OrganizationDetails>() {
            }.getType();
            organizationDetails = new Gson().fromJson(organizationDetailsJson, type);
        }

        return organizationDetails;
    }

    @Override
    public DeeplinkModel getDeeplink() {
        // The deeplink comes from the first toolbar item only; it is null when no details are
        // stored, the item list is null or empty, or the first item has no deeplink.
        DeeplinkModel deeplinkModel = null;
        OrganizationDetails organizationDetails = readStoredOrganizationDetails();
        if (organizationDetails != null && organizationDetails.getToolbarItems() != null && organizationDetails.getToolbarItems().size() > 0) {
            ToolbarItem toolbarItem = organizationDetails.getToolbarItems().get(0);
            if (toolbarItem.getDeeplink() != null) {
                deeplinkModel = toolbarItem.getDeeplink();

            }
        }
        return deeplinkModel;
    }

    /**
     * This writes each field of the details to the DataManager, and it also stores the whole
     * object as JSON for readStoredOrganizationDetails. A null argument changes nothing.
     */
    public void saveOrganizationDetails(OrganizationDetails organizationDetails) {
        if (organizationDetails != null) {
            getDataManager().setContentStoreFeature(organizationDetails.getIsContentStoreFeature());
            getDataManager().setStoreEnabled(organizationDetails.getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(organizationDetails.getIsGroupStudyEnabled());
            getDataManager().setOrganizationDetailsJson((new Gson()).toJson(organizationDetails));
            getDataManager().setHelpVideos(organizationDetails.getHelpVideos());
            getDataManager().setYoutubeKey(organizationDetails.getYoutubeKey());
            getDataManager().setWatermarkActive(organizationDetails.getIsWatermarkActive());
            getDataManager().setTotalStudents(organizationDetails.getTotalStudents());
            getDataManager().setOrgCreatedDate(organizationDetails.getOrgCreatedDate());
            getDataManager().setTotalSignedUp(organizationDetails.getTotalSignedUp());
            getDataManager().setTotalStudyMaterial(organizationDetails.getTotalStudyMaterial());
            getDataManager().setAppUsageStartDate(organizationDetails.getAppUsageStartDate());
            getDataManager().setYoutubeHtml(organizationDetails.getYoutubeHtml());
            getDataManager().setUxCamEnabled(organizationDetails.getUxCamEnabled());
        }
    }

    @Override
    public float getTaxValue() {
        // -1 marks tax that is not loaded. In that case a fee fetch starts for the stored
        // caretaker id and -1 is returned at once; when the fetch succeeds the tax is cached and
        // the view gets onTaxSettingsUpdated. Example: first call returns -1, the fetch stores 18,
        // and the next call returns 18.
        if (getDataManager().getTax() != -1) {
            return getDataManager().getTax();
        } else {
            int selectedTutorId = getDataManager().getCaretakerTutorId();
            fetchFeeSettings(selectedTutorId);
        }

        return -1;
    }

    @Override
    public void logout(boolean showToastNotify) {
        // Passing true for clearView means an ordinary logout always sends the view to login.
        performLogout(showToastNotify, true);
    }

    /**
     * The unregistered-user topics are left first, and then the org, global and role topics are
     * joined. For example, a premium tutor in org "abc" joins abc, valmera_all, wl_all, tutors,
     * abc_tutors, pro_tutors, abc_pro_tutors, wl_tutors and wl_pro_tutors. The org code "clp"
     * skips all the wl_ topics.
     */
    public final void subscribePushTopics(String orgCode, String deviceToken) {
        // A null or empty token subscribes and registers nothing.
        if (TextUtils.isEmpty(deviceToken)) {
            return;
        }

        // The guest topics are left before any member topic is joined.
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_" + "unregistered_user");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("unregistered_user");

        FirebaseMessaging.getInstance().subscribeToTopic(orgCode);
        FirebaseMessaging.getInstance().subscribeToTopic("valmera_all");
        if (!orgCode.equals("clp")) {
            FirebaseMessaging.getInstance().subscribeToTopic("wl_all");
        }

        if (getDataManager().getUserType() == Analytics.UserType.TUTOR.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic("tutors");
            FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_tutors");

            // isPremiumTutor reads the stored premium type, so tutor details must already be saved
            // for the pro or non-pro topics to match.
            if (isPremiumTutor()) {
                FirebaseMessaging.getInstance().subscribeToTopic("pro_tutors");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_pro_tutors");
            } else {
                FirebaseMessaging.getInstance().subscribeToTopic("non_pro_tutors");
                FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_non_pro_tutors");
            }

            if (!orgCode.equals("clp")) {
                FirebaseMessaging.getInstance().subscribeToTopic("wl_tutors");

                if (isPremiumTutor()) {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_pro_tutors");
                } else {
                    FirebaseMessaging.getInstance().subscribeToTopic("wl_non_pro_tutors");
                }
            }
        } else if (getDataManager().getUserType() == Analytics.UserType.STUDENT.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic("students");
            FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_" + "students");

            if (!orgCode.equals("clp")) {
                FirebaseMessaging.getInstance().subscribeToTopic("wl_students");
            }
        } else if (getDataManager().getUserType() == Analytics.UserType.PARENT.getValue()) {
            FirebaseMessaging.getInstance().subscribeToTopic("parents");
            FirebaseMessaging.getInstance().subscribeToTopic(orgCode + "_" + "parents");

            if (!orgCode.equals("clp")) {
                FirebaseMessaging.getInstance().subscribeToTopic("wl_parents");
            }
        }

        // The chat and analytics SDKs receive the token only while a view with a context is
        // attached; the server registration below runs either way.
        if (getView() != null && getView().getContext() != null) {
            Freshchat.getInstance(getView().getContext()).setPushRegistrationToken(deviceToken);
            if (ActivityTracker.getInstance().getCleverTapApi(getView().getContext()) != null) {
                ActivityTracker.getInstance().getCleverTapApi(getView().getContext()).pushFcmRegistrationId(deviceToken, true);
            }

            IntercomPushClient intercomPushClient = new IntercomPushClient();
            intercomPushClient.sendTokenToIntercom(getView().getApplicationInstance(), deviceToken);
        }

        // With true, the request body has deviceType "android" as well as the token. On success
        // the token is stored and marked synced, which stops registerPush from fetching again;
        // errors are ignored and the synced flag stays false.
        compositeDisposable().add(getDataManager().registerDeviceToken(getDataManager().getAccessToken(), buildDeviceTokenParams(deviceToken, true))
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(deviceTokenResponse -> {
                    getDataManager().setFcmToken(deviceToken);
                    getDataManager().setFcmTokenSynced(true);
                }, throwable -> {
                }));
    }

    /**
     * Leaves the org, global and role topics for every role without checking the stored user type;
     * the wl_ topics are left only when the org code is not "clp", matching how they were joined.
     */
    public final void unsubscribePushTopics(String orgCode) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode);
        FirebaseMessaging.getInstance().unsubscribeFromTopic("valmera_all");
        if (!orgCode.equals("clp")) {
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_all");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_tutors");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_students");
            FirebaseMessaging.getInstance().unsubscribeFromTopic("wl_parents");
        }

        FirebaseMessaging.getInstance().unsubscribeFromTopic("tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic("parents");

        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_" + "tutors");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_" + "students");
        FirebaseMessaging.getInstance().unsubscribeFromTopic(orgCode + "_" + "parents");
    }

    /**
     * Overwrites the analytics profile with placeholder values and pushes "-1" as the push token,
     * so this device no longer reports as the user. The id field chosen depends on the stored
     * role, so this must run before user data is cleared, as performLogout does. Any exception is
     * logged and swallowed so the logout carries on.
     */
    public final void clearCleverTapSession() {
        try {
            if (ActivityTracker.getInstance().getCleverTapApi(getView().getContext()) == null)
                return;

            HashMap<String, Object> profileUpdate = new HashMap<String, Object>();
            profileUpdate.put("Name", "Unidentified User");
            profileUpdate.put("Email", "null@null.com");
            profileUpdate.put("Identity", "-1");
            profileUpdate.put("Phone", "-1");
            profileUpdate.put("Photo", "-1");
            profileUpdate.put("Org Code", "-1");
            profileUpdate.put("Org Id", "-1");
            profileUpdate.put("User Id", "-1");
            profileUpdate.put("User Type", "-1");

            if (isTutor()) {
                profileUpdate.put("Tutor Id", "-1");
                profileUpdate.put("isTutorPremium", "-1");
            } else if (isStudent()) {
                profileUpdate.put("Student Id", "-1");
            } else if (isParent()) {
                profileUpdate.put("Parent Id", "-1");
            }

            ActivityTracker.getInstance().getCleverTapApi(getView().getContext()).pushProfile(profileUpdate);
            ActivityTracker.getInstance().getCleverTapApi(getView().getContext()).pushFcmRegistrationId("-1", true);
        } catch (Exception e) {
            AppLog.logError("ERROR : Clevertap Session Clear");
            ErrorLogger.logException(e);
        }
    }

    @Override
    public void handleError(RetrofitException error,
                            Bundle dataBundle,
                            String apiTag) {
        // A null error shows the default API error toast.
        if (error == null) {
            getView().showToast(R.string.api_default_error);
            return;
        }

        if (error.getKind() == RetrofitException.Kind.HTTP) {
            // An expired token refreshes and replays; any other HTTP error shows the server's
            // message through onError, or a generic toast when there is none.
            if (error.getErrorCode() == 401 && error.isTokenExpired()) {
                // refresh token and retry//
                refreshTokenAndRetry(dataBundle, apiTag);
            } else {
                if (error.getErrorMessage() != null) {
                    getView().onError(error.getErrorMessage());
                } else {
                    getView().showToast(R.string.some_error);
                }
            }
        } else if (error.getKind() == RetrofitException.Kind.NETWORK) {

            // Timeouts and other network failures both show the same connection toast.
            if (error.getCause() instanceof SocketTimeoutException) {
                getView().showToast(R.string.connection_error);
            } else {
                getView().showToast(R.string.connection_error);
            }
        } else {
            // Errors of any other kind get the generic toast.
            getView().showToast(R.string.some_error);
        }
    }


    /**
     * The body holds the stored refresh token and the org id read from the view, so a view must be
     * attached.
     */
    public JsonObject getRefreshTokenParams() {
        String refreshToken = getDataManager().getRefreshToken();
        JsonObject refreshTokenJson = new JsonObject();
        refreshTokenJson.addProperty("refreshToken", refreshToken);
        refreshTokenJson.addProperty("orgId", getView().getOrgId());

        return refreshTokenJson;
    }

    /**
     * The flag only decides whether deviceType is sent: ("abc", true) gives deviceType "android"
     * and deviceToken "abc", while ("abc", false) gives only deviceToken.
     */
    public JsonObject buildDeviceTokenParams(String deviceToken, boolean isLoggedIn) {
        JsonObject tokenRequestJson = new JsonObject();
        if (isLoggedIn) {
            tokenRequestJson.addProperty("deviceType", "android");
        }
        tokenRequestJson.addProperty("deviceToken", deviceToken);

        return tokenRequestJson;
    }

    /**
     * Loading stays visible for the whole refresh. The new access token and expiry are saved
     * before dispatchRetry so the replayed call reads the new token through getAccessToken; the
     * stored refresh token is not replaced.
     */
    public void refreshTokenAndRetry(Bundle dataBundle, String apiTag) {
        getView().showLoading();
        compositeDisposable().add(getDataManager().refreshAuthToken(getRefreshTokenParams())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(refreshTokenModel -> {
                    getDataManager().setAccessToken(refreshTokenModel.getAuthToken().getToken());
                    getDataManager().setTokenExpiryTime(refreshTokenModel.getAuthToken().getTokenExpiryTime());

                    dispatchRetry(dataBundle, apiTag);
                    getView().hideLoading();

                }, throwable -> {
                    getView().hideLoading();
                    // Any refresh failure logs the user out with a toast and sends the view to
                    // login.
                    logout(true);
                }));
    }

    @Override
    public void subscribeToSocketEvents() {
        // The event bus comes from the application, so view must be set before this is called;
        // only GlobalSocketEvent instances reach the view, and other events are dropped.
        compositeDisposable.add(((ValmeraApplication) view.getApplicationInstance()).getSocketEventBus()
                .toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseSocketEvent -> {
                    if (isViewAttached() && baseSocketEvent instanceof GlobalSocketEvent) {
                        view.onGlobalSocketEvent((GlobalSocketEvent) baseSocketEvent);
                    }
                }));
    }

    /**
     * Order matters: SDK sessions and push topics are reset while the user's role and ids are
     * still stored, then the login mode is set, then user data is wiped.
     */
    public void performLogout(boolean showToastNotify, boolean clearView) {
        if (showToastNotify) {
            getView().showToast("You have been logged out.\nLogin again please");
        }

        if (getView() != null) {
            Freshchat.resetUser(getView().getContext());
        }

        Intercom.client().logout();
        clearCleverTapSession();
        try {
            // Leaving topics throws IllegalStateException when Firebase is not set up; it is
            // logged so the rest of the logout still runs.
            unsubscribePushTopics(ValmeraApplication.orgCode);
        } catch (IllegalStateException firebaseNotSetUp) {
            ErrorLogger.logException(firebaseNotSetUp);
        }

        getDataManager().setLoginMode(Analytics.LoginMode.MODE_LOGGED_OUT);

        // These values must be read before clearUserData wipes them.
        String name = getDataManager().getName();
        String mobile = getDataManager().getMobile();
        String email = getDataManager().getEmail();
        String orgCode = getDataManager().getOrgCode();

        getDataManager().clearUserData();

        // keep the last user's contact details after the wipe
        getDataManager().saveLastUserInfo(name, mobile, email, orgCode);
        getDataManager().resetSession();
        // clearView only controls navigation to login; onUserLoggedOut, clearLocalData and
        // finishLogout run in both cases.
        if (clearView) {
            getView().navigateToLogin();
        }

        getView().onUserLoggedOut();
        getDataManager().clearLocalData();
        getView().finishLogout();
        m.r.a.p_2.b();

        // deleteInstanceId blocks while it does network work, so it runs on its own thread;
        // deleting the instance id drops the current push token, so the next login fetches a new
        // one. A failure is only printed.
        Thread thread = new Thread() {
            public void run() {
                try {
                    FirebaseInstanceId.getInstance().deleteInstanceId();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Carries a fixed message telling callers to attach a view before asking for data.
     */
    public static class MvpViewNotAttachedException extends RuntimeException {
        public MvpViewNotAttachedException() {
            super("Please call Presenter.onAttach(MvpView) before" +
                    " requesting data to the Presenter");
        }
    }

    @Override
    public UserBaseModel getUserBaseModel() {
        // A new model is built from the stored values on each call, so later changes to it are not
        // written back.
        UserBaseModel userBaseModel = new UserBaseModel();
        userBaseModel.setId(getDataManager().getUserId());
        userBaseModel.setName(getDataManager().getName());
        userBaseModel.setEmail(getDataManager().getEmail());
        userBaseModel.setMobile(getDataManager().getMobile());
        userBaseModel.setType(getDataManager().getUserType());

        return userBaseModel;
    }

    public void saveStudentDetails(StudentLoginDetails studentLoginDetails) {
        getDataManager().setStudentId(studentLoginDetails.getStudentId());
        // The parents list is stored as JSON.
        getDataManager().setParentsJson(new Gson().toJson(studentLoginDetails.getParents()));
    }

    public void saveTutorDetails(TutorLoginDetails tutorLoginDetails) {
        // A null argument is ignored, and help videos and YouTube key are written only when org
        // details are present.
        if (tutorLoginDetails != null) {
            getDataManager().setTutorId(tutorLoginDetails.getTutorId());
            getDataManager().setPremiumExpiry(tutorLoginDetails.getPremiumExpiry());
            getDataManager().setPremiumStatus(tutorLoginDetails.getPremiumStatus());
            getDataManager().setPremiumType(tutorLoginDetails.getPremiumType());

            String upgradeModelString = new Gson().toJson(tutorLoginDetails.getUpgradeToProModel());
            getDataManager().setUpgradeToProJson(upgradeModelString);

            if (tutorLoginDetails.getOrganizationDetails() != null) {
                getDataManager().setHelpVideos(tutorLoginDetails.getOrganizationDetails().getHelpVideos());
                getDataManager().setYoutubeKey(tutorLoginDetails.getOrganizationDetails().getYoutubeKey());
            }
        }
    }

    public void saveParentDetails(ParentLoginDetails parentLoginDetails) {
        // The old selection is kept only if it is among the new children; isStudentLinked reads
        // the children JSON written just above, so that write must come first. Example: stored 9
        // with children 7 and 9 keeps 9, stored 5 switches to 7, and no children sets -1.
        int selectedStudentId = -1;
        getDataManager().setParentId(parentLoginDetails.getParentId());
        getDataManager().setChildrenJson(new Gson().toJson(parentLoginDetails.getChildren()));

        if (parentLoginDetails.getChildren() != null && parentLoginDetails.getChildren().size() > 0) {
            if (getDataManager().getSelectedChildId() != -1 && isStudentLinked(getDataManager().getSelectedChildId())) {
                selectedStudentId = getDataManager().getSelectedChildId();
            } else {
                selectedStudentId = parentLoginDetails.getChildren().get(0).getStudentId();
            }

        }

        getDataManager().setSelectedChildId(selectedStudentId);
    }

    public void saveGuestDetails(GuestLoginDetails loginDetails) {
        if (loginDetails == null) {
            return;
        }

        getDataManager().setGuestId(loginDetails.getGuestId());

        if (loginDetails.getOrganizationDetails() != null) {
            getDataManager().setHelpVideos(loginDetails.getOrganizationDetails().getHelpVideos());
            getDataManager().setYoutubeKey(loginDetails.getOrganizationDetails().getYoutubeKey());
        }
    }

    /**
     * Decodes the stored children JSON and scans it for the id, returning true at the first match.
     */
    public final boolean isStudentLinked(int studentId) {
        Type type = new TypeToken<ArrayList<StudentBaseModel>>() {
        }.getType();
        ArrayList<StudentBaseModel> children = new Gson().fromJson(getDataManager().getChildrenJson(), type);
        for (StudentBaseModel studentBaseModel : children) {
            if (studentBaseModel.getStudentId() == studentId) {
                return true;
            }
        }

        return false;
    }

    /**
     * The refresh token stored here is the one getRefreshTokenParams sends.
     */
    public void saveAuthTokens(UserLoginDetails userLoginDetails) {
        getDataManager().setAccessToken(userLoginDetails.getToken());
        getDataManager().setRefreshToken(userLoginDetails.getRefreshToken());
        getDataManager().setTokenExpiryTime(userLoginDetails.getTokenExpiryTime());
    }

    public void saveUserDetails(UserLoginDetails userLoginDetails) {
        // The login mode is set first, which lets registerPush start fetching a push token.
        getDataManager().setLoginMode(Analytics.LoginMode.MODE_LOGGED_IN);
        getDataManager().setUserId(userLoginDetails.getUser().getId());
        getDataManager().setName(userLoginDetails.getUser().getName());
        getDataManager().setEmail(userLoginDetails.getUser().getEmail());

        UserBaseModel userBaseModel = userLoginDetails.getUser();
        // The mobile number is stored with a leading "+" when present, so "12345" becomes
        // "+12345"; a null number leaves the stored one unchanged.
        if (userBaseModel != null && userBaseModel.getMobile() != null) {
            getDataManager().setMobile("+" + userLoginDetails.getUser().getMobile());
        }

        getDataManager().setImageUrl(userLoginDetails.getUser().getImageUrl());
        getDataManager().setDob(userLoginDetails.getUser().getDob());
        getDataManager().setBio(userLoginDetails.getUser().getBio());
        getDataManager().setUserType(userLoginDetails.getUser().getType());
        getDataManager().setUserCreatedDate(userLoginDetails.getUserCreatedDate());

        // The notification settings and the organization fields below are written only when user
        // settings are present.
        if (userLoginDetails.getUserSettings() != null) {
            getDataManager().setSmsSetting(userLoginDetails.getUserSettings().getSms());
            getDataManager().setEmailSetting(userLoginDetails.getUserSettings().getEmails());
            getDataManager().setNotificationSetting(userLoginDetails.getUserSettings().getNotifications());
            getDataManager().setContentStoreFeature(userLoginDetails.getOrganizationDetails().getIsContentStoreFeature());
            getDataManager().setStoreEnabled(userLoginDetails.getOrganizationDetails().getIsStoreEnabled());
            getDataManager().setGroupStudyEnabled(userLoginDetails.getOrganizationDetails().getIsGroupStudyEnabled());
            getDataManager().setOrganizationDetailsJson((new Gson()).toJson(userLoginDetails.getOrganizationDetails()));
            getDataManager().setYoutubeKey(userLoginDetails.getOrganizationDetails().getYoutubeKey());
            getDataManager().setWatermarkActive(userLoginDetails.getOrganizationDetails().getIsWatermarkActive());
        }
    }

    /**
     * Saves a signed-in session from its login details (UserLoginDetails.parseLoginDetails): the
     * tokens, the user, and the role's own details. It needs no view, so the sign-in view models
     * call it on a BasePresenter of their own.
     */
    public void saveLoginDetails(UserLoginDetails loginDetails) {
        // Tokens are saved first, then the user (including the user type), then role details
        // chosen by the runtime class of the argument; a class matching none of the four saves
        // only tokens and user.
        saveAuthTokens(loginDetails);
        saveUserDetails(loginDetails);
        if (loginDetails instanceof StudentLoginDetails) {
            saveStudentDetails((StudentLoginDetails) loginDetails);
        } else if (loginDetails instanceof ParentLoginDetails) {
            saveParentDetails((ParentLoginDetails) loginDetails);
        } else if (loginDetails instanceof TutorLoginDetails) {
            saveTutorDetails((TutorLoginDetails) loginDetails);
        } else if (loginDetails instanceof GuestLoginDetails) {
            saveGuestDetails((GuestLoginDetails) loginDetails);
        }
    }
}
