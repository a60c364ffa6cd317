package co.valmera.app.utils;

import android.content.Context;

import com.clevertap.android.sdk.CleverTapAPI;

/**
 * The app's engagement tracking, through CleverTap.
 */
public class ActivityTracker {

    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public CleverTapAPI initCleverTap(Context context) {
        return getCleverTapApi(context);
    }

    public CleverTapAPI getCleverTapApi(Context context) {
        return CleverTapAPI.getDefaultInstance(context.getApplicationContext());
    }
}
