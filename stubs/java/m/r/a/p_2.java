/*
 * Stand-in for an analytics and engagement SDK that the app starts with the Application and
 * resets on sign-out. The code names it only by an obfuscated name and no call tells which SDK it
 * is, so it keeps that name here; it records nothing.
 */
package m.r.a;

import android.app.Application;

public final class p_2 {

    private p_2() {
    }

    /** Starts the SDK for the app. */
    public static void a(Application application) {
    }

    /** Forgets the signed-in user. */
    public static void b() {
    }
}
