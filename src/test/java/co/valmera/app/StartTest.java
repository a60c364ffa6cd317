/*
 * Runs two Robolectric scenarios against a local backend that is started once for the class: the
 * launch chain from the launcher activity to the login landing, and the developer screen's request
 * through its view model. start builds an activity, advances the main looper until that activity
 * starts another, and returns that intent, so the chain can be followed one step at a time. texts
 * and save then dump what the landing shows. The backend's base URL is published as a system
 * property before any test runs and cleared after all of them.
 */
package co.valmera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import co.valmera.app.ui.base.viewModelTest.VMTestActivity;
import co.valmera.llp.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import backend.StandInBackend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): the app boots from its launcher against the backend stand-in, and the splash
 * hands over to the login landing with the organisation settings it fetched. Prints the screen it
 * lands on and its texts, and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Rule
    public final TestRule settled = Waits.settled();

    /**
     * The backend is static, so one instance serves both tests of the class.
     */
    static StandInBackend backend;

    /** Before the application starts, so its API client is made for the stand-in. */
    @BeforeClass
    public static void startBackend() throws Exception {
        backend = new StandInBackend();
        backend.start();
        System.setProperty("valmera.api.url", backend.baseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
        // Cleared so that later test classes in the same JVM do not inherit this class's backend
        // address.
        System.clearProperty("valmera.api.url");
    }

    @Test
    public void launcherHandsOverToLoginLanding() throws Exception {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        // Registers the organisation under the app's own id and code, so the app's requests for
        // its organisation find it; guestLoginEnabled 1 is the value the second start is expected
        // to pass on.
        backend.addOrganization(Integer.parseInt(app.getString(R.string.valmera_org_id)),
                app.getString(R.string.valmera_org_code)).settings.addProperty("guestLoginEnabled", 1);
        // A device has an ANDROID_ID; the emulator check of BaseActivity stays as it is.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());

        // The package manager gives the app's entry activity; null here would mean the app
        // declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("a launcher activity", launch);
        // The first start checks the install referrer and opens the landing with its defaults;
        // a later start fetches the organisation's settings and hands them on.
        Intent first = start(launch);
        // getIntExtra falls back to 0, so this holds whether the first hand-over carries 0 or no
        // extra at all.
        assertEquals(0, first.getIntExtra("param_guest_login_enabled", 0));
        Intent next = start(launch);
        // The second hand-over must carry the 1 set on the organisation's settings, which shows
        // the fetched settings were passed along.
        assertEquals(1, next.getIntExtra("param_guest_login_enabled", 0));
        // The landing is built from the class named in the hand-over intent, so the test follows
        // whichever activity the launch chain chose.
        Activity landing = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Runs what the landing posted during setup, so its texts are in place before they are
        // printed.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("Screen: " + landing.getClass().getName());
        for (String text : texts(landing.getWindow().getDecorView())) System.out.println("  " + text);
        save(landing.getWindow().getDecorView(), new File("target/start.png"));
        // The class is asserted after the screenshot, so the image is saved even when a different
        // screen appears.
        assertEquals("co.valmera.app.ui.common.loginV2.LoginLandingActivity", landing.getClass().getName());
    }

    /** The developer screen fetches the apps the organisation blocks through its view model. */
    @Test
    public void developerScreenFetchesThroughItsViewModel() throws Exception {
        ValmeraApplication app = (ValmeraApplication) RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        backend.addOrganization(Integer.parseInt(app.getString(R.string.valmera_org_id)), app.getString(R.string.valmera_org_code));
        // Signs in user 7 of the organisation and stores the token in the data manager, so the
        // view model's request goes out as that user.
        app.dataManager.setAccessToken(backend.signIn(7, Integer.parseInt(app.getString(R.string.valmera_org_id))).accessToken);
        // Blocks one package on the backend, so the fetch has something to return.
        backend.blockPackage("com.example.recorder");

        Robolectric.buildActivity(VMTestActivity.class).setup();
        // Polls up to 100 times, each time advancing the main looper by 100 ms of looper time,
        // until the toast text appears; if it never does, the assertion below reports the last
        // toast.
        for (int i = 0; i < 100 && !"Data Received: #1".equals(ShadowToast.getTextOfLatestToast()); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals("Data Received: #1", ShadowToast.getTextOfLatestToast());
    }

    /** Starts the activity of intent and waits for the activity it starts next. */
    static Intent start(Intent intent) throws Exception {
        // The activity class comes from the intent's component, so any activity in the chain can
        // be started from the intent that named it.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        Intent next = null;
        // Runs up to 200 rounds. Each round advances the looper clock by 100 ms and sleeps 20 ms
        // of real time so background threads can progress, which gives at most 20 s of looper time
        // and 4 s of sleep.
        for (int i = 0; i < 200 && next == null; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
            // getNextStartedActivity removes the intent it returns, so each started activity is
            // seen only once.
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(activity.getClass().getSimpleName() + " hands over", next);
        return next;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // Hidden and gone views are skipped with their whole subtree, so a visible child of an
        // invisible parent is not listed either.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Empty texts are dropped; buttons and edit texts are included because they are TextView
        // subclasses.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static void save(View view, File file) throws Exception {
        // Measures and lays out the view at a fixed 1080 by 1920 before drawing, so the picture
        // has a definite size whatever size the test window had.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality value of 100 has no effect for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
