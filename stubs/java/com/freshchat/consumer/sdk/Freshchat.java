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

    public static synchronized void resetUser(Context context) {
        userResets++;
        if (instance != null) {
            instance.pushRegistrationToken = null;
        }
    }

    public void setPushRegistrationToken(String token) {
        this.pushRegistrationToken = token;
    }
}
