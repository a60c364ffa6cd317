/*
 * Stand-in for Google Analytics' CampaignTrackingReceiver (com.google.android.gms.analytics). It
 * lives in play-services-analytics-impl, which Maven Central does not serve (play-services-analytics
 * 17.0.0 there holds only AnalyticsJobService/Receiver/Service). The real one reports the install
 * referrer to Google Analytics; this one keeps the last referrer in memory.
 */
package com.google.android.gms.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class CampaignTrackingReceiver extends BroadcastReceiver {

    private static String lastReferrer;

    public CampaignTrackingReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && intent.getExtras() != null) {
            lastReferrer = intent.getExtras().getString("referrer");
        }
    }
}
