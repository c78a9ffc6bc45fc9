package com.oblalor.manga;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import butterknife.internal.DebouncingOnClickListener;

import com.oblalor.network.HistoryManager;
import com.oblalor.stubserver.StubServer;

import io.reactivex.disposables.Disposable;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the stub server runs (and "manga.server" points at it) before the
 * application is created; RxJava io work posts back to the main looper, which the helpers idle.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {

    private static final List<ActivityController<?>> screens = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** Robolectric keeps static fields between tests: drop the singletons bound to the
     * last test's app and set the app up again. */
    @Before
    public void resetSingletons() throws Exception {
        String[][] fields = {{"com.oblalor.manga.utils.SettingsPrefs", "preferences"},
                {"com.oblalor.network.DatabaseManager", "instance"},
                {"com.oblalor.network.HistoryManager", "instance"},
                {"com.oblalor.network.MissionBox", "instance"}};
        for (String[] f : fields) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            Object old = field.get(null);
            if (old instanceof HistoryManager) {
                // a download still running would write into the next test's database
                Field running = HistoryManager.class.getDeclaredField("running");
                running.setAccessible(true);
                if (running.get(old) != null) ((Disposable) running.get(old)).dispose();
            }
            field.set(null, null);
        }
        // ButterKnife re-enables clicks from a post that a finished test may leave unrun
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        RuntimeEnvironment.getApplication().onCreate();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Opens a screen as the system does; it is ended when the test ends. */
    protected static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /** A screen left open would go on loading, drawing and toasting into the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) screen.close();
        screens.clear();
    }

    /** Runs action with the app's server address on a closed port, as when the network is down. */
    protected static void offline(Runnable action) {
        withServer("http://127.0.0.1:1/", action);
    }

    /** Runs action with the app's server address set to url, then points it back at the stub. */
    protected static void withServer(String url, Runnable action) {
        String server = StubServer.ensureStarted();
        System.setProperty("manga.server", url);
        try {
            action.run();
        } finally {
            System.setProperty("manga.server", server);
        }
    }

    /** Idles the main looper until the condition holds; fails after timeoutMs. */
    protected static void idleUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts and returns its intent. */
    protected static Intent nextStartedActivity(long timeoutMs) {
        final Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
                timeoutMs);
        return next[0];
    }
}
