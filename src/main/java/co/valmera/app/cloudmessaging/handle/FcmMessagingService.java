/*
 * Receives Firebase push messages and turns them into system notifications. For a logged-in user,
 * data messages go to the first handler that claims them: CleverTap, then Intercom, then
 * Freshchat, and otherwise the app's own builders, where NEW_PUSH payloads are parsed into a model
 * for showGenericNotification and any other type goes to showJsonNotification. With no user logged
 * in, only payloads marked isUserUnregistered "1" are shown. The pushData field is reset for each
 * message, filled while the notification is built, and passed to push-received tracking.
 * Dependencies come from the application's component, and a default high-importance channel is
 * created on O and later.
 */
package co.valmera.app.cloudmessaging.handle;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import co.valmera.app.ValmeraApplication;
import co.valmera.app.data.model.common.deeplink.DeeplinkModel;
import co.valmera.app.data.model.pushNotification.GenericPushModel;
import co.valmera.app.ui.common.deeplink.NotificationLandingActivity;
import co.valmera.llp.R;

import com.clevertap.android.sdk.CleverTapAPI;
import com.freshchat.consumer.sdk.Freshchat;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.intercom.android.sdk.push.IntercomPushClient;

import java.lang.reflect.Type;
import java.util.HashMap;

import javax.inject.Inject;

import co.valmera.app.data.analytics.ActionTracker;
import co.valmera.app.di.component.DaggerServiceComponent;
import co.valmera.app.di.module.SendNoticeModule;
import co.valmera.app.event.bus.PushDataManager;
import co.valmera.app.event.bus.UnauthorizedEvent;
import co.valmera.app.utils.ActivityTracker;
import co.valmera.app.utils.AppConstants;
import co.valmera.app.utils.DeeplinkRouter;
import co.valmera.app.utils.ErrorLogger;
import co.valmera.app.utils.StringUtils;

import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    /**
     * Per-message analytics map; onMessageReceived replaces it before either builder writes the
     * push type and title into it.
     */
    public HashMap<String, Object> pushData = null;
    @Inject
    public PushDataManager dataManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Dependencies come from the application's AppComponent, so ValmeraApplication.onCreate
        // must already have run.
        injectDependencies();
        dataManager.init(this);

        // Channels exist only from O on; the builders use this channel id on every version, and
        // older platforms ignore it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Default", id = "co.valmera.llp.notifications_default";
            createNotificationChannel(name, id);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        pushData = new HashMap<>();
        // Messages without data, or arriving while logged out, go to the else branch at the end.
        if (message.getData().size() > 0 && dataManager.isUserLoggedIn()) {
            DeeplinkRouter.setUserToken(dataManager.getUserSession().getToken());
            IntercomPushClient intercomClient = new IntercomPushClient();
            // Checks run in this order and the first match wins, so no message is handled by two
            // SDKs.
            if(ActivityTracker.getInstance().isCleverTapMessage(message)){
                dataManager.saveNotificationData(message.getData());
                CleverTapAPI.createNotification(getApplicationContext(), ActivityTracker.getInstance().getCleverTapBundle(message));
            } else if (intercomClient.isIntercomPush(message.getData())) {
                intercomClient.handlePush(getApplication(), message.getData());
            } else if (Freshchat.isFreshchatNotification(message)) {
                Freshchat.handleFcmMessage(this, message);
            } else {
                JSONObject jsonObject = new JSONObject(message.getData());
                // The type is recorded before branching so tracking sees it whichever builder
                // runs.
                pushData.put("pushType", jsonObject.optString("type"));

                if (jsonObject.optString("type").equals(AppConstants.NotificationType.NEW_PUSH.getValue())) {
                    Type pushType = new TypeToken<GenericPushModel>(){}.getType();
                    GenericPushModel pushModel = new Gson().fromJson(jsonObject.toString(), pushType);
                    pushModel.setTitleText(replaceTemplateVariables(pushModel.getTitleText()));
                    pushModel.setContentText(replaceTemplateVariables(pushModel.getContentText()));

                    // Non-promotional pushes are always stored and shown; promotional ones only
                    // when the organization has promotional notifications switched on, otherwise
                    // they are dropped without being saved.
                    if(pushModel.getIsPromotional() == AppConstants.YesNo.NO.getValue()){
                        dataManager.saveNotificationData(message.getData());
                        showGenericNotification(pushModel, jsonObject);
                    } else {
                        if(dataManager.getOrganization().getIsPromotionalNotificationsOn() == AppConstants.YesNo.YES.getValue()){
                            dataManager.saveNotificationData(message.getData());
                            showGenericNotification(pushModel, jsonObject);
                        }
                    }
                } else {
                    dataManager.saveNotificationData(message.getData());
                    showJsonNotification(jsonObject);
                }
            }
        } else{
            try {
                JSONObject jsonObject = new JSONObject(message.getData());

                // Logged-out users still get notices explicitly flagged for unregistered users;
                // any parse error is logged and nothing is shown.
                if(jsonObject.has("isUserUnregistered") && jsonObject.getString("isUserUnregistered").equals("1")){
                    dataManager.saveNotificationData(message.getData());
                    showJsonNotification(jsonObject);
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
            }
        }
    }

    public final String replaceTemplateVariables(String input) {
        // Each placeholder is replaced at every occurrence; for example "Hi {userName}, welcome to
        // {orgName}" gets the stored user name and organization name, and a null input is returned
        // as null.
        if(input == null) return null;
        if(input.contains("{userName}")){
            input = input.replace("{userName}", dataManager.getUser().getName());
        }

        if(input.contains("{orgName}")){
            input = input.replace("{orgName}", dataManager.getOrganization().getOrgName());
        }

        return input;
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Called when FCM issues a new registration token; the data manager sends the current
        // token on.
        dataManager.updatePushToken();
    }

    public final void injectDependencies() {
        // Builds a component on top of the application's AppComponent; the cast requires the
        // process's Application to be ValmeraApplication.
        DaggerServiceComponent.builder()
                .sendNoticeModule(new SendNoticeModule(this))
                .appComponent(((ValmeraApplication) getApplication()).getAppComponent())
                .build().inject(this);
    }

    public void showJsonNotification(JSONObject jsonObject) {
        JSONObject json = jsonObject;
        try {
            // A payload with authenticated "0" shows nothing and instead posts UnauthorizedEvent
            // on the primary bus.
            if (json.has("authenticated") && json.getString("authenticated").equals("0")) {
                ((ValmeraApplication) getApplicationContext()).getEventBusPrimary().post(new UnauthorizedEvent());
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                String pushType = json.optString("type");
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "co.valmera.llp.notifications_default");
                // A missing or empty title falls back to a default derived from the push type;
                // tracking stores the title before placeholders are replaced.
                if (TextUtils.isEmpty(json.optString("title"))) {
                    pushData.put("pushTitle", StringUtils.getDefaultTitle(pushType));
                    mBuilder.setContentTitle(replaceTemplateVariables(StringUtils.getDefaultTitle(pushType)));
                } else {
                    pushData.put("pushTitle", json.optString("title"));
                    mBuilder.setContentTitle(replaceTemplateVariables(json.optString("title")));
                }

                if (!TextUtils.isEmpty(json.optString("attachment-url"))) {
                    try {
                        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                        // Loads synchronously; FirebaseMessagingService delivers messages off the
                        // main thread, so this blocks only that worker.
                        Bitmap bitmap = ImageLoader.getInstance().loadImageSync(json.optString("attachment-url"));
                        bigPictureStyle.bigPicture(bitmap);
                        // A failed load returns null, so the text style is used instead of an
                        // empty picture.
                        if (bitmap == null) {
                            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                            bigTextStyle.bigText(replaceTemplateVariables(json.optString("message")));
                            mBuilder.setStyle(bigTextStyle);
                        } else {
                            if (!TextUtils.isEmpty(replaceTemplateVariables(json.optString("message")))) {
                                mBuilder.setContentText(replaceTemplateVariables(json.optString("message")));
                            }
                            mBuilder.setStyle(bigPictureStyle);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any error during the image load falls back to the same big-text style.
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(replaceTemplateVariables(json.optString("message")));
                        mBuilder.setStyle(bigTextStyle);
                    }
                } else {
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(replaceTemplateVariables(json.optString("message")));
                    mBuilder.setStyle(bigTextStyle);
                }

                mBuilder.setSmallIcon(getNotificationIcon());
                mBuilder.setAutoCancel(true);
                mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
                mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);


                if (jsonObject.has("deeplink") && jsonObject.getString("deeplink") != null) {
                    DeeplinkModel model = new Gson().fromJson(jsonObject.getString("deeplink"), DeeplinkModel.class);
                    if (model.getScreen() != null && model.getScreen().equalsIgnoreCase("CHAT_DETAILS")) {

                        try {
                            // id1 is compared with the open chat and id2 with the current user id;
                            // -1 marks a missing param, and when either is missing the
                            // notification is always shown.
                            int id1 = -1, id2 = -1;

                            if (model.getParamOne() != null) {
                                id1 = Integer.parseInt(model.getParamOne());
                            }

                            if (model.getParamTwo() != null) {
                                id2 = Integer.parseInt(model.getParamTwo());
                            }

                            // Skip the notification when that chat is open or it is meant for another user
                            if (id1 != -1 && id2 != -1) {
                                // For example, with chat 42 open and paramOne "42" nothing is
                                // shown; with paramTwo "7" while the user id is 9 it is also
                                // skipped.
                                if (ValmeraApplication.activeChatId == id1 || (dataManager.getUserId() != id2)) {
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            // A non-numeric param is logged and the notification is still shown.
                            ErrorLogger.log(e);
                        }
                    }
                }

                // The landing activity receives the whole payload as a JSON string.
                Intent intent = createLandingIntent(json.toString());

                // The current time, truncated to int, gives each PendingIntent its own request
                // code, so FLAG_UPDATE_CURRENT does not overwrite the extras of earlier
                // notifications.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                // The action button opens the same landing intent; it needs both the flag equal to
                // 1 and non-empty text.
                if (jsonObject.has("showActionButton") && jsonObject.getInt("showActionButton") == 1 &&
                        jsonObject.has("actionButtonText") && !TextUtils.isEmpty(jsonObject.getString("actionButtonText"))) {

                    mBuilder.addAction(R.drawable.ic_notification, jsonObject.getString("actionButtonText"), pendingIntent);
                }

                mBuilder.setContentIntent(pendingIntent);


                // On O and later sound and vibration come from the channel, so these
                // per-notification settings apply only below O.
                if (dataManager.isSoundEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                            "://" + getPackageName() + "/" + R.raw.mixkit_select_click_1109);
                    mBuilder.setSound(soundUri);
                }

                if (dataManager.isVibrationEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    // Pattern: start at once, vibrate for 100 ms.
                    long[] v = {0, 100};
                    mBuilder.setVibrate(v);
                }

                ActionTracker.Analytics.trackPushReceived(this, pushData);
                // A time-based id means each push adds a new notification instead of replacing the
                // previous one.
                notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
            }
        } catch (Exception exception) {
            ErrorLogger.log(exception);
        }
    }

    public final Intent createLandingIntent(String data) {
        Intent intent = new Intent(this, NotificationLandingActivity.class);
        intent.putExtra("param_json_object", data);
        // NEW_TASK is required to start an activity from a service context; CLEAR_TOP clears
        // activities above an existing landing activity in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public void clearUserSession() {
        // Wipes stored user data, then writes the org code back from resources so that value
        // survives the wipe.
        dataManager.clearUserData();
        dataManager.saveOrgCode(getString(R.string.valmera_org_code));
    }

    public void showGenericNotification(GenericPushModel pushModel, JSONObject jsonObject) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String name = "Default", id = "co.valmera.llp.notifications_default";
            // Creating a channel whose id already exists does not reset the user's settings for
            // it, so calling this per notification only refreshes its name.
            createNotificationChannel(name, id);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "co.valmera.llp.notifications_default");

            // Title and text were already templated in onMessageReceived, so they are used as they
            // are.
            pushData.put("pushTitle", pushModel.getTitleText());
            mBuilder.setContentTitle(pushModel.getTitleText());

            // Picture style only when the model asks for it and provides a URL; a null bitmap or a
            // load error falls back to big text, as in showJsonNotification.
            if (pushModel.getShowPicture() == AppConstants.YesNo.YES.getValue() && !TextUtils.isEmpty(pushModel.getPictureUrl())) {
                try {
                    NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                    Bitmap bitmap = ImageLoader.getInstance().loadImageSync(pushModel.getPictureUrl());

                    bigPictureStyle.bigPicture(bitmap);
                    if (bitmap == null) {
                        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                        bigTextStyle.bigText(pushModel.getContentText());
                        mBuilder.setStyle(bigTextStyle);
                    } else {
                        if (!TextUtils.isEmpty(pushModel.getContentText())) {
                            mBuilder.setContentText(pushModel.getContentText());
                        }

                        mBuilder.setStyle(bigPictureStyle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(pushModel.getContentText());
                    mBuilder.setStyle(bigTextStyle);
                }
            } else {
                NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                bigTextStyle.bigText(pushModel.getContentText());
                mBuilder.setStyle(bigTextStyle);
            }

            mBuilder.setSmallIcon(getNotificationIcon());
            mBuilder.setAutoCancel(true);
            mBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);

            Intent intent = createLandingIntent(jsonObject.toString());

            PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(pendingIntent);

            // Unlike showJsonNotification, the button flag here is compared against YesNo.YES and
            // needs non-empty button text.
            if (pushModel.getShowActionButton() == AppConstants.YesNo.YES.getValue() && !TextUtils.isEmpty(pushModel.getActionButtonText())) {
                mBuilder.addAction(R.drawable.ic_notification, pushModel.getActionButtonText(), pendingIntent);
            }

            if (dataManager.isSoundEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                        "://" + getPackageName() + "/" + R.raw.mixkit_select_click_1109);
                mBuilder.setSound(soundUri);
            }

            if (dataManager.isVibrationEnabled() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                long[] v = {0, 100};
                mBuilder.setVibrate(v);
            }

            ActionTracker.Analytics.trackPushReceived(this, pushData);
            notificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }


    @TargetApi(26)
    public final void createNotificationChannel(String name, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }	//if lower than Oreo Version, don't proceed
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            /* Instantiating the NotificationChannel class */
        NotificationChannel notificationChannel = new NotificationChannel(id, name,NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.enableVibration(true);
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();

        Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                "://" + getPackageName() + "/" + R.raw.mixkit_select_click_1109);
        notificationChannel.setSound(soundUri, audioAttributes);

        // When no NotificationManager is returned, the channel is silently not created.
        if (notificationManager != null)
        {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }

    public final int getNotificationIcon() {
        // From Lollipop on, status-bar icons are drawn from their alpha channel only, so a
        // silhouette icon is used; earlier versions get the launcher icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_notification : R.mipmap.ic_launcher;
    }
}
