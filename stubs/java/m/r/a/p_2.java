/*
 * Stand-in for an analytics and engagement SDK that the app starts with the Application and
 * resets on sign-out. The code names it only by an obfuscated name and no call tells which SDK it
 * is, so it keeps that name here. It keeps the user's profile attributes and the events and
 * screens it is told of, in memory.
 */
package m.r.a;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class p_2 {

    private static final List<m.r.a.z.a> profile = new ArrayList<>();
    private static final List<String> events = new ArrayList<>();

    private p_2() {
    }

    /** Starts the SDK for the app. */
    public static void a(Application application) {
    }

    /** Sets the signed-in user's profile attributes. */
    public static synchronized void a(List<m.r.a.z.a> attributes) {
        profile.clear();
        profile.addAll(attributes);
    }

    /** A screen the user opened. */
    public static synchronized void a(String screen) {
        events.add(screen);
    }

    /** An event the user caused. */
    public static synchronized void b(String event) {
        events.add(event);
    }

    /** Forgets the signed-in user. */
    public static synchronized void b() {
        profile.clear();
    }
}
