/*
 * Stand-in for CleverTap's CleverTapAPI (com.clevertap.android:clevertap-android-sdk, 3.x API;
 * Maven Central serves only 4.6.4+, whose API the app's imports don't match). Nothing is sent
 * anywhere: the credentials, profile, push token, events, clicked notifications and notification
 * payloads are kept in memory. A clicked notification carrying CleverTap's "wzrk_pn" flag is passed to the
 * push notification listener, as the real SDK does.
 */
package com.clevertap.android.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CleverTapAPI {

    private static CleverTapAPI defaultInstance;
    private static String accountId;
    private static String accountToken;
    /** Payloads given to createNotification, oldest first. */
    private static final List<Bundle> notifications = new ArrayList<>();

    private final Map<String, Object> profile = new HashMap<>();
    private final List<Bundle> clickedNotifications = new ArrayList<>();
    /** Events given to pushEvent, oldest first: the name under "evtName", then the event's properties. */
    private final List<Map<String, Object>> events = new ArrayList<>();
    private String fcmRegistrationId;
    private CTPushNotificationListener pushNotificationListener;

    public static void changeCredentials(String accountId, String token) {
        CleverTapAPI.accountId = accountId;
        CleverTapAPI.accountToken = token;
    }

    /**
     * The context is ignored and the credentials from changeCredentials are never checked, so this
     * always gives the same instance. The real SDK reads the account from the manifest or from
     * those credentials, and gives null when there is no account id.
     */
    public static synchronized CleverTapAPI getDefaultInstance(Context context) {
        if (defaultInstance == null) {
            defaultInstance = new CleverTapAPI();
        }
        return defaultInstance;
    }

    public static void createNotification(Context context, Bundle extras) {
        synchronized (notifications) {
            notifications.add(extras);
        }
    }

    public void setCTPushNotificationListener(CTPushNotificationListener listener) {
        this.pushNotificationListener = listener;
    }

    public void pushNotificationClickedEvent(Bundle extras) {
        if (extras == null || !extras.containsKey("wzrk_pn")) {
            return;
        }
        clickedNotifications.add(extras);
        if (pushNotificationListener != null) {
            HashMap<String, Object> payload = new HashMap<>();
            for (String key : extras.keySet()) {
                payload.put(key, extras.get(key));
            }
            pushNotificationListener.onNotificationClickedPayloadReceived(payload);
        }
    }

    public void pushFcmRegistrationId(String fcmId, boolean register) {
        this.fcmRegistrationId = register ? fcmId : null;
    }

    public void pushProfile(Map<String, Object> profile) {
        if (profile != null) {
            this.profile.putAll(profile);
        }
    }

    public void pushEvent(String eventName, Map<String, Object> eventActions) {
        Map<String, Object> event = new HashMap<>();
        if (eventActions != null) {
            event.putAll(eventActions);
        }
        event.put("evtName", eventName);
        synchronized (events) {
            events.add(event);
        }
    }

    /** Stand-in only: the events pushed so far, oldest first. */
    public List<Map<String, Object>> getPushedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
