/*
 * Shared base for the app's screens. On creation it builds the per-screen Dagger component,
 * injects the data layer, schedulers, presenter, analytics helper and view model factory, and
 * colours the status bar. It also listens on the primary event bus for logout and warns, then
 * closes, on devices it judges to be emulators, rooted or BlueStacks. While resumed, it posts
 * deeplink events from the secondary bus to the server and observes the actions of the view model
 * that a subclass returns from getComponent, routing each action to a view hook. onPause disposes
 * the subscriptions taken in onResume, and onDestroy disposes the one taken in onCreate. It also
 * provides shared helpers for progress, snackbars, toasts, the keyboard, touch, permission prompts
 * and dialogs, which subclasses may override.
 */
package co.valmera.app.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Application;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import butterknife.Unbinder;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.base.BaseResponseModel;
import co.valmera.app.data.model.base.Permissions;
import co.valmera.app.data.model.chatV2.events.GlobalSocketEvent;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.payments.ezcredit.CreateLeadResponse;
import co.valmera.app.data.model.payments.settings.FeeSettingsModel;
import co.valmera.app.ui.common.loginV2.LoginLandingActivity;
import co.valmera.app.ui.common.settings.SettingsActivity;
import co.valmera.llp.R;

import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import java.io.File;
import java.util.ArrayList;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.ui.base.ActivityComponent;
import co.valmera.app.ui.base.DaggerActivityComponent;
import co.valmera.app.di.module.ActivityModule;
import co.valmera.app.events.types.DeeplinkEvent;
import co.valmera.app.events.types.LogoutEvent;
import co.valmera.app.ui.base.BasePresenter;
import co.valmera.app.ui.base.BaseViewModel;
import co.valmera.app.ui.base.MvpView;
import co.valmera.app.ui.base.PermissionDialog;
import co.valmera.app.utils.Analytics.YesNo;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.ImageLoader;
import co.valmera.app.utils.NetworkUtils;
import co.valmera.app.utils.rx.SchedulerProvider;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import rebus.permissionutils.PermissionEnum;
import rebus.permissionutils.PermissionManager;
import rebus.permissionutils.PermissionUtils;

import timber.log.Timber;

/**
 * Abstract base implementing MvpView. A subclass supplies its view model through getComponent and
 * overrides only the empty hooks it needs.
 */
public abstract class BaseActivity extends AppCompatActivity implements MvpView {

    /**
     * Created by showProgress. hideProgress cancels it but never clears the field, and isLoading
     * reads whether it is showing.
     */
    public ProgressDialog progressDialog;
    public Snackbar snackbar;
    /**
     * Set to the root content view in onCreate. While it is null, disableTouch and enableTouch
     * only log.
     */
    public ViewGroup parentView;
    public Unbinder unbinder;
    /**
     * Shared by the developer-settings dialog, which builds it once, and by dismissAlertDialog and
     * onPlaybackAllowed, which close it.
     */
    public AlertDialog alertDialog;
    /**
     * The primary subscription is taken in onCreate and disposed in onDestroy. The secondary and
     * deeplink subscriptions are taken while resumed and disposed in onPause.
     */
    public Disposable eventBusPrimaryDisposable, eventBusSecondaryDisposable, deeplinkDisposable;
    public ActivityComponent activityComponent;
    /**
     * Set by the first LogoutEvent so that later logout events on the same activity do not open
     * the settings screen again. Nothing here resets it.
     */
    public boolean logoutHandled = false;

    /**
     * Routes each view model action by its type to the matching view hook, checking the types in
     * order. An unrecognised action only logs a warning. For example, an UpdateLoader whose
     * isLoading is true shows the progress dialog, and one whose isLoading is false hides it.
     */
    public final Observer<BaseViewModel.Actions.Action> actionConsumer = action -> {
        if (action instanceof BaseViewModel.Actions.Action.UpdaterError) {
            this.onError(((BaseViewModel.Actions.Action.UpdaterError) action).message());
        }
        else if(action instanceof BaseViewModel.Actions.Action.UpdateViewWithBundle) {
            BaseViewModel.Actions.Action.UpdateViewWithBundle payload = (BaseViewModel.Actions.Action.UpdateViewWithBundle) action;
            this.onBundleReceived(payload.bundle(), payload.message());
        }
        else if (action instanceof BaseViewModel.Actions.Action.ShowToast) {
            this.showToast(((BaseViewModel.Actions.Action.ShowToast) action).message());
        }
        else if (action instanceof BaseViewModel.Actions.Action.GoToLogin) {
            this.navigateToLogin();
        }
        else if (action instanceof BaseViewModel.Actions.Action.ClearNotifications) {
            this.clearNotifications();
        }
        else if (action instanceof BaseViewModel.Actions.Action.ResumeDownloads) {
            this.resumeDownloads();
        }
        else if (action instanceof BaseViewModel.Actions.Action.UpdateLoader) {
            if (((BaseViewModel.Actions.Action.UpdateLoader) action).isLoading()) {
                this.showProgress();
            } else {
                this.hideProgress();
            }
        }
        else if (action instanceof BaseViewModel.Actions.Action.UpdateViewWithFeeSettings) {
            // Completion is signalled through onFinished before the fee settings model is
            // delivered.
            this.onFinished();
            this.onFeeSettingsLoaded(((BaseViewModel.Actions.Action.UpdateViewWithFeeSettings) action).model());
        }
        else if (action instanceof BaseViewModel.Actions.Action.UpdateViewWithRefresh) {
            this.onRefresh();
        }
        else if (action instanceof BaseViewModel.Actions.Action.UpdateViewWithLead) {
            CreateLeadResponse response = ((BaseViewModel.Actions.Action.UpdateViewWithLead) action).response();
            // A null lead response is dropped here, because handleLeadResponse reads its data
            // without a null check.
            if (response != null) this.handleLeadResponse(response);
        }
        else if (action instanceof BaseViewModel.Actions.Action.OnEventHandled) {
            this.onEventHandled();
        }
        else if (action instanceof BaseViewModel.Actions.Action.SaveBlockedPackages) {
            this.saveBlockedPackages(((BaseViewModel.Actions.Action.SaveBlockedPackages) action).packages());
        }
        else if (action instanceof BaseViewModel.Actions.Action.ShowMessage) {
            this.showMessage(((BaseViewModel.Actions.Action.ShowMessage) action).message());
        }
        else if (action instanceof BaseViewModel.Actions.Action.UpdateViewWithGlobalSocketEvent) {
            this.onSocketEvent(((BaseViewModel.Actions.Action.UpdateViewWithGlobalSocketEvent) action).GSE());
        }
        else Timber.w("WARNING: Unrecognised Action Received in BaseActivity");
    };

    @Inject
    public DataManager dataManager;

    @Inject
    public SchedulerProvider schedulerProvider;

    @Inject
    public BasePresenter<MvpView> basePresenter;

    @Inject
    public UxCamHelper uxCamHelper;

    @Inject
    public ViewModelProvider.Factory viewModelFactory;

    /**
     * Subclasses return their view model here. The default null makes subscribeToActions skip
     * observing.
     */
    public BaseViewModel getComponent() {
        return null;
    }

    static {
        // Runs once when the class loads. It enables AppCompat's loading of vector drawables from
        // resources for every subclass.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /*
        Detect whether the app is being tested on emulator or not
     */
    @SuppressLint("HardwareIds")
    public static boolean isEmulator(Context mContext) {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Any single match counts. A null ANDROID_ID also counts. The last pair needs both brand
        // and device to start with generic, because && binds tighter than ||, so a generic brand
        // with a device named x86 does not match.
        return "sdk".equals(Build.PRODUCT)
                || "google_sdk".equals(Build.PRODUCT)
                || androidId == null
                || Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic");
    }


    /*
        Detect whether the device is rooted or not
     */
    public static boolean isRooted(Context mContext) {
        boolean emulator = isEmulator(mContext);

        // get from build info
        String buildTags = android.os.Build.TAGS;
        // The test-keys tag counts only on a non-emulator.
        if (!emulator && buildTags != null && buildTags.contains("test-keys")) {
            return true;
        }

        // check if /system/app/Superuser.apk is present
        if (new File("/system/app/Superuser.apk").exists()) {
            // The Superuser.apk file counts on any device, emulator or not.
            return true;
        }

        // check if /system/xbin/su is present
        File file = new File("/system/xbin/su");
        // The su binary counts only on a non-emulator. Otherwise the device is treated as not
        // rooted.
        return !emulator && file.exists();
    }

    public static boolean isBlueStacks() {
        // Looks for a windows/BstSharedFolder directory on external storage. Its presence alone is
        // treated as BlueStacks.
        File blueStackFile = new File(Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder");
        if (blueStackFile.exists()) {
            return true;
        }
        return false;
    }

    /**
     * Called from each onResume, replacing the field each time. onPause disposes it, so only the
     * activity in front posts deeplinks. Other event types are ignored, and errors are logged with
     * only their message.
     */
    public final void subscribeToEventBusSecondary() {
        eventBusSecondaryDisposable = ((ValmeraApplication) getApplicationContext())
                .getEventBusSecondary()
                .toObservable()
                .subscribe(
                        event -> {
                            if (event instanceof DeeplinkEvent) {
                                sendDeeplink(((DeeplinkEvent) event).model());
                            }
                        },
                        throwable -> ErrorLogger.logException(new Exception(throwable.getMessage()))
                );
    }

    /**
     * Registers actionConsumer on the view model's actions, with this activity as the lifecycle
     * owner. Nothing is observed when getComponent returns null.
     */
    public final void subscribeToActions() {
        BaseViewModel component = getComponent();
        if (component != null) component.getActions().observe(this, actionConsumer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Component for DI
        // Dagger
        DaggerActivityComponent.Builder builder = DaggerActivityComponent.builder();
        // The activity module receives this activity, and the application component supplies the
        // app-wide bindings. inject must run before anything reads dataManager, as the UxCam check
        // at the end of onCreate does.
        builder.activityModule(new ActivityModule(this));
        builder.appComponent(((ValmeraApplication) getApplication()).getAppComponent());
        activityComponent = builder.build();
        activityComponent.inject(this);

        //Set status bar color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        ) {
            // setStatusBarColor takes effect only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
            // FLAG_TRANSLUCENT_STATUS cleared, so both flag calls come first.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));

        }
        //Parent View
        setParentView((ViewGroup) getRootView());


        // Subscribe to Logout Callbacks
        eventBusPrimaryDisposable = ((ValmeraApplication) getApplicationContext())
                .getEventBusPrimary()
                .toObservable()
                .subscribe(
                        event -> {
                            // This subscription lasts until onDestroy, so every created
                            // BaseActivity in the back stack reacts to a logout, each one once.
                            // The reaction opens SettingsActivity with a PARAM_LOG_OUT extra.
                            if (event instanceof LogoutEvent && !logoutHandled) {
                                logoutHandled = true;
                                Intent intent = new Intent(BaseActivity.this, SettingsActivity.class);
                                intent.putExtra("PARAM_LOG_OUT", "");
                                startActivity(intent);
                            }
                        },
                        throwable -> ErrorLogger.logException(new Exception(throwable.getMessage()))
                );

        // Shows a non-cancellable dialog whose only button finishes the activity. The rest of
        // onCreate still runs, so UxCam may start before the user taps the button.
        if (isDeviceCompromised()) {
            new AlertDialog.Builder(this)
                    .setTitle("Warning!")
                    .setMessage("This app don't work with emulator or rooted device.")
                    .setCancelable(false)
                    .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create().show();
        }
        // UxCam starts only when the stored flag equals the value of YesNo.YES.
        if (dataManager.getUxCamEnabled() == YesNo.YES.getValue()) {
            initUxCam();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the view bindings passed to setUnbinder. The secondary and deeplink
        // subscriptions were already released in onPause.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (eventBusPrimaryDisposable != null && !eventBusPrimaryDisposable
                .isDisposed()) eventBusPrimaryDisposable.dispose();
        super.onDestroy();
    }

    @Override
    public void hideKeyboard() {
        // Needs the focused view for its window token. When nothing has focus, it does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void showKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Makes only an implicit request to show the keyboard, and only for the focused view.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // Cancels rather than dismisses, so any cancel listener on the dialog runs. The field
            // keeps the old instance.
            progressDialog.cancel();
        }
    }

    @Override
    public boolean isNetworkAvailable() {
        return NetworkUtils.isConnected(getApplicationContext());
    }

    @Override
    public void navigateToLogin() {
        startActivity(LoginLandingActivity.LoginIntents.restartLoginIntent(this));
        // Finishes this screen after launching the login restart intent, so pressing back does not
        // return here.
        finish();
    }

    /**
     * This and the other empty hooks are called by actionConsumer. Subclasses override the ones
     * their view model emits.
     */
    @Override
    public void onBundleReceived(Bundle bundle, String message) {}

    @Override
    public void onError(String message) {
        // A null message falls back to the generic API error string. Either way the snackbar is
        // indefinite and has a DISMISS button.
        if (message != null) {
            showSnackbar(message, true);
        }
        else {
            showSnackbar(getString(R.string.api_default_error), true);
        }
    }

    @Override
    public void onEventHandled() {}

    @Override
    public void onFeeSettingsLoaded(FeeSettingsModel model) {}

    @Override
    public void onFinished() {}

    @Override
    public void onNewIntent(Intent intent) {
        // Reports the new intent's extras to CleverTap as a notification click. Any exception,
        // including one from a null intent, is logged and does not stop super.onNewIntent.
        try {
            CleverTapAPI.getDefaultInstance(this).pushNotificationClickedEvent(intent.getExtras());
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops deeplink handling while this screen is not in front, and onResume subscribes
        // again. An in-flight deeplink post is also disposed, so its result is never observed.
        if (eventBusSecondaryDisposable != null && !eventBusSecondaryDisposable.isDisposed()) {
            eventBusSecondaryDisposable.dispose();
        }
        if (deeplinkDisposable != null && !deeplinkDisposable.isDisposed()) {
            deeplinkDisposable.dispose();
        }
    }

    @Override
    public void onRefresh() {}

    @Override
    public void onRefreshed() {}

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to PermissionManager, which drives the callback set up in
        // requestPermissions.
        PermissionManager.handleResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Subscribe to deeplink events
        subscribeToEventBusSecondary();
        // Subscribe to actions
        subscribeToActions();
    }

    public void onRetry() {

    }

    @Override
    public void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Removes every notification this app currently shows.
            notificationManager.cancelAll();
        }
    }

    @Override
    public void showProgress() {
        // Cancels any dialog already showing before creating a new one, so repeated calls do not
        // stack dialogs tracked by this field.
        hideProgress();
        progressDialog = ErrorLogger.createProgressDialog(this);
    }

    @Override
    public Context getContext() {
        // Returns the application context rather than this activity.
        return getApplicationContext();
    }

    @Override
    public void showMessage(String message) {
        ErrorLogger.showMessage(this, getRootView(), message);
    }

    @Override
    public Application getApplicationInstance() {
        return getApplication();
    }

    /**
     * Delegates to ImageLoader with parentView. Before setParentView is called, it only logs.
     */
    public void disableTouch() {
        if (this.parentView != null) {
            ImageLoader.setTouchEnabled(parentView, false);
        } else {
            AppLog.log("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public void enableTouch() {
        if (this.parentView != null) {
            ImageLoader.setTouchEnabled(parentView, true);
        } else {
            AppLog.log("call setParentView() before using enable/disableTouch() methods");
        }
    }

    public ActivityComponent getActivityComponent() {
        return activityComponent;
    }

    public String getAccessToken() {
        return dataManager.getAccessToken();
    }

    /** What this screen reports about itself; null when it reports nothing. */
    public ScreenInfo getScreenInfo() {
        return null;
    }

    @Override
    public void resumeDownloads() {
        ((ValmeraApplication) getApplication()).resumeDownloads();
    }

    /**
     * The content frame that holds the layout. It anchors snackbars and messages and is the
     * default parentView.
     */
    public final View getRootView() {
        return findViewById(android.R.id.content);
    }

    @Override
    public void showError(int resId) {
        onError(getString(resId));
    }

    public void dismissAlertDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    public void dismissSnackbar() {
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    @Override
    public Integer getOrgId() {
        // Parses the organisation id string resource. A non-numeric value throws
        // NumberFormatException.
        return Integer.valueOf(getString(R.string.valmera_org_id));
    }

    public boolean isAdbEnabled() {
        // True only on API 17 and above when the ADB setting equals the value of YesNo.YES. A
        // missing setting reads as 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && Settings.Secure.getInt
                (getContentResolver(), Settings.Global.ADB_ENABLED, 0) == YesNo.YES.getValue();
    }

    public boolean isDeviceCompromised() {
        // The checks short-circuit in order, so the root and BlueStacks file checks run only when
        // the earlier checks return false.
        return (isEmulator(this) || isRooted(this) || isBlueStacks());
    }

    @Override
    public boolean isLoading() {
        return progressDialog != null && progressDialog.isShowing();
    }

    @Override
    public void showMessage(int resId) {
        showMessage(getString(resId));
    }

    @Override
    public void showToast(int resId) {
        showToast(getString(resId));
    }

    @Override
    public void showToast(String message) {
        ErrorLogger.showToast(this, message);
    }

    /**
     * Receives true only when every requested permission was granted. It receives false when the
     * user declines the explanation dialog.
     */
    public void onPermissionGranted(int requestCode, boolean isAllGranted) {

    }

    public void onPermissionsResult(int requestCode, ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied, ArrayList<PermissionEnum> permanentlyDenied, ArrayList<PermissionEnum> all) {

    }

    @Override
    public void saveBlockedPackages(ArrayList<String> packages) {
        // Stores the list as one JSON array string under the key packages in the private
        // blocked_packages preferences, replacing any earlier list. apply writes asynchronously.
        SharedPreferences sharedPrefs = getSharedPreferences("blocked_packages", MODE_PRIVATE);
        String json = new Gson().toJson(packages);
        sharedPrefs.edit().putString("packages", json).apply();
    }

    /** Closes the developer-options dialog once playback may go on. */
    public void onPlaybackAllowed() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /** The packages the server blocks during playback; screens that play video check them. */
    public void onBlockedPackagesFetched(ArrayList<String> blockedPackages) {
    }

    public void showDeveloperSettingsDialog() {
        // Builds the dialog once and reuses it, and shows it only when it is not already showing,
        // so repeated calls never stack dialogs. Because alertDialog is shared, any dialog it
        // already holds is the one shown.
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setTitle("Alert!")
                    .setMessage(R.string.label_content_dialog)
                    .setPositiveButton("Go To Setting", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the system developer settings and finishes this screen, so the
                            // user returns to a fresh instance.
                            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
                            finish();
                        }
                    }).create();
        }
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    public void initUxCam() {
        // Initialises the helper, then starts it with this activity.
        uxCamHelper.initialize();
        uxCamHelper.start(this);
    }

    public final void sendDeeplink(DeeplinkModel model) {
        // Posts the deeplink on the io scheduler and ignores both the result and any error. The
        // disposable is kept so that onPause can cancel it, and a second call overwrites the
        // field.
        deeplinkDisposable = dataManager
                .postDeeplink(dataManager.getAccessToken(), buildDeeplinkParams(model))
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(new Consumer<BaseResponseModel>() {
                    @Override
                    public void accept(BaseResponseModel baseResponseModel) {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Do nothing
                    }
                });
    }

    public void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    public void setParentView(ViewGroup parentView) {
        this.parentView = parentView;
    }

    public void showSnackbar(int resId, boolean shouldShowButton) {
        showSnackbar(getString(resId), shouldShowButton);
    }

    public void showSnackbar(String message, boolean shouldShowButton) {
        // Dismisses the previous snackbar first so that only one is tracked. LENGTH_INDEFINITE
        // keeps a snackbar up until it is dismissed, so one without the button stays until the
        // next showSnackbar or dismissSnackbar call.
        dismissSnackbar();
        this.snackbar = Snackbar.make(getRootView(), message, Snackbar.LENGTH_INDEFINITE);
        if (shouldShowButton) {
            this.snackbar.setAction("DISMISS", v -> dismissSnackbar());
        }
        snackbar.show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(final int requestCode, final PermissionEnum... permissions) {
        // Builds explanation entries only for permissions not yet granted, then shows the dialog
        // whatever the list holds. For example, with CAMERA granted and RECORD_AUDIO missing, the
        // dialog lists one Microphone entry. A positive tap still asks the system for every
        // permission passed in.
        ArrayList<Permissions> missingPermissions = new ArrayList<>();
        for (PermissionEnum p : permissions) {
            if (!hasPermission(p.toString())) {
                // Read and write access for contacts, storage and SMS each map to a single
                // labelled entry. Permissions not listed here add no entry, but they are still
                // requested on a positive tap.
                switch (p) {
                    case CAMERA:
                        missingPermissions.add(new Permissions(PermissionEnum.CAMERA, "Camera Permission", "To take and send photos and videos as attachments and to update profile picture", R.drawable.ic_camera_perm));
                        break;
                    case READ_CONTACTS:
                    case WRITE_CONTACTS:
                        missingPermissions.add(new Permissions(PermissionEnum.WRITE_CONTACTS, "Contact Permission", "To help us connect you with students, parents and tutors for a better teaching and learning experience", R.drawable.ic_contact_perm));
                        break;
                    case RECORD_AUDIO:
                        missingPermissions.add(new Permissions(PermissionEnum.RECORD_AUDIO, "Microphone Permission", "To send audio recordings and voice notes, and to exchange audio during live class", R.drawable.ic_mic_perm));
                        break;
                    case READ_EXTERNAL_STORAGE:
                    case WRITE_EXTERNAL_STORAGE:
                        missingPermissions.add(new Permissions(PermissionEnum.READ_EXTERNAL_STORAGE, "Storage Permission", "To share file attachments as assignments, announcements and study material", R.drawable.ic_storage_perm));
                        break;
                    case RECEIVE_SMS:
                    case SEND_SMS:
                        missingPermissions.add(new Permissions(PermissionEnum.SEND_SMS, "SMS Permission", "To help you communicate with students, parents and tutors via text SMS", R.drawable.ic_message_perm));
                        break;
                }
            }
        }

        new PermissionDialog(this, "Enable Permissions", missingPermissions, new PermissionDialog.Callback() {
            @Override
            public void onNegativeClick() {
                onPermissionGranted(requestCode, false);
            }

            @Override
            public void onPositiveClick() {
                // Below API 23 the positive button does nothing and no result hook fires.
                // hasPermission already reports every permission as granted there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    final PermissionManager pgr = PermissionManager.Builder();
                    pgr.permission(permissions);
                    pgr.callback((granted, denied, permanentlyDenied, all) -> {
                        // All granted means the granted list is the same size as the full list.
                        // For example, 2 granted out of 3 gives false.
                        onPermissionGranted(requestCode, granted.size() == all.size());
                        onPermissionsResult(requestCode, granted, denied, permanentlyDenied, all);
                    });
                    pgr.ask(BaseActivity.this);
                }
            }
        }).show();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean hasPermission(final String permission) {
        // True on any device below API 23. Otherwise it asks PermissionUtils about the enum mapped
        // from the manifest permission string.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || PermissionUtils.isGranted(this,
                PermissionEnum.fromManifestPermission(permission));
    }

    @Override
    public void handleLeadResponse(CreateLeadResponse response) {
        // Opens the lead link with whichever app handles the URI. A missing data block or an empty
        // link shows a toast instead.
        if (response.getData() != null && !TextUtils.isEmpty(response.getData().getLead_link())) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(response.getData().getLead_link())));
        }
        else showToast("Invalid lead link!");
    }

    public final JsonObject buildDeeplinkParams(DeeplinkModel model) {
        // Nests the screen, the three params and the tracking value in one object under a single
        // deeplink key, as in {"deeplink":{"screen":…,"paramOne":…}}. A null value from the model
        // is added as JSON null.
        JsonObject deeplinkObj = new JsonObject(); //actual deeplink as value to a deeplink key
        deeplinkObj.addProperty("screen", model.getScreen());

        deeplinkObj.addProperty("paramOne", model.getParamOne());
        deeplinkObj.addProperty("paramTwo", model.getParamTwo());
        deeplinkObj.addProperty("paramThree", model.getParamThree());
        deeplinkObj.addProperty("paramTracking",model.getParamTracking());


        JsonObject jsonObject = new JsonObject();
        jsonObject.add("deeplink", deeplinkObj);

        return jsonObject;
    }

    @Override
    public void onSocketEvent(GlobalSocketEvent GSE) {
        // By default it only logs at verbose level. Screens that react to global socket events
        // override it.
        Timber.v("GSE received");
    }
}
