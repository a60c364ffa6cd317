/*
 * Stand-in for Freshchat's Freshchat client (com.freshchat.consumer.sdk), which Maven Central does
 * not serve. Nothing is sent or shown: the push token, the handled pushes and user resets are kept
 * in memory. A push counts as Freshchat's when its "source" value is "freshchat_user".
 */
package com.freshchat.consumer.sdk;

import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

public class Freshchat {

    private static Freshchat instance;
    private static final List<RemoteMessage> handledMessages = new ArrayList<>();
    private static int userResets;

    private String pushRegistrationToken;
    private FreshchatConfig config;
    private FreshchatNotificationConfig notificationConfig;
    private FreshchatUser user = new FreshchatUser();
    private final java.util.Map<String, String> userProperties = new java.util.HashMap<>();
    private static ConversationOptions lastConversationOptions;

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public static boolean isFreshchatNotification(RemoteMessage remoteMessage) {
        return remoteMessage != null && "freshchat_user".equals(remoteMessage.getData().get("source"));
    }

    public static void handleFcmMessage(Context context, RemoteMessage remoteMessage) {
        synchronized (handledMessages) {
            handledMessages.add(remoteMessage);
        }
    }

    /**
     * Only the push token is dropped here; the user and the user properties stay. The SDK's reset
     * clears the whole user.
     */
    public static synchronized void resetUser(Context context) {
        userResets++;
        if (instance != null) {
            instance.pushRegistrationToken = null;
        }
    }

    public void init(FreshchatConfig config) {
        this.config = config;
    }

    public FreshchatUser getUser() {
        return user;
    }

    /** Refused before init, as the SDK does. */
    public void setUser(FreshchatUser user) throws com.freshchat.consumer.sdk.exception.MethodNotAllowedException {
        if (config == null) throw new com.freshchat.consumer.sdk.exception.MethodNotAllowedException("init first");
        this.user = user;
    }

    public void setUserProperties(java.util.Map<String, String> properties) throws com.freshchat.consumer.sdk.exception.MethodNotAllowedException {
        if (config == null) throw new com.freshchat.consumer.sdk.exception.MethodNotAllowedException("init first");
        userProperties.putAll(properties);
    }

    public void setNotificationConfig(FreshchatNotificationConfig notificationConfig) {
        this.notificationConfig = notificationConfig;
    }

    /** Would open the conversations screen; the options are kept. */
    public static void showConversations(Context context, ConversationOptions options) {
        lastConversationOptions = options;
    }

    /** The options of the last conversations shown (the stand-in's record, for tests; not the SDK's). */
    public static ConversationOptions lastConversationOptions() {
        return lastConversationOptions;
    }

    public void setPushRegistrationToken(String token) {
        this.pushRegistrationToken = token;
    }
}
