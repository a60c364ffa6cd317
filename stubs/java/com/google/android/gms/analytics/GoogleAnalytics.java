/*
 * Stand-in for Google Analytics' GoogleAnalytics (com.google.android.gms.analytics), which lives in
 * play-services-analytics-impl, not served by Maven Central. Only getInstance is here; it records
 * nothing.
 */
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }
}
