/*
 * Stand-in for Intercom's IntercomPushClient (io.intercom.android:intercom-sdk-base; see Intercom
 * for why it is not the real SDK). Intercom pushes are recognised as the SDK does, by their
 * "receiver" value "intercom_sdk"; handled pushes and the push token are kept in memory.
 */
package io.intercom.android.sdk.push;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class IntercomPushClient {

    private static String pushToken;
    private static final List<Map<String, String>> handledPushes = new ArrayList<>();

    public IntercomPushClient() {
    }

    public boolean isIntercomPush(Map<String, String> message) {
        return message != null && "intercom_sdk".equals(message.get("receiver"));
    }

    public void handlePush(Application application, Map<String, String> message) {
        synchronized (handledPushes) {
            // Only recorded in this stub; the SDK's handlePush shows the push as a notification.
            handledPushes.add(message);
        }
    }

    public void sendTokenToIntercom(Application application, String token) {
        pushToken = token;
    }
}
