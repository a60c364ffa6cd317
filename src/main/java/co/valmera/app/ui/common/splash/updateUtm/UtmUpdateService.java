/*
 * Runs UTM work on a background thread as a foreground service, handling one intent at a time.
 * onCreate puts the service in the foreground before any intent arrives. Each onHandleIntent then
 * injects and attaches a presenter and routes by action, either to posting UTM data or to saving
 * the string passed in PARAM_UTM_DATA. onDestroy detaches the presenter.
 */
package co.valmera.app.ui.common.splash.updateUtm;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import co.valmera.app.ValmeraApplication;

import androidx.core.app.NotificationCompat;

import javax.inject.Inject;

import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.ui.common.splash.updateUtm.UtmPresenter;

public class UtmUpdateService extends IntentService {

    private static final int FOREGROUND_ID = 111;
    private static final String UPDATE_NOTIFICATION_ID = "UPDATE_SERVICE_NOTIFICATION_ID";


    @Inject
    public UtmPresenter presenter;


    public UtmUpdateService() {
        super("UtmUpdateService");
        // With redelivery on, an intent whose handling had not finished when the process died is
        // delivered again, so one request may post or save more than once.
        setIntentRedelivery(true);
    }

    public final void injectDependencies() {
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build().inject(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from API 26, so the channel is created only there; both
        // branches start the foreground with an empty notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "New Install";
            int importance = NotificationManager.IMPORTANCE_MIN;
            NotificationChannel channel = new NotificationChannel(UPDATE_NOTIFICATION_ID, name, importance);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, UPDATE_NOTIFICATION_ID).build());
        } else {
            startForeground(FOREGROUND_ID, new NotificationCompat.Builder(this, UPDATE_NOTIFICATION_ID).build());
        }

    }

    @Override
    public void onDestroy() {
        // presenter stays null when the service is destroyed before any intent was handled, hence
        // the check.
        if (presenter != null) presenter.onDetach();
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        injectDependencies();
        presenter.onAttach(this);

        try {
            // A null action makes this string switch throw NullPointerException, which the catch
            // below absorbs; an unknown action does nothing.
            switch (intent.getAction()) {
                case "ACTION_POST_UTM":
                    presenter.postUtm();
                    break;
                case "ACTION_SAVE_UTM":
                    String utmMap = intent.getStringExtra("PARAM_UTM_DATA");
                    presenter.saveUtm(utmMap);
                    break;
            }
        } catch (Exception e) {
            // Failures are logged, not rethrown, and only when they carry a non-empty message.
            if (!TextUtils.isEmpty(e.getMessage())) {
                Log.d("PARAM_UTM_DATA", e.getMessage());
            }
        }

    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
