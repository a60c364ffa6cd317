package co.valmera.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Waiting in Robolectric tests for work the app does on its io threads and then posts to the main looper. */
public final class Waits {

    private Waits() {
    }

    /** Runs the main looper until done holds (up to about five seconds), then asserts it. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // runs what a click posted (ButterKnife re-enables clicks so)
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
