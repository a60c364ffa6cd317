/*
 * Runs the shared home screen for the app's user types. Subclasses supply the bottom tabs, drawer
 * contents, FAB action and the work after permissions; this class wires the toolbar, drawer,
 * search and notification bell in initHome and identifies the current user to the Crashlytics,
 * Freshchat and CleverTap SDKs. It also handles Play in-app updates, using request code 70 for
 * immediate updates and 69 for flexible ones, and shows a store-link dialog when in-app updates
 * are off. Each onResume asks the presenter to check for updates and to refresh org settings,
 * notification count and user data. handleLoginDetails then gates the subclass's
 * proceedAfterPermissions behind an optional declaration dialog.
 */
package co.valmera.app.ui.base;

import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.ForceUpdateModel;
import co.valmera.app.data.model.base.UserBaseModel;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.login_signup_otp.UserLoginDetails;
import co.valmera.app.data.model.tabs.BottomTabs;
import co.valmera.app.ui.common.drawer.DrawerBaseActivity;
import co.valmera.app.ui.common.notifications.recieve.NotificationPanelActivity;
import co.valmera.app.ui.common.offline.download.OfflineDownloadActivity;
import co.valmera.app.ui.common.splash.updateUtm.UtmUpdateService;
import co.valmera.app.ui.custom.CustomScrollView;
import co.valmera.app.ui.tutor.home.batcheslist.allbatches.AllBatchesActivity;
import co.valmera.llp.R;

import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatConfig;
import com.freshchat.consumer.sdk.FreshchatNotificationConfig;
import com.freshchat.consumer.sdk.FreshchatUser;
import com.freshchat.consumer.sdk.exception.MethodNotAllowedException;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.intercom.android.sdk.Intercom;
import io.intercom.android.sdk.UserAttributes;
import io.intercom.android.sdk.identity.Registration;
import io.intercom.android.sdk.push.IntercomPushClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.ui.common.utils.ExtensionsKt;
import co.valmera.app.ui.common.utils.adapter.BatchDetailsPagerAdapter;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.HomeSearchListener;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.Analytics;
import co.valmera.app.utils.AppKeys;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.DateUtils;
import co.valmera.app.utils.ErrorLogger;

import m.r.a.p_2;

public abstract class BaseHomeActivity extends DrawerBaseActivity {

    /**
     * Returns no component, so callers of getComponent on a home screen get null.
     */
    @Override
    public BaseViewModel getComponent() {
        return null;
    }

    @BindView(R.id.drawer_layout)
    public DrawerLayout drawer_layout;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    @BindView(R.id.famb_home)
    public FloatingActionButton fab_home;

    @BindView(R.id.ll_common_drawer)
    public LinearLayout ll_common_drawer;

    @BindView(R.id.tabLayout)
    public TabLayout tabLayout;

    @BindView(R.id.viewPager)
    public ViewPager viewPager;

    @BindView(R.id.ll_new)
    public View ll_new;

    @BindView(R.id.dynamic_icon)
    public LinearLayout dynamicIcon;

    @BindView(R.id.searchView)
    public SearchView searchView;

    @BindView(R.id.iv_notification_panel)
    public ImageView iv_notification_panel;

    @BindView(R.id.iv_search_home)
    public ImageView iv_search_home;

    @BindView(R.id.tv_search_home)
    public TextView tv_search_home;

    @BindView(R.id.bottom_navigation)
    public BottomNavigationView bottomNavigationView;

    /**
     * Receives each search text change with the current tab title; it stays null until
     * setSearchListener is called, and search text is then not forwarded.
     */
    public HomeSearchListener searchListener;
    /**
     * Set by the subclass; the search listener and the notification bell's click both read the
     * current page title from it.
     */
    public BatchDetailsPagerAdapter pagerAdapter;

    /**
     * Called by handleLoginDetails once no declaration is needed, it was accepted earlier, or the
     * user ticks the box and taps done.
     */
    public abstract void proceedAfterPermissions();

    /**
     * Called by initHome right after setupDrawer, so the drawer views are already set up.
     */
    public abstract void initDrawer();

    /**
     * Runs when the floating action button is clicked, through onFabClicked.
     */
    public abstract void onFabAction();

    /**
     * Request code 70 is the immediate flow. Because any result other than RESULT_OK starts it
     * again, backing out of an immediate update brings the update screen back; the flexible flow's
     * code 69 is not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An immediate update that was not completed is requested again
        if (requestCode == 70) {
            if (resultCode != RESULT_OK) {
                startInAppUpdate(true);
            }
        }
    }

    /**
     * Replaced on each startInAppUpdate call and created lazily by onResume and
     * showUpdateDownloadedDialog, so its listener registration belongs to whichever instance was
     * last created.
     */
    public AppUpdateManager appUpdateManager;

    /**
     * Back first closes an open drawer, then returns to the first bottom tab if another tab is
     * selected, and only on the first tab leaves through the default handling.
     */
    @Override
    public void onBackPressed() {
        try {
            if (drawer_layout.isDrawerOpen(GravityCompat.START)) {
                drawer_layout.closeDrawers();
            } else if (getBottomTabs() != null && getBottomTabs().size() > 0) {
                try {
                    // Tab names are compared ignoring case. An exception here is only logged, so
                    // that back press does nothing; an exception in the outer block instead falls
                    // back to the default back handling.
                    if (!Analytics.TabScreen.getInstance(bottomNavigationView.getSelectedItemId()).getName().equalsIgnoreCase(getBottomTabs().get(0).getScreen())) {
                        bottomNavigationView.setSelectedItemId(Analytics.TabScreen.getInstance(getBottomTabs().get(0).getScreen()).getValue());
                    } else {
                        super.onBackPressed();
                    }
                } catch (Exception e) {
                    ErrorLogger.logException(e);
                }
            } else {
                super.onBackPressed();
            }
        } catch (Exception e){
            e.printStackTrace();
            super.onBackPressed();
        }
    }

    /**
     * Shows the retry layout and hides the FAB; the offline-downloads button's visibility is
     * derived from the user not being a guest.
     */
    @Override
    public void onApiError(Bundle bundle, String tag) {
        findViewById(R.id.b_offline).setVisibility(ExtensionsKt.toVisibility(!getPresenter().isGuest()));
        findViewById(R.id.ll_retry_layout).setVisibility(View.VISIBLE);
        fab_home.hide();
        // Listeners are reassigned on each API error, so retry always replays the most recent
        // bundle and tag, and the FAB comes back before the retry starts.
        findViewById(R.id.b_retry).setOnClickListener(v -> {
            fab_home.show();
            findViewById(R.id.ll_retry_layout).setVisibility(View.GONE);
            getPresenter().retry(bundle, tag);
        });

        // Logs an empty event map before opening the offline downloads screen.
        findViewById(R.id.b_offline).setOnClickListener(v -> {
            HashMap<String, Object> viewMap = new HashMap<>();
            EventTracker.EventLogger.trackOfflineDownloadsOpened(this, viewMap);
            startActivity(new Intent(this, OfflineDownloadActivity.class));
        });
    }

    /**
     * Code For CleverTap
     **/
    public final void initCleverTap() {
        // Builds two parallel sets of the user's profile data: a map keyed by display names that
        // is pushed to CleverTap, and a list of m.r.a.z.a entries that is passed to p_2.a.
        System.out.println(" -- clever tap started: ");
        HashMap<String, Object> profileUpdate = new HashMap<>();
        List<m.r.a.z.a> profileUpdateR = new ArrayList<>();

        UserBaseModel userBaseModel = getPresenter().getCurrentUser();
        profileUpdate.put("Name", userBaseModel.getName());
        profileUpdateR.add(new m.r.a.z.a("name", userBaseModel.getName()));

        profileUpdate.put("Email", userBaseModel.getEmail());
        profileUpdateR.add(new m.r.a.z.a("email", userBaseModel.getEmail()));

        profileUpdate.put("Phone", userBaseModel.getMobile());
        profileUpdateR.add(new m.r.a.z.a("phone", userBaseModel.getMobile()));

        profileUpdate.put("Identity", String.valueOf(userBaseModel.getId()));
        // A missing image URL is sent as an empty string, not as null.
        profileUpdate.put("Photo", userBaseModel.getImageUrl() == null ? "" : userBaseModel.getImageUrl());

        // Org code and id are added only when org details exist.
        if (getPresenter().getOrgDetails() != null) {
            profileUpdate.put("Org Code", getPresenter().getOrgDetails().getOrgCode());
            profileUpdateR.add(new m.r.a.z.a("org_code", getPresenter().getOrgDetails().getOrgCode()));

            profileUpdate.put("Org Id", getPresenter().getOrgDetails().getOrgId());
            profileUpdateR.add(new m.r.a.z.a("org_id", String.valueOf(getPresenter().getOrgDetails().getOrgId())));
        }

        profileUpdate.put("User Id", String.valueOf(userBaseModel.getId()));
        // The user id goes into the list through m.r.a.z.a.a_2 rather than the two-argument form
        // used for the other entries.
        profileUpdateR.add(new m.r.a.z.a.a_2(String.valueOf(userBaseModel.getId())));

        profileUpdate.put("User Type", String.valueOf(userBaseModel.getType()));
        profileUpdateR.add(new m.r.a.z.a("user_type", String.valueOf(userBaseModel.getType())));

        // Only one type-specific id is added, chosen by the user type; a type matching none of
        // these three adds none.
        if (userBaseModel.getType() == Analytics.UserType.TUTOR.getValue()) {
            profileUpdate.put("Tutor Id", String.valueOf(getPresenter().getLoginDetails().getTutorId()));
            profileUpdate.put("isTutorPremium", String.valueOf(getPresenter().getLoginDetails().getPremiumType().contentEquals("premium")));

            profileUpdateR.add(new m.r.a.z.a("isTutorPremium", String.valueOf(getPresenter().getLoginDetails().getPremiumType().contentEquals("premium"))));
        } else if (userBaseModel.getType() == Analytics.UserType.STUDENT.getValue()) {
            profileUpdate.put("Student Id", String.valueOf(getPresenter().getStudentDetails().getStudentId()));
        } else if (userBaseModel.getType() == Analytics.UserType.PARENT.getValue()) {
            profileUpdate.put("Parent Id", String.valueOf(getPresenter().getParentDetails().getParentId()));
        }

        // Runs after every entry is added, so p_2.a receives the complete list.
        p_2.a(profileUpdateR);

        // The CleverTap API is fetched again for each use, and the profile push is skipped when it
        // returns null.
        if (ActivityTracker.getInstance().getCleverTapApi(this) != null) {
            ActivityTracker.getInstance().getCleverTapApi(this).pushProfile(profileUpdate);
        }

        // The FCM token is pushed only when it is non-empty and the API is available.
        if (!TextUtils.isEmpty(getPresenter().getFcmToken()) && ActivityTracker.getInstance().getCleverTapApi(this) != null) {
            ActivityTracker.getInstance().getCleverTapApi(this).pushFcmRegistrationId(getPresenter().getFcmToken(), true);
        }

        p_2.b("app_launch");

    }

    /**
     * Sends a chat-list-open event through the application's user session helper; this requires
     * the application instance to be a ValmeraApplication.
     */
    public void sendChatListOpenEvent() {
        GlobalSocketEvent globalSocketEvent = new GlobalSocketEvent("chat", "chatListOpen");
        ((ValmeraApplication) getApplicationInstance()).getUserSessionHelper().postEvent(globalSocketEvent);
    }

    /**
     * Binds the FAB click to the subclass's onFabAction.
     */
    @OnClick(R.id.famb_home)
    public void onFabClicked() {
        onFabAction();
    }

    /**
     * Code for Firebase Crashlytics
     **/
    public final void initCrashlytics() {
        // Every step is inside one try, so any exception, such as from a missing current user,
        // leaves the remaining keys unset and only logs a message.
        try {
            UserBaseModel userBaseModel = getPresenter().getCurrentUser();
            FirebaseCrashlytics.getInstance().setUserId(String.valueOf(userBaseModel.getId()));
            FirebaseCrashlytics.getInstance().setCustomKey("User Id", userBaseModel.getId());
            FirebaseCrashlytics.getInstance().setCustomKey("User Name", userBaseModel.getName());
            FirebaseCrashlytics.getInstance().setCustomKey("User Mobile", userBaseModel.getMobile());
            FirebaseCrashlytics.getInstance().setCustomKey("User Email", userBaseModel.getEmail());
            FirebaseCrashlytics.getInstance().setCustomKey("Org Code", getString(R.string.valmera_org_code));
            FirebaseAnalytics.getInstance(this).setUserProperty("user_type", String.valueOf(userBaseModel.getType()));
        } catch (Exception e) {
            AppLog.log("Crashlytics not initialized !!");
            e.printStackTrace();
        }
    }

    /**
     * Freshchat must be initialized with the app id and key before the user object is fetched and
     * updated. The name, email and phone are set on the user first, and the custom properties,
     * notification settings and push token follow.
     */
    public final void initFreshchat() {
        FreshchatConfig freshchatConfig = new FreshchatConfig(AppKeys.getFreshchatAppId(), AppKeys.getFreshchatAppKey());

        freshchatConfig.setCameraCaptureEnabled(true);
        freshchatConfig.setGallerySelectionEnabled(true);

        // init runs before getUser and setUser, which operate on the initialized instance.
        Freshchat.getInstance(getApplicationContext()).init(freshchatConfig);

        FreshchatUser freshchatUser =
                Freshchat.getInstance(getApplicationContext()).getUser();

        // For a 12-character mobile starting with two country digits, substring(2) passes the
        // remaining 10 characters; a mobile of two characters or fewer sets no phone.
        UserBaseModel datamodel = getPresenter().getCurrentUser();

        freshchatUser.setFirstName(datamodel.getName());
        freshchatUser.setEmail(datamodel.getEmail());
        // The first two characters of the mobile number are dropped and "+91" is passed as the
        // country code; a guest or a user without a mobile passes none.
        if (datamodel.getMobile() != null && datamodel.getMobile().length() > 2)
            freshchatUser.setPhone("+91", datamodel.getMobile().substring(2));

        // A MethodNotAllowedException from setUser is logged, and the code carries on to set
        // properties and notifications.
        try {
            Freshchat.getInstance(getApplicationContext()).setUser(freshchatUser);
        } catch (MethodNotAllowedException e) {
            ErrorLogger.logException(e);
        }

        // Properties always include the user id, image URL (empty when null) and type, plus one id
        // field for tutor, student, parent or guest; no id field is added for any other type.
        Map<String, String> userGroupPropertiesMap = new HashMap<>();
        userGroupPropertiesMap.put("userId", String.valueOf(datamodel.getId()));
        userGroupPropertiesMap.put("userImageUrl", datamodel.getImageUrl() == null ? "" : datamodel.getImageUrl());
        userGroupPropertiesMap.put("userType", String.valueOf(datamodel.getType()));

        if (datamodel.getType() == Analytics.UserType.TUTOR.getValue()) {
            userGroupPropertiesMap.put("tutorId", String.valueOf(getPresenter().getLoginDetails().getTutorId()));
            userGroupPropertiesMap.put("isTutorPremium", String.valueOf(getPresenter().getLoginDetails().getPremiumType().contentEquals("premium")));
        } else if (datamodel.getType() == Analytics.UserType.STUDENT.getValue()) {
            userGroupPropertiesMap.put("studentId", String.valueOf(getPresenter().getStudentDetails().getStudentId()));
        } else if (datamodel.getType() == Analytics.UserType.PARENT.getValue()) {
            userGroupPropertiesMap.put("parentId", String.valueOf(getPresenter().getParentDetails().getParentId()));
        } else if (datamodel.getType() == Analytics.UserType.GUEST.getValue()) {
            userGroupPropertiesMap.put("guestId", String.valueOf(getPresenter().getGuestDetails().getGuestId()));
        }
        try {
            Freshchat.getInstance(getApplicationContext()).setUserProperties(userGroupPropertiesMap);
        } catch (MethodNotAllowedException e) {
            ErrorLogger.logException(e);
        }

        // Notifications use the app's notification drawable for both icons, with sound enabled and
        // priority 1.
        FreshchatNotificationConfig freshchatNotificationConfig = new FreshchatNotificationConfig()
                .setNotificationSoundEnabled(true)
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(R.drawable.ic_notification)
                .setPriority(1);

        Freshchat.getInstance(getApplicationContext()).setNotificationConfig(freshchatNotificationConfig);

        // The push token is registered only when non-empty; an empty token leaves Freshchat
        // without one.
        if (!TextUtils.isEmpty(getPresenter().getFcmToken())) {
            Freshchat.getInstance(this).setPushRegistrationToken(getPresenter().getFcmToken());
        }
    }


    /**
     * Clears the query without submitting it, removes focus and collapses the view back to its
     * icon.
     */
    public void clearSearch() {
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setIconified(true);
    }

    /**
     * Does anything only for tutors; every other user type returns without contacting Intercom.
     */
    public void initIntercom() {
        if (getPresenter().getCurrentUser().getType() == Analytics.UserType.TUTOR.getValue()) {
            UserLoginDetails userLoginDetails = getPresenter().getLoginDetails();

            Map<String, Object> userAttributesMap = new HashMap<>();

            // The image is sent as an empty string when its URL is null.
            userAttributesMap.put("Image", userLoginDetails.getUser().getImageUrl() == null ? "" : userLoginDetails.getUser().getImageUrl());
            // The org code, org id and store link (app link header plus package name) are added
            // only when org details exist.
            if (getPresenter().getOrgDetails() != null) {
                userAttributesMap.put("Org Code", getPresenter().getOrgDetails().getOrgCode());
                userAttributesMap.put("Org Id", getPresenter().getOrgDetails().getOrgId());
                userAttributesMap.put("Android App Link", getString(R.string.app_link_header) + getPackageName());
            }
            userAttributesMap.put("User Type", String.valueOf(userLoginDetails.getUser().getType()));
            userAttributesMap.put("Tutor Id", String.valueOf(getPresenter().getLoginDetails().getTutorId()));
            userAttributesMap.put("isTutorPremium", String.valueOf(getPresenter().getLoginDetails().getPremiumType().contentEquals("premium")));
            // The premium expiry is formatted with the app's day-month-year pattern before being
            // sent.
            userAttributesMap.put("premiumExpiry", DateUtils.formatDate(getPresenter().getLoginDetails().getPremiumExpiry(), getString(R.string.date_format_date_month_year)));

            UserAttributes.Builder userAttributesBuilder = new UserAttributes.Builder()
                    .withUserId(String.valueOf(userLoginDetails.getUser().getId()))
                    .withEmail(userLoginDetails.getUser().getEmail())
                    .withName(userLoginDetails.getUser().getName())
                    .withPhone(userLoginDetails.getUser().getMobile())
                    .withCustomAttributes(userAttributesMap);

            // The identified user is registered first, so the attribute update that follows is
            // made for that user id.
            Registration registration = Registration.create().withUserId(String.valueOf(userLoginDetails.getUser().getId()));

            Intercom.client().registerIdentifiedUser(registration);

            Intercom.client().updateUser(userAttributesBuilder.build());
            // The FCM token is sent to Intercom only when non-empty.
            if (!TextUtils.isEmpty(getPresenter().getFcmToken())) {
                IntercomPushClient intercomPushClient = new IntercomPushClient();
                intercomPushClient.sendTokenToIntercom(this.getApplication(), getPresenter().getFcmToken());
            }
        }
    }

    /**
     * Finds a tab's position by comparing its screen with tabName, ignoring case and skipping null
     * screens. For example, screens home and chat with tabName "CHAT" give 1, and an empty list
     * gives -1.
     */
    public int indexOfTab(String tabName, List<BottomTabs> tabs) {
        int index = -1;
        for (BottomTabs tab : tabs) {
            index++;
            if (tab.getScreen() != null && tab.getScreen().equalsIgnoreCase(tabName)) {
                break;
            }
        }
        return index;
    }

    /**
     * The failure guard covers only recoloring the search field's inner EditText; the listeners
     * below are set either way.
     */
    public final void setupSearch() {
        try {
            EditText searchEditText = searchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.white));
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // The home search icon does not open the search view; it opens the all-batches screen.
        iv_search_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BaseHomeActivity.this, AllBatchesActivity.class));
            }
        });
        // Submitting returns false, so the SearchView's default submit handling applies.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // The query is forwarded with the current page's title only when both the listener
                // and the adapter are set; returning true marks the change as handled.
                if (searchListener != null && pagerAdapter != null) {
                    String tabName = String.valueOf(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
                    searchListener.onSearchQuery(tabName, newText);
                    return true;
                }
                return false;
            }
        });
        // Closing the search shows the search label again; returning false lets the SearchView run
        // its own close handling.
        searchView.setOnCloseListener(() -> {
            tv_search_home.setVisibility(View.VISIBLE);
            return false;
        });
        // The label is hidden only when the click has expanded the view.
        searchView.setOnSearchClickListener(v -> {
            if (!searchView.isIconified()) {
                tv_search_home.setVisibility(View.GONE);
            }
        });
    }

    /**
     * The toolbar is set as the action bar before initHome passes it to setupDrawer.
     */
    public final void setupToolbar() {
        setSupportActionBar(toolbar);
    }

    /**
     * Expected once the presenter has a current user: the SDK setup steps read it before the
     * toolbar, drawer and search are wired.
     */
    public void initHome() {
        initCrashlytics();
        initFreshchat();
        initCleverTap();
        setupToolbar();
        setupDrawer(drawer_layout, toolbar, ll_common_drawer);
        initDrawer();
        setupSearch();

        // Tapping the bell resets it to the plain icon and marks notifications read before the
        // panel opens. It reads the current tab title from pagerAdapter, which must be set by
        // then.
        iv_notification_panel.setOnClickListener(view -> {
            iv_notification_panel.setImageDrawable(ErrorLogger.getDrawable(R.drawable.ic_notification_bell, this));
            getPresenter().markNotificationsRead();
            HashMap<String, Object> viewEventMap = new HashMap<>();
            viewEventMap.put("homeTab", pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
            ActionTracker.ActionLogger.trackNotificationPanelClick(this, viewEventMap);
            Intent notificationsIntent = new Intent(getContext(), NotificationPanelActivity.class);
            startActivity(notificationsIntent);
        });

        // On Android O and above the UTM service is started as a foreground service; any failure
        // to start it is logged and setup continues.
        try {
            Intent utmUpdateService = new Intent(getApplicationContext(), UtmUpdateService.class);
            utmUpdateService.setAction("ACTION_POST_UTM");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(utmUpdateService);
            } else {
                startService(utmUpdateService);
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        // Login details are requested with the org code from resources.
        getPresenter().fetchLoginDetails(getResources().getString(R.string.valmera_org_code), this);
        // A null tint list keeps the bottom navigation icons in their own colors instead of a
        // single tint.
        bottomNavigationView.setItemIconTintList(null);
    }

    /**
     * Replaces any earlier listener; only one receives search changes at a time.
     */
    public void setSearchListener(HomeSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Creates a fresh update manager and checks availability asynchronously. A flexible update
     * registers updateListener so a finished download can prompt for restart, while an immediate
     * update relies on onActivityResult with code 70.
     */
    public final void startInAppUpdate(boolean isForceUpdate) {
        try {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            if (!isForceUpdate) {
                appUpdateManager.registerListener(updateListener);
            }

            // The flow starts only when an update is available and the chosen type is allowed;
            // otherwise nothing happens.
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // Checks that the platform will allow the specified type of update.
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    if (appUpdateInfo.isUpdateTypeAllowed(isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE)) {
                        try {
                            // An immediate update marks the application as not initialized before
                            // the update flow takes over the screen.
                            if (isForceUpdate)
                                ((ValmeraApplication) getApplication()).isInitialized = false;
                            // Request code 70 is used for immediate and 69 for flexible, matching
                            // the check in onActivityResult.
                            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, isForceUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE, this, isForceUpdate ? 70 : 69);
                        } catch (IntentSender.SendIntentException e) {
                            ErrorLogger.logException(e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Reacts only to the DOWNLOADED status; other install states are ignored.
     */
    public InstallStateUpdatedListener updateListener = installState -> {
        if (installState.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedDialog();
        }
    };

    /**
     * Creates a manager if none exists, so completeUpdate in the Restart button always has one to
     * call.
     */
    public final void showUpdateDownloadedDialog() {
        if (appUpdateManager == null)
            appUpdateManager = AppUpdateManagerFactory.create(this);
        try {
            // Unregistering first keeps later install-state callbacks from opening more dialogs.
            appUpdateManager.unregisterListener(updateListener);
            new AlertDialog.Builder(this)
                    .setTitle("Update Downloaded")
                    .setMessage("Please restart app to update.")
                    .setCancelable(true)
                    .setPositiveButton("Restart", (dialog, which) -> appUpdateManager.completeUpdate())
                    .setNegativeButton("Cancel", (dialog, which) -> dialog.dismiss())
                    .create().show();
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    public final boolean isVersionChanged(String currentVersion, String updateVersion) {
        return !currentVersion.contentEquals(updateVersion);
    }

    /**
     * Acts only when toUpdate equals the YES value. Below Lollipop, or when in-app update is
     * disabled, a differing version name shows the store dialog; otherwise the Play flow starts,
     * immediate when forced and flexible when not.
     */
    public void handleForceUpdate(ForceUpdateModel.ForceUpdate forceUpdate) {
        if (forceUpdate.getToUpdate() == Analytics.YesNo.YES.getValue()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (isVersionChanged("1.4.23.2", forceUpdate.getVersionName())) {
                    showForceUpdateDialog(forceUpdate);
                }
            } else {
                if (forceUpdate.isEnableInAppUpdate()) {
                    try {
                        startInAppUpdate(forceUpdate.isForceUpdate());
                    } catch (Exception e) {
                        ErrorLogger.logException(e);
                    }
                } else {
                    if (isVersionChanged("1.4.23.2", forceUpdate.getVersionName())) {
                        showForceUpdateDialog(forceUpdate);
                    }
                }
            }
        }
        // The foreground flag is cleared on every call, so later onResume calls skip
        // checkForceUpdate until the flag is set to true again.
        ValmeraApplication.isAppInForeground = false;
    }

    /**
     * A forced update makes the dialog non-cancelable, leaving Update, which opens the store
     * listing, as the only button.
     */
    public final void showForceUpdateDialog(ForceUpdateModel.ForceUpdate forceUpdate) {
        new AlertDialog.Builder(this)
                .setTitle(forceUpdate.getTitle())
                .setMessage(forceUpdate.getMessage())
                .setCancelable(!forceUpdate.isForceUpdate())
                .setPositiveButton("Update", (dialog, which) -> openStoreListing())
                .create()
                .show();
    }

    /**
     * The store URI is the app link header plus the package name; if no activity can handle it,
     * nothing opens.
     */
    public final void openStoreListing() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_link_header) + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Updates the notification bell from the presenter's state before deciding on the declaration
     * dialog.
     */
    public void handleLoginDetails(UserLoginDetails userLoginDetails) {

        // The bell is shown to non-guests, and to guests only when guest notifications are
        // enabled; otherwise its visibility is left as it was.
        if (!getPresenter().isGuest() || getPresenter().isGuestNotificationsEnabled())
            iv_notification_panel.setVisibility(View.VISIBLE);

        // More than zero unread notifications selects the bell with the new-notification marker.
        iv_notification_panel.setImageDrawable(ErrorLogger.getDrawable(getPresenter().getUnreadNotificationCount() > 0
                ? R.drawable.ic_notification_bell_new : R.drawable.ic_notification_bell, this));
        // No declaration in the login details, or an earlier acceptance, goes straight to
        // proceedAfterPermissions.
        if (userLoginDetails.getPermissionAcceptance() == null) {
            proceedAfterPermissions();
        } else if (getPresenter().isPermissionAccepted()) {
            proceedAfterPermissions();
        } else {
            // The declaration dialog is built from the acceptance's title, HTML message and
            // checkbox text.
            View dialogLayout = LayoutInflater.from(this).inflate(R.layout.dialog_accept_permission, null);
            TextView title = dialogLayout.findViewById(R.id.tv_title);
            TextView message = dialogLayout.findViewById(R.id.tv_message);
            TextView done = dialogLayout.findViewById(R.id.tv_done);
            CheckBox checkBox = dialogLayout.findViewById(R.id.cb_accept);
            CustomScrollView scrollView = dialogLayout.findViewById(R.id.scroll_view_msg);
            checkBox.setText(userLoginDetails.getPermissionAcceptance().getButtonText());

            title.setText(userLoginDetails.getPermissionAcceptance().getTitle());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                message.setText(Html.fromHtml(userLoginDetails.getPermissionAcceptance().getMessage(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                message.setText(Html.fromHtml(userLoginDetails.getPermissionAcceptance().getMessage()));
            }
            // The checkbox is hidden when the message is taller than the scroll area, and appears
            // once the bottom is reached through the listener below.
            if (scrollView.getHeight() < (scrollView.getChildAt(0).getHeight() + scrollView.getPaddingTop() + scrollView.getPaddingBottom())) {
                checkBox.setVisibility(View.GONE);
            } else
                checkBox.setVisibility(View.VISIBLE);

            scrollView.setOnBottomReachedListener(() -> checkBox.setVisibility(View.VISIBLE));

            // The dialog can be canceled only when the declaration is not forced; canceling it
            // does not call proceedAfterPermissions.
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setCancelable(!userLoginDetails.getPermissionAcceptance().isForced())
                    .setView(dialogLayout)
                    .create();
            try {
                // A transparent window background lets the layout's own background show; if the
                // window is not available, the error is logged and the dialog still shows.
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                ErrorLogger.logException(e);
            }
            dialog.show();

            // Done works only when the box is ticked: it saves the acceptance, dismisses and
            // proceeds; otherwise a short toast asks for acceptance.
            done.setOnClickListener(v -> {
                if (checkBox.isChecked()) {
                    getPresenter().setPermissionAccepted(true);
                    dialog.dismiss();
                    proceedAfterPermissions();
                } else {
                    Toast.makeText(this.getApplicationContext(), "Please accept the declaration", Toast.LENGTH_SHORT).show();
                }
            });

        }
    }

    @Override
    public void onDestroy() {
        // The presenter is detached before the activity's own teardown, and only if one exists.
        if (getPresenter() != null)
            getPresenter().onDetach();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The update check runs only while no manager exists, so an earlier startInAppUpdate or an
        // onResume that already ran skips it.
        if (appUpdateManager == null) {
            appUpdateManager = AppUpdateManagerFactory.create(this);
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
            // Resumes an interrupted immediate update or offers to install a downloaded one.
            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                        // An immediate update already in progress is restarted with code 70, and
                        // the application is marked not initialized as in startInAppUpdate.
                        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                            ((ValmeraApplication) getApplication()).isInitialized = false;
                            try {
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, this, 70);
                            } catch (IntentSender.SendIntentException e) {
                                ErrorLogger.logException(e);
                            }
                        } else if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                            showUpdateDownloadedDialog();
                        }
                    }
            );
        }

        if (ValmeraApplication.isAppInForeground) {
            getPresenter().checkForceUpdate(getString(R.string.valmera_org_code), "1.4.23.2");
        }

        // Org settings, notification count and user data are refreshed on every resume.
        getPresenter().fetchOrgSettings(getString(R.string.valmera_org_code));
        getPresenter().fetchNotificationCount();
        getPresenter().syncUserData();
    }

    /**
     * Read by onBackPressed and selectPage; returning null or an empty list makes back use the
     * default handling and makes selectPage do nothing.
     */
    public abstract ArrayList<BottomTabs> getBottomTabs();

    /** Picks a home page by its title and tag (a bottom tab's name and screen). */
    public interface PageMatcher {
        boolean matches(String title, String tag);
    }

    /** Shows the first bottom tab the matcher accepts. */
    public void selectPage(PageMatcher matcher) {
        // A null tab list leaves the selection unchanged, and so does a list where no tab matches.
        if (getBottomTabs() == null) return;
        for (BottomTabs tab : getBottomTabs()) {
            if (matcher.matches(tab.getName(), tab.getScreen())) {
                // The item id comes from the tab's screen, not its position; selection stops at
                // the first match.
                bottomNavigationView.setSelectedItemId(Analytics.TabScreen.getInstance(tab.getScreen()).getValue());
                return;
            }
        }
    }
}
