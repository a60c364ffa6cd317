/*
 * Sets up process-wide state when the app starts: third-party analytics, messaging and push SDKs,
 * two plain event buses, two socket event buses, the dependency graph that fills the injected
 * fields, and the global image loader. After injection it loads stored session data and opens the
 * chat socket when a user is logged in. The offline-video pieces (database provider, download
 * cache, download manager, tracked download helper) are built lazily on first request and kept in
 * fields, so every later caller gets the same instances. The class is also the CleverTap
 * push-click listener, turning each click payload into a tracking event sent through the data
 * manager.
 */
package co.valmera.app;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDex;

import co.valmera.app.data.model.chatV2.events.SocketEventRxBus;
import co.valmera.llp.R;

import com.clevertap.android.sdk.ActivityLifecycleCallback;
import com.clevertap.android.sdk.CTPushNotificationListener;
import com.clevertap.android.sdk.CleverTapAPI;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.RenderersFactory;
import com.google.android.exoplayer2.database.DatabaseProvider;
import com.google.android.exoplayer2.database.ExoDatabaseProvider;
import com.google.android.exoplayer2.offline.ActionFileUpgradeUtil;
import com.google.android.exoplayer2.offline.DefaultDownloadIndex;
import com.google.android.exoplayer2.offline.DefaultDownloaderFactory;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.ui.DownloadNotificationHelper;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.surveymonkey.surveymonkeyandroidsdk.SMFeedbackFragment;

import io.intercom.android.sdk.Intercom;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.DataManager;
import co.valmera.app.data.helper.notification.NotificationHelper;
import co.valmera.app.data.analytics.uxcam.UxCamHelper;
import co.valmera.app.di.component.AppComponent;
import co.valmera.app.di.component.DaggerAppComponent;
import co.valmera.app.di.module.AppModule;
import co.valmera.app.event.bus.EventBus;
import co.valmera.app.ui.common.chat.ChatSocketManager;
import co.valmera.app.ui.feature.video.download.TrackedDownloadHelper;
import co.valmera.app.data.analytics.EventTracker;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.AppLog;
import co.valmera.app.utils.IntercomConfig;
import co.valmera.app.utils.rx.SchedulerProvider;

import org.json.JSONObject;

import timber.log.Timber;

public class ValmeraApplication extends Application implements CTPushNotificationListener {

    public static final String TAG = ValmeraApplication.class.getSimpleName();
    /**
     * Set in onCreate; static helpers such as getAndroidId dereference it, so they throw a
     * NullPointerException if called before the application is created.
     */
    public static Context appContext;
    /**
     * Id of the chat screen currently open, or -1 when none; the push service drops a chat
     * notification whose chat id matches it.
     */
    public static int activeChatId = -1;
    public static boolean isAppInForeground = true;

    public static String orgCode = null;
    public static SMFeedbackFragment feedbackFragment = null;

    public static boolean isAnalyticsEnabled = true;
    public static boolean isPushEnabled = true;
    public static boolean isCrashReportingEnabled = true;
    public static String appOpenEventName = "APP_OPEN";
    public static boolean isNetworkMonitoringEnabled = true;


    @Inject
    public DataManager dataManager;

    @Inject
    public ChatSocketManager userSessionHelper;

    @Inject
    public EventTracker eventTracker;

    @Inject
    public SchedulerProvider schedulerProvider;

    @Inject
    public UxCamHelper pushRepository;

    @Inject
    public NotificationHelper notificationHelper;

    public EventBus eventBusPrimary;
    public EventBus eventBusSecondary;
    public SocketEventRxBus socketEventBus;
    public SocketEventRxBus socketEventBusSecondary;
    public AppComponent appComponent;
    /**
     * Created together with downloadManager in initPlayerComponents, so it is null until a
     * download getter or resumeDownloads first runs.
     */
    public TrackedDownloadHelper playerManager;

    /**
     * Cached result of getDownloadsBaseDir, resolved once per process.
     */
    public File externalFilesDir;
    public String exoUserAgent;
    public DownloadManager downloadManager;
    public DownloadNotificationHelper downloadNotificationHelper;
    public DatabaseProvider databaseProvider;
    /**
     * The single SimpleCache used for downloads and playback; getDownloadCache explains why only
     * one instance may exist.
     */
    public Cache downloadCache;

    static {
        // Lets AppCompat load vector drawables from resources on older platforms; done in a static
        // initializer so it is in effect before any view is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public int activityCount;
    public boolean isInitialized = true;


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Loads the secondary dex files on platforms without native multidex support, so classes
        // in them are reachable by the time onCreate runs.
        MultiDex.install(this);
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Wraps HTTP and local URIs in the shared download cache through the two-argument
     * CacheDataSourceFactory constructor, which both reads from the cache and writes fetched data
     * into it.
     */
    public DataSource.Factory buildCacheDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(this, createHttpDataSourceFactory());
        return new CacheDataSourceFactory(getDownloadCache(), upstreamFactory);
    }


    /**
     * Same upstream as buildCacheDataSourceFactory but built through createCacheDataSourceFactory,
     * so cache handling differs; this is the factory handed to the tracked download helper.
     */
    public DataSource.Factory buildDataSourceFactory() {
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(this, createHttpDataSourceFactory());
        return createCacheDataSourceFactory(upstreamFactory, getDownloadCache());
    }

    public RenderersFactory createRenderersFactory(boolean preferExtensionDecoders) {
        // Because isTestMode returns false here, extension renderers are always OFF; the PREFER or
        // ON choice only matters if a subclass overrides isTestMode.
        @DefaultRenderersFactory.ExtensionRendererMode
        int extensionRendererMode =
                isTestMode()
                        ? (preferExtensionDecoders
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
        return new DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode);
    }

    public HttpDataSource.Factory createHttpDataSourceFactory() {
        // Uses exoUserAgent, which onCreate assigns before any download or playback component is
        // built.
        return new DefaultHttpDataSourceFactory(exoUserAgent);
    }

    public boolean isTestMode() {
        return false;
    }

    public EventBus getEventBusPrimary() {
        return eventBusPrimary;
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public static CacheDataSourceFactory createCacheDataSourceFactory(DataSource.Factory upstreamFactory, Cache cache) {
        // Cached spans are read through FileDataSource; with no write sink factory, data fetched
        // from upstream is not written back into the cache; flags are 2 and there is no event
        // listener.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSource.Factory(), null, 2, null);
    }

    public final DatabaseProvider getDatabaseProvider() {

        // Lazy and unsynchronized itself, but in this class it is only reached from
        // getDownloadCache and initPlayerComponents, which both hold the instance lock.
        if (databaseProvider == null) {
            databaseProvider = new ExoDatabaseProvider(this);
        }
        return databaseProvider;
    }

    public EventBus getEventBusSecondary() {
        return eventBusSecondary;
    }

    public synchronized Cache getDownloadCache() {
        // SimpleCache locks its directory and a second instance on the same folder fails, so the
        // cache is created once under this method's lock and then reused.
        if (downloadCache == null) {
            // Content lives in a downloads folder under the base dir, for example <external files
            // dir>/downloads, or the internal files dir when external storage is missing.
            File downloadContentDirectory = new File(getDownloadsBaseDir(), "downloads");
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor(), getDatabaseProvider());
        }
        return downloadCache;
    }

    public final File getDownloadsBaseDir() {
        if (externalFilesDir == null) {
            // getExternalFilesDir returns null when shared storage is unavailable; the internal
            // files dir is then used, and whichever is chosen is cached for the rest of the
            // process.
            externalFilesDir = getExternalFilesDir(null);
            if (externalFilesDir == null) {
                externalFilesDir = getFilesDir();
            }
        }
        return externalFilesDir;
    }

    public DownloadManager getDownloadManager() {
        // Builds the download stack on first use so callers never get a null manager.
        initPlayerComponents();
        return downloadManager;
    }

    public DownloadNotificationHelper getDownloadNotificationHelper() {
        if (downloadNotificationHelper == null) {
            downloadNotificationHelper = new DownloadNotificationHelper(this, "offline_download_channel");
        }
        return downloadNotificationHelper;
    }

    public TrackedDownloadHelper getPlayerManager() {
        initPlayerComponents();
        return playerManager;
    }

    public void resumeDownloads() {
        // Ensures playerManager exists before resume; initPlayerComponents is a no-op once built.
        if (playerManager == null)
            initPlayerComponents();
        playerManager.resume();
    }

    public long getDownloadCacheSpace() {
        // Reports 0 instead of creating the cache when nothing has touched it yet.
        if (this.downloadCache != null) {
            return this.downloadCache.getCacheSpace();
        }
        return 0L;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    public SocketEventRxBus getSocketEventBusSecondary() {
        return socketEventBusSecondary;
    }

    public EventTracker getEventTracker() {
        return eventTracker;
    }

    public SocketEventRxBus getSocketEventBus() {
        return socketEventBus;
    }

    public ChatSocketManager getUserSessionHelper() {
        return userSessionHelper;
    }

    public UxCamHelper getPushRepository() {
        return pushRepository;
    }

    @Override
    public void onCreate() {

        CleverTapAPI.changeCredentials(
                "YOUR_CLEVERTAP_ACCOUNT_ID",
                "YOUR_CLEVERTAP_TOKEN");

        ActivityLifecycleCallback.register(this);

        super.onCreate();
        // Assigned straight after super.onCreate so static helpers work for the rest of startup.
        appContext = this;
        final String orgId = getResources().getString(R.string.valmera_org_id);
        final String appId = Integer.toString(113678);
        // The Facebook SDK is initialized and auto event logging enabled only when the org id
        // resource equals this fixed id; for any other org id, auto logging is switched off and
        // the SDK is not explicitly initialized here.
        if (orgId.equals(appId)) {
            FacebookSdk.sdkInitialize(getApplicationContext());
            AppEventsLogger.activateApp(this);
            FacebookSdk.setAutoLogAppEventsEnabled(true);
        } else {
            FacebookSdk.setAutoLogAppEventsEnabled(false);
        }

        GoogleAnalytics.getInstance(this);

        // User agent sent with every ExoPlayer HTTP request made through
        // createHttpDataSourceFactory.
        exoUserAgent = Util.getUserAgent(this, "ExoPlayerDemo");
        // The buses exist before the component is built, so anything that obtains them from this
        // application during injection already gets non-null instances.
        eventBusPrimary = new EventBus();
        eventBusSecondary = new EventBus();
        socketEventBus = new SocketEventRxBus();
        socketEventBusSecondary = new SocketEventRxBus();

        Intercom.initialize(this, IntercomConfig.getApiKey(), IntercomConfig.getAppId());

        // Init DI
        appComponent = DaggerAppComponent.builder()
                .appModule(new AppModule(this))
                .build();

        // Fills the @Inject fields; every later step that uses dataManager, userSessionHelper or
        // schedulerProvider depends on this having run.
        appComponent.inject(this);

        orgCode = getString(R.string.valmera_org_code);

        AppLog.init();
        // Configures the global ImageLoader; the push service calls loadImageSync on it, which
        // needs this configuration in place first.
        initImageLoader();


        CleverTapAPI clevertapDefaultInstance = ActivityTracker.getInstance().initCleverTap(this);
        if (clevertapDefaultInstance != null) {
            // Routes CleverTap push clicks to onNotificationClickedPayloadReceived; skipped when
            // no CleverTap instance was created.
            clevertapDefaultInstance.setCTPushNotificationListener(this);
        }

        // Stored session data is loaded before the login mode and access token are read.
        dataManager.load();
        if (dataManager.getLoginMode() == AppConstants.LoginMode.MODE_LOGGED_IN.getType()) {
            // Only a logged-in user gets a socket connection at startup, using the stored access
            // token.
            userSessionHelper.connect(dataManager.getAccessToken());
        }

        m.r.a.p_2.a(this);
    }

    public final synchronized void initPlayerComponents() {

        // downloadManager doubles as the built-once flag, and the method lock keeps two threads
        // from building two managers.
        if (downloadManager == null) {
            DefaultDownloadIndex downloadIndex = new DefaultDownloadIndex(getDatabaseProvider());
            // Legacy action files are merged into the index before the DownloadManager is created,
            // so the manager starts with those downloads; entries from tracked_actions are
            // recorded as already completed.
            upgradeActionFile("actions", downloadIndex, false);
            upgradeActionFile("tracked_actions", downloadIndex, true);
            // Downloaders write into the same cache that playback factories read from.
            DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(getDownloadCache(), createHttpDataSourceFactory());
            downloadManager = new DownloadManager(this, downloadIndex, new DefaultDownloaderFactory(downloaderConstructorHelper));
            playerManager = new TrackedDownloadHelper(this, buildDataSourceFactory(), downloadManager);
        }

    }

    public final void upgradeActionFile(String fileName, DefaultDownloadIndex downloadIndex, boolean addNewDownloadsAsCompleted) {
        try {
            // The action file is deleted after upgrading and also on failure, so a broken file is
            // not retried on the next start.
            ActionFileUpgradeUtil.upgradeAndDelete(new File(getDownloadsBaseDir(), fileName), /* downloadIdProvider= */ null, downloadIndex, /* deleteOnFailure= */ true, addNewDownloadsAsCompleted);
        } catch (IOException e) {
            // A failure is only logged; the download stack is still built without that file's
            // entries.
            Log.e(TAG, "Failed to upgrade action file: " + fileName, e);
        }
    }

    public final void initImageLoader() {

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
        // the cost of transparency; EXACTLY_STRETCHED scales to the target size, enlarging if
        // needed.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();

        // Three worker threads; LIFO loads the most recently requested image first; only one size
        // per image URI is kept in memory; disk file names come from the URI hash code.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .threadPoolSize(3)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(options)
                .build();

        ImageLoader.getInstance().init(config);
    }

    @Override
    public void onNotificationClickedPayloadReceived(HashMap<String, Object> payload) {

        Timber.d("Clevertap Received Click: \n" + payload);
        JsonObject jsonObject = new JsonObject();
        JSONObject jsonPayload = new JSONObject();
        // A click payload without eventMetadata leaves jsonPayload empty, so source falls back to
        // "unknown".
        String metaData = (String) payload.get("eventMetadata");

        try {

            if (metaData != null) {
                jsonPayload = new JSONObject(metaData);
            }

            String source = jsonPayload.optString("source", "unknown");

            // These user and org fields replace any keys of the same name that came in the
            // metadata.
            jsonPayload.put("userId", dataManager.getUserId());
            jsonPayload.put("orgId", getString(R.string.valmera_org_id));
            jsonPayload.put("orgCode", orgCode);
            jsonPayload.put("userType", dataManager.getUserType());

            jsonObject.addProperty("index", "notifications");
            jsonObject.addProperty("type", "clicked");
            jsonObject.addProperty("source", source);

            // The org.json object is re-parsed into a Gson tree because trackEvent takes a Gson
            // JsonObject.
            jsonObject.add("payload", new JsonParser().parse(jsonPayload.toString()));

        } catch (Exception e) {
            e.printStackTrace();
            Timber.e(e);
        }

        // Held in an array so the callbacks can dispose their own subscription
        Disposable[] disposable = new Disposable[1];
        // The call runs on the io scheduler and delivers to the ui scheduler; both callbacks only
        // log and then dispose.
        disposable[0] = dataManager.trackEvent(jsonObject)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe(baseResponseModel -> {
                    Timber.d("Tracking Response: ", baseResponseModel);

                    disposable[0].dispose();
                }, throwable -> {
                    Timber.e("Tracking Error: ", throwable);

                    disposable[0].dispose();
                });
    }
}
