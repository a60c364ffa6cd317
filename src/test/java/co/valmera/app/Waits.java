package co.valmera.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.accessibility.AccessibilityManager;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

/** Waiting in Robolectric tests for work the app does on its io threads and then posts to the main looper. */
public final class Waits {

    /** Rx tasks running now, on any scheduler (the app's requests run on its io scheduler). */
    private static final AtomicInteger running = new AtomicInteger();

    static {
        RxJavaPlugins.setScheduleHandler(task -> () -> {
            running.incrementAndGet();
            try {
                task.run();
            } finally {
                running.decrementAndGet();
            }
        });
    }

    private Waits() {
    }

    /**
     * Runs the main looper until done holds (up to about ten seconds, for a slow two-core machine), then asserts it. Until then, done
     * failing (on state not there yet) counts as not holding.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle(); // runs what a click posted (ButterKnife re-enables clicks so)
        for (int i = 0; i < 1000 && !holds(done); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs the main looper until the Rx tasks and AsyncTasks that the screens started have run out (up to about
     * ten seconds), as a user waits for a screen to finish loading before the next step.
     */
    public static void idle() throws InterruptedException {
        quiet(true);
    }

    /** Waits until no Rx task or AsyncTask has run for five checks in a row, idling the main looper or not. */
    private static void quiet(boolean idleMainLooper) throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0, i = 0; quiet < 5 && i < 1000; i++) {
            if (idleMainLooper) shadowOf(Looper.getMainLooper()).idle();
            boolean idle = running.get() == 0 && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            Thread.sleep(10);
        }
    }

    /** Taps a view as a user does: only one that shows, it and every view around it visible. */
    public static void tap(View view) {
        assertTrue("tapped a view the user can't see: " + view, view.isShown());
        view.performClick();
    }

    private static boolean holds(BooleanSupplier done) {
        try {
            return done.getAsBoolean();
        } catch (RuntimeException notYet) {
            return false;
        }
    }

    /**
     * Starts a test with the UI libraries' static state as in a new process. A test that ended on a click left
     * ButterKnife's clicks off (the re-enabling the click posted to the main looper is cleared with it), and one
     * that ended with a snackbar showing left it current, holding back every later snackbar. Snackbars come and
     * go without animating, as with a screen reader on: the main looper's clock stands still in a test, so one
     * animating out never left, and held back the next one. The FileProvider keeps the folders of the first
     * test's app, and each test's app has folders of its own.
     */
    private static void newProcess() throws ReflectiveOperationException {
        AccessibilityServiceInfo reader = new AccessibilityServiceInfo();
        reader.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
        shadowOf((AccessibilityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACCESSIBILITY_SERVICE))
                .setEnabledAccessibilityServiceList(Collections.singletonList(reader));
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field snackbars = Class.forName("com.google.android.material.snackbar.SnackbarManager").getDeclaredField("snackbarManager");
        snackbars.setAccessible(true);
        snackbars.set(null, null);
        Field fileProviderFolders = FileProvider.class.getDeclaredField("sCache");
        fileProviderFolders.setAccessible(true);
        ((Map<?, ?>) fileProviderFolders.get(null)).clear();
    }

    /**
     * A test class's rule ({@code @Rule public final TestRule settled = Waits.settled();}): each test ends only
     * when the Rx tasks and AsyncTasks its screens started on other threads have run out (up to about ten
     * seconds) and its image loads have ended. What they posted to the main looper is left there, for
     * Robolectric to clear before the next test, so that nothing of one test reaches the next.
     */
    public static TestRule settled() {
        return (test, description) -> new Statement() {
            @Override
            public void evaluate() throws Throwable {
                newProcess();
                try {
                    test.evaluate();
                } finally {
                    quiet(false);
                    Glide.tearDown(); // waits for its loads' threads
                    ImageLoader.getInstance().stop();
                }
            }
        };
    }
}
