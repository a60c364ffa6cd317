/*
 * Stand-in for CleverTap's ActivityLifecycleCallback (com.clevertap.android:clevertap-android-sdk,
 * 3.x API; Maven Central serves only 4.6.4+, whose API the app's imports don't match). The real
 * one tracks activities for CleverTap's analytics; this one only notes that it was registered.
 */
package com.clevertap.android.sdk;

import android.app.Application;

public final class ActivityLifecycleCallback {

    public static boolean registered = false;

    private ActivityLifecycleCallback() {
    }

    /**
     * The application argument is ignored; the SDK's version attaches activity lifecycle callbacks
     * to it.
     */
    public static synchronized void register(Application application) {
        registered = true;
    }
}
