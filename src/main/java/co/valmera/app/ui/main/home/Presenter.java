/*
 * Goes through DataManager for every request and stored value; each call runs on the io scheduler,
 * its result is handled on the UI scheduler, and its subscription joins the shared
 * CompositeDisposable. Results reach the view only while it is attached: some failures go to
 * handleError, others to handleErrorWithRetry so retry can replay them by tag, and background
 * counts and checks fail silently. The role getters prefer the details cached by loadUserDetails
 * and otherwise rebuild them from stored values, so they work before the first request answers.
 */
package co.valmera.app.ui.main.home;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.model.base.StudentBaseModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.login_signup_otp.GuestLoginDetails;
import co.valmera.app.data.model.login_signup_otp.OrganizationDetails;
import co.valmera.app.data.model.login_signup_otp.ParentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.StudentLoginDetails;
import co.valmera.app.data.model.login_signup_otp.TutorLoginDetails;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.network.retrofit.RetrofitException;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import javax.inject.Inject;

import io.reactivex.disposables.CompositeDisposable;

/**
 * A home screen's presenter (student, parent or tutor): the signed-in user's details and their
 * role's, the organisation's settings, the bottom tabs, notifications and surveys waiting, the
 * declaration to accept, a parent's selected child, and joining a batch by its code.
 */
public class Presenter<V extends ParentHomeView> extends BasePresenter<V> {

    /**
     * Tags passed to handleErrorWithRetry; retry compares against them to know which request to
     * repeat.
     */
    public static final String API_LOGIN_DETAILS = "API_LOGIN_DETAILS";
    public static final String API_HOME_TABS = "API_HOME_TABS";

    /**
     * The latest parsed details from the server; null until loadUserDetails succeeds, and its
     * subtype decides which role getter returns it directly.
     */
    private UserLoginDetails loginDetails;
    /**
     * Set from the details' notificationCount, from fetchNotificationCount floored at 0, and reset
     * to 0 once everything is marked read.
     */
    private int unreadNotificationCount;
    /**
     * The last hash isSurveyHashValid accepted, so the same hash is not accepted twice in a row.
     */
    private String lastSurveyHash;

    @Inject
    public Presenter(DataManager dataManager,
                     SchedulerProvider schedulerProvider,
                     CompositeDisposable compositeDisposable) {
        super(dataManager, schedulerProvider, compositeDisposable);
    }

    // The signed-in user and their role.

    public int getUserType() {
        return getDataManager().getUserType();
    }

    public UserBaseModel getCurrentUser() {
        // Sets the stored image URL on the returned user, so it reflects the latest URL
        // saveDetails wrote.
        UserBaseModel user = getUserBaseModel();
        user.setImageUrl(getDataManager().getImageUrl());
        return user;
    }

    public UserBaseModel getUser() {
        // Gives the same result as getCurrentUser.
        return getCurrentUser();
    }

    public String getProfileImageUrl() {
        return getDataManager().getImageUrl();
    }

    public String getFcmToken() {
        return getDataManager().getFcmToken();
    }

    public TutorLoginDetails getTutorDetails() {
        // Once loadUserDetails has parsed a tutor, that object is returned; before then, or for
        // another role, a new one is built from stored values on every call.
        if (loginDetails instanceof TutorLoginDetails) {
            return (TutorLoginDetails) loginDetails;
        }
        TutorLoginDetails tutor = new TutorLoginDetails();
        tutor.setUser(getCurrentUser());
        tutor.setTutorId(getDataManager().getTutorId());
        tutor.setPremiumType(getDataManager().getPremiumType());
        tutor.setPremiumStatus(getDataManager().getPremiumStatus());
        tutor.setPremiumExpiry(getDataManager().getPremiumExpiry());
        return tutor;
    }

    /** The tutor's details (their tutor id and premium type). */
    public TutorLoginDetails getLoginDetails() {
        return getTutorDetails();
    }

    public StudentLoginDetails getStudentDetails() {
        if (loginDetails instanceof StudentLoginDetails) {
            return (StudentLoginDetails) loginDetails;
        }
        StudentLoginDetails student = new StudentLoginDetails();
        student.setUser(getCurrentUser());
        student.setStudentId(getDataManager().getStudentId());
        // Stored parents come back as JSON text; Gson gives null for a null or empty string, which
        // becomes an empty list.
        ArrayList<UserBaseModel> parents = new Gson().fromJson(getDataManager().getParentsJson(),
                new TypeToken<ArrayList<UserBaseModel>>() {
                }.getType());
        student.setParents(parents == null ? new ArrayList<>() : parents);
        return student;
    }

    public ParentLoginDetails getParentDetails() {
        if (loginDetails instanceof ParentLoginDetails) {
            return (ParentLoginDetails) loginDetails;
        }
        ParentLoginDetails parent = new ParentLoginDetails();
        parent.setUser(getCurrentUser());
        parent.setParentId(getDataManager().getParentId());
        // Children are stored as JSON too and parsed again on every call; null becomes an empty
        // list.
        ArrayList<StudentBaseModel> children = new Gson().fromJson(getDataManager().getChildrenJson(),
                new TypeToken<ArrayList<StudentBaseModel>>() {
                }.getType());
        parent.setChildren(children == null ? new ArrayList<>() : children);
        return parent;
    }

    public GuestLoginDetails getGuestDetails() {
        if (loginDetails instanceof GuestLoginDetails) {
            return (GuestLoginDetails) loginDetails;
        }
        // A rebuilt guest has only the stored guest id and the current user.
        GuestLoginDetails guest = new GuestLoginDetails(getDataManager().getGuestId());
        guest.setUser(getCurrentUser());
        return guest;
    }

    /** A parent's child shown across the app. */
    public void setSelectedStudentId(int studentId) {
        // Only the stored selection changes; no request is sent.
        getDataManager().setSelectedChildId(studentId);
    }

    /** Whether a parent has a child linked (the first is selected when none is). */
    public boolean hasLinkedStudent() {
        return syncSelectedStudent();
    }

    // The organisation.

    /** The organisation's details (app link, toolbar, features); null before they are loaded. */
    public OrganizationDetails getAppSettings() {
        // The three organisation getters all read the same stored details.
        return readStoredOrganizationDetails();
    }

    public OrganizationDetails getOrganization() {
        return readStoredOrganizationDetails();
    }

    public OrganizationDetails getOrgDetails() {
        return readStoredOrganizationDetails();
    }

    /** 1 while the organisation shows the moving watermark over its content. */
    public int getRevolveTextState() {
        return getDataManager().getWatermarkActive();
    }

    /** Guests get notifications where the organisation sends promotional ones. */
    public boolean isGuestNotificationsEnabled() {
        OrganizationDetails organization = readStoredOrganizationDetails();
        // Missing details count as disabled; otherwise the parsed flag must equal YES, so e.g. 0
        // keeps guests' notifications off.
        return organization != null && UserLoginDetails.parseIsNotificationEnabled(organization) == Analytics.YesNo.YES.getValue();
    }

    /** The organisation's details, then its toolbar and the category picker when it asks for one. */
    public void fetchOrgSettings(String orgCode) {
        // The request uses the access token; orgCode only fills a missing stored code.
        compositeDisposable().add(getDataManager().getOrgDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    OrganizationDetails organization = response.getOrgDetailsData() == null ? null
                            : response.getOrgDetailsData().getOrganizationDetails();
                    // Nothing is stored or shown when the answer lacks the data or the
                    // organisation.
                    if (organization == null) {
                        return;
                    }
                    // A stored code is never overwritten, so a call with a different code keeps
                    // the one already stored.
                    if (TextUtils.isEmpty(getDataManager().getOrgCode())) {
                        getDataManager().setOrgCode(orgCode);
                    }
                    // Saved before the attached check, so the stored details stay current even if
                    // the view went away meanwhile.
                    saveOrganizationDetails(organization);
                    if (!isViewAttached()) {
                        return;
                    }
                    if (organization.getToolbarItems() != null) {
                        getView().setToolbarItems(organization.getToolbarItems());
                    }
                    // Only YES calls the view; any other value does nothing.
                    if (organization.getToShowCategorySelection() == Analytics.YesNo.YES.getValue()) {
                        getView().openCategoryIfNeeded();
                    }
                }, error -> {
                    if (isViewAttached()) {
                        // Errors reach the view only while it is attached, and no retry is offered
                        // for this request.
                        handleError((RetrofitException) error, null, "API_ORG_DETAILS");
                    }
                }));
    }

    /** The organisation's settings, then a survey waiting for the user, if any. */
    public void loadOrgInfo(String orgCode, Context context) {
        // Two independent requests: the settings and the survey run side by side and may answer in
        // either order.
        fetchOrgSettings(orgCode);
        compositeDisposable().add(getDataManager().getPendingSurvey(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // The survey answer is read as raw JSON; a missing, null or non-object data
                    // means no survey.
                    if (!isViewAttached() || response.get("data") == null || !response.get("data").isJsonObject()) {
                        return;
                    }
                    JsonObject data = response.getAsJsonObject("data");
                    // A JSON null hash is skipped; any other value is passed on as a string.
                    if (data.has("surveyHash") && !data.get("surveyHash").isJsonNull()) {
                        getView().onSurveyHash(data.get("surveyHash").getAsString());
                    }
                }, error -> {
                }));
    }

    /** A survey is shown once, and only for a well-formed hash. */
    public boolean isSurveyHashValid(String surveyHash) {
        // The hash must have at least four letters, digits, underscores or hyphens and differ from
        // the last accepted one; e.g. "ab12" passes once and then fails until another hash is
        // accepted, while "ab!" always fails.
        if (TextUtils.isEmpty(surveyHash) || !surveyHash.matches("[A-Za-z0-9_-]{4,}") || surveyHash.equals(lastSurveyHash)) {
            return false;
        }
        // Remembered only when accepted, so a rejected hash does not change what counts as a
        // repeat.
        lastSurveyHash = surveyHash;
        return true;
    }

    /** Tells the server the app's version; an outdated one is asked to update. */
    public void checkForceUpdate(String orgCode, String version) {
        // The body is e.g. {"orgCode": "...", "version": "...", "platform": "android"}.
        JsonObject app = new JsonObject();
        app.addProperty("orgCode", orgCode);
        app.addProperty("version", version);
        app.addProperty("platform", "android");
        compositeDisposable().add(getDataManager().checkAppVersion(getDataManager().getAccessToken(), app)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    JsonObject data = response.get("data") != null && response.get("data").isJsonObject() ? response.getAsJsonObject("data") : null;
                    // Only forceUpdate equal to 1 shows the message; a missing data object or flag
                    // shows nothing, and failures are ignored.
                    if (isViewAttached() && data != null && data.has("forceUpdate") && data.get("forceUpdate").getAsInt() == 1) {
                        getView().showMessage("A new version of the app is out. Please update to continue.");
                    }
                }, error -> {
                }));
    }

    // The user's details.

    /** The user's details, saved and then shown by the home (the declaration first, if any). */
    public void fetchLoginDetails(String orgCode, Context context) {
        // The same request as syncUserData, except that the result and any error reach the view.
        loadUserDetails(true);
    }

    /** Refreshes the saved user details quietly. */
    public void syncUserData() {
        // Details are saved and cached, but the view gets nothing and failures are dropped.
        loadUserDetails(false);
    }

    private void loadUserDetails(boolean show) {
        compositeDisposable().add(getDataManager().getMyDetails(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    // A null parse leaves the cached details and the stored values as they were.
                    UserLoginDetails details = UserLoginDetails.parseUserDetails(response);
                    if (details == null) {
                        return;
                    }
                    // Cached before saving, so from now on the role getters return these details.
                    loginDetails = details;
                    saveDetails(details);
                    // The count is taken from the same answer only when present; otherwise the
                    // previous count stays.
                    if (response.getAsJsonObject("data").getAsJsonObject("responseData").has("notificationCount")) {
                        unreadNotificationCount = response.getAsJsonObject("data").getAsJsonObject("responseData").get("notificationCount").getAsInt();
                    }
                    if (show && isViewAttached()) {
                        getView().handleLoginDetails(details);
                        // Follows handleLoginDetails, after saveDetails has already stored the new
                        // image URL.
                        getView().onProfileImageUpdated();
                    }
                }, error -> {
                    if (show && isViewAttached()) {
                        // Only the showing variant offers a retry, tagged so retry calls
                        // loadUserDetails(true) again.
                        handleErrorWithRetry((RetrofitException) error, null, API_LOGIN_DETAILS);
                    }
                }));
    }

    private void saveDetails(UserLoginDetails details) {
        // The common user fields and settings are stored first; each part is skipped when null, so
        // stored values survive a partial answer.
        UserBaseModel user = details.getUser();
        if (user != null) {
            getDataManager().setName(user.getName());
            getDataManager().setEmail(user.getEmail());
            getDataManager().setImageUrl(user.getImageUrl());
        }
        if (details.getUserSettings() != null) {
            getDataManager().setSmsSetting(details.getUserSettings().getSms());
            getDataManager().setEmailSetting(details.getUserSettings().getEmails());
            getDataManager().setNotificationSetting(details.getUserSettings().getNotifications());
        }
        // Then the role-specific part: at most one branch runs, chosen by the subtype, and an
        // unknown subtype stores only the common fields.
        if (details instanceof StudentLoginDetails) {
            saveStudentDetails((StudentLoginDetails) details);
        } else if (details instanceof ParentLoginDetails) {
            saveParentDetails((ParentLoginDetails) details);
        } else if (details instanceof TutorLoginDetails) {
            saveTutorDetails((TutorLoginDetails) details);
        } else if (details instanceof GuestLoginDetails) {
            saveGuestDetails((GuestLoginDetails) details);
        }
    }

    /** Whether the user accepted the organisation's declaration. */
    public boolean isPermissionAccepted() {
        return getDataManager().isDeclarationAccepted();
    }

    public void setPermissionAccepted(boolean accepted) {
        // Stored locally first, before the server answers and whatever it answers.
        getDataManager().setDeclarationAccepted(accepted);
        // Withdrawing stays local; only accepting is sent to the server.
        if (!accepted) {
            return;
        }
        JsonObject acceptance = new JsonObject();
        // The body is {"accepted": 1}; a failure is reported, but the local flag stays true.
        acceptance.addProperty("accepted", 1);
        compositeDisposable().add(getDataManager().acceptDeclaration(getDataManager().getAccessToken(), acceptance)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                }, error -> {
                    if (isViewAttached()) {
                        handleError((RetrofitException) error, null, "API_ACCEPT_DECLARATION");
                    }
                }));
    }

    // The home's tabs and drawer.

    /** The user accepted what was asked: the home's tabs load. */
    public void onPermissionsGranted() {
        // In this class, tabs load only through this call and through retry.
        fetchHomeTabs();
    }

    /** The home is up: the apps the organisation blocks are loaded. */
    public void onViewCreated() {
        // Both steps run each time the view is created.
        loadBlockedPackages();
        subscribeToSocketEvents();
    }

    /** The drawer is built: this device is registered for the organisation's pushes. */
    public void onDrawerReady() {
        // Skipped without a stored organisation code; an IllegalStateException from registering is
        // logged instead of thrown, so the drawer still builds.
        if (!TextUtils.isEmpty(getDataManager().getOrgCode())) {
            try {
                registerPush(getDataManager().getOrgCode());
            } catch (IllegalStateException firebaseNotSetUp) {
                ErrorLogger.logException(firebaseNotSetUp);
            }
        }
    }

    private void fetchHomeTabs() {
        // The loader is shown before the request; either outcome hides it, but only while the view
        // is attached.
        getView().showLoading();
        compositeDisposable().add(getDataManager().getHomeTabs(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // Missing data or tabs hide the loader and show nothing; the subscription card
                    // may be null.
                    if (response.getData() != null && response.getData().getTabs() != null) {
                        getView().onTabsLoaded(response.getData().getTabs(), response.getData().getSubscription());
                    }
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleErrorWithRetry((RetrofitException) error, null, API_HOME_TABS);
                }));
    }

    /** Tries again what failed and offered the retry screen. */
    public void retry(Bundle dataBundle, String apiTag) {
        // Tags are compared with equals on the constant, so a null tag falls through to
        // dispatchRetry.
        if (API_HOME_TABS.equals(apiTag)) {
            fetchHomeTabs();
        } else if (API_LOGIN_DETAILS.equals(apiTag)) {
            // Uses the showing variant, since only that one offers a retry.
            loadUserDetails(true);
        } else {
            dispatchRetry(dataBundle, apiTag);
        }
    }

    // Notifications.

    public int getUnreadNotificationCount() {
        return unreadNotificationCount;
    }

    public void fetchNotificationCount() {
        compositeDisposable().add(getDataManager().getReceivedNotifications(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (response.getNotificationResponse() != null) {
                        // Negative counts are floored, e.g. -3 becomes 0; an answer without the
                        // response keeps the old count.
                        unreadNotificationCount = Math.max(0, response.getNotificationResponse().getUnreadCount());
                    }
                }, error -> {
                }));
    }

    public void markNotificationsRead() {
        compositeDisposable().add(getDataManager().markAllNotificationsRead(getDataManager().getAccessToken())
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> unreadNotificationCount = 0, error -> {
                }));
    }

    // Batches.

    /** A student asks to join the batch of a code. */
    public void onBatchCodeEntered(String batchCode) {
        JsonObject join = new JsonObject();
        join.addProperty("batchCode", batchCode);
        // The student id is read from storage rather than passed in.
        join.addProperty("studentId", getDataManager().getSelectedStudentId());
        getView().showLoading();
        compositeDisposable().add(getDataManager().joinBatchByCode(getDataManager().getAccessToken(), join)
                .subscribeOn(getSchedulerProvider().io())
                .observeOn(getSchedulerProvider().ui())
                .subscribe(response -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    // The server's message is shown when present; otherwise a fixed text is shown.
                    getView().showMessage(TextUtils.isEmpty(response.getMessage()) ? "Request sent to join the batch" : response.getMessage());
                }, error -> {
                    if (!isViewAttached()) {
                        return;
                    }
                    getView().hideLoading();
                    handleError((RetrofitException) error, null, "API_JOIN_BATCH");
                }));
    }
}
