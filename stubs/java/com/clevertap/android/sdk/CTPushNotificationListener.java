/*
 * Stand-in for CleverTap's CTPushNotificationListener (com.clevertap.android:clevertap-android-sdk,
 * 3.x API). Maven Central serves CleverTap only from 4.6.4, where this interface moved to
 * com.clevertap.android.sdk.pushnotification. Told the payload of a clicked CleverTap notification.
 */
package com.clevertap.android.sdk;

import java.util.HashMap;

public interface CTPushNotificationListener {
    void onNotificationClickedPayloadReceived(HashMap<String, Object> payload);
}
