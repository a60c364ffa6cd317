/*
 * Keeps an ordered list of weak references to the contexts that last reported themselves in front,
 * and sends CleverTap events from the newest one still open, falling back to the application
 * context. track and its aliases write the list, while getCurrent and finishAll read and prune it,
 * all under the instance's lock. trackEvent copies the event's properties and pushes them through
 * the default CleverTap instance. The tracker also recognises CleverTap pushes among incoming
 * Firebase messages and copies their data into a Bundle.
 */
package co.valmera.app.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.clevertap.android.sdk.CleverTapAPI;
import com.google.firebase.messaging.RemoteMessage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * The app's engagement tracking, through CleverTap. Screens (and services) that log an event
 * first tell the tracker they are in front; it keeps them in a small in-memory registry, most
 * recent last, and sends events to CleverTap on behalf of the one in front. Entries are held
 * weakly and dropped once their activity is finished.
 */
public class ActivityTracker {

    /**
     * Created eagerly as the only instance, so the registry and the application context are shared
     * across the process.
     */
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    /** CleverTap marks its own pushes with this key. */
    private static final String CLEVERTAP_PUSH_KEY = "wzrk_pn";

    /**
     * Weak references, so being tracked never keeps a finished activity in memory; the order runs
     * from oldest first to newest last.
     */
    private final List<WeakReference<Context>> tracked = new ArrayList<>();
    /** The application, for events sent while no tracked screen is open. */
    private Context appContext;

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public CleverTapAPI initCleverTap(Context context) {
        appContext = context.getApplicationContext();
        return getCleverTapApi(context);
    }

    public CleverTapAPI getCleverTapApi(Context context) {
        // Always resolved from the application context, so the client never holds the calling
        // screen.
        return CleverTapAPI.getDefaultInstance(context.getApplicationContext());
    }

    /** The CleverTap client events go to, or null without a context. */
    public CleverTapAPI getClient(Context context) {
        return context == null ? null : getCleverTapApi(context);
    }

    /** Notes the screen (or service) as the one in front; a context already tracked moves up. */
    public synchronized void track(Context context) {
        if (context == null) {
            return;
        }
        // initCleverTap normally sets this; otherwise the first tracked context supplies it.
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
        Iterator<WeakReference<Context>> iterator = tracked.iterator();
        while (iterator.hasNext()) {
            Context item = iterator.next().get();
            // One pass drops stale entries and any earlier copy of this context, so each context
            // appears at most once. Example: [A, B] followed by track(A) leaves [B, A].
            if (item == null || item == context || isFinished(item)) {
                iterator.remove();
            }
        }
        tracked.add(new WeakReference<>(context));
    }

    /** Same as {@link #track(Context)}. */
    public void register(Context context) {
        track(context);
    }

    /** Same as {@link #track(Context)}. */
    public void attach(Context context) {
        track(context);
    }

    /** Same as {@link #track(Context)}. */
    public void trackActivity(Context context) {
        track(context);
    }

    /** Same as {@link #track(Context)}. */
    public void record(Context context) {
        track(context);
    }

    /** Same as {@link #track(Context)}. */
    public void setCurrentActivity(Context context) {
        track(context);
    }

    /**
     * Finishes every tracked activity still open, and the given one, and empties the registry.
     * Services and other contexts are only forgotten.
     */
    public void finishAll(Activity activity) {
        List<Context> open = new ArrayList<>();
        // Takes a snapshot under the lock and finishes the activities outside it, so the lock is
        // not held while they finish.
        synchronized (this) {
            for (WeakReference<Context> reference : tracked) {
                Context item = reference.get();
                if (item != null) {
                    open.add(item);
                }
            }
            tracked.clear();
        }
        for (Context item : open) {
            // Only activities can be finished; other contexts, such as services, are just
            // forgotten.
            if (item instanceof Activity && !isFinished(item)) {
                ((Activity) item).finish();
            }
        }
        // The caller's activity is finished even if it was never tracked.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /** Tracks the context (see {@link #track(Context)}) and returns the tracker for an event. */
    public ActivityTracker with(Context context) {
        track(context);
        return this;
    }

    /**
     * Sends an event with its properties to CleverTap for the screen in front (or the application
     * once none is open). Before any context is known there is no CleverTap client, and the event
     * is only logged.
     */
    public void trackEvent(String eventName, Map<String, ?> properties) {
        Context context = getCurrent();
        if (context == null) {
            context = appContext;
        }
        if (context == null || eventName == null) {
            Timber.d("Event not sent, no context: %s", eventName);
            return;
        }
        // Copies into the Map<String, Object> that pushEvent takes and leaves the caller's map
        // untouched; null properties send an empty map.
        Map<String, Object> actions = new HashMap<>();
        if (properties != null) {
            actions.putAll(properties);
        }
        getCleverTapApi(context).pushEvent(eventName, actions);
    }

    /** Whether the push came from CleverTap, which then shows it. */
    public boolean isCleverTapMessage(RemoteMessage message) {
        return message != null && message.getData().containsKey(CLEVERTAP_PUSH_KEY);
    }

    /** The push's data as the Bundle CleverTap builds its notification from. */
    public Bundle getCleverTapBundle(RemoteMessage message) {
        Bundle extras = new Bundle();
        // Each data entry becomes a String extra under the same key; unlike isCleverTapMessage,
        // this method does not accept a null message.
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            extras.putString(entry.getKey(), entry.getValue());
        }
        return extras;
    }

    /** The screen in front: the most recently tracked one that is still open. */
    private synchronized Context getCurrent() {
        // Walks from newest to oldest and removes each dead entry it passes; entries below the
        // first live one are not checked. Example: [A, B, C] with C destroyed removes C and
        // returns B.
        for (int i = tracked.size() - 1; i >= 0; i--) {
            Context item = tracked.get(i).get();
            if (item != null && !isFinished(item)) {
                return item;
            }
            tracked.remove(i);
        }
        return null;
    }

    private static boolean isFinished(Context context) {
        // Contexts that are not activities never count as finished, so they stay until their
        // reference clears or they are tracked again.
        return context instanceof Activity
                && (((Activity) context).isFinishing() || ((Activity) context).isDestroyed());
    }
}
