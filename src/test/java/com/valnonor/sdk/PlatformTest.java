package com.valnonor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.valnonor.server.PlatformServer;
import com.valnonor.sdk.util.ThreadPool;
import com.valnonor.sdk.util.UConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * A game activity and a fresh platform server stand-in for each test, with the session of the
 * seeded account player01 as a login leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
    protected PlatformServer server;
    protected Activity activity;

    @Before
    public void startPlatform() {
        server = PlatformServer.start();
        // RequestManager reads BASE_URL1, so every request of this test reaches this test's
        // server.
        UConstants.BASE_URL1 = server.baseUrl();
        // UConstants is static and outlives each test, so the values tests rely on are set again
        // before each one.
        UConstants.USERNAME = "player01";
        UConstants.SUB_USERNAME = "";
        UConstants.GM_PERMISSION = 1;
        UConstants.PTB_SWITCH = 1;
        UConstants.BOX_PACKAGE_NAME = "com.valnonor.box";
        UConstants.URL_SERVICE = server.baseUrl() + "page/service";
        UConstants.AUTO_LOGIN = false;
        UConstants.SHOW_WINDOW = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets requests still running answer within this test, not in the next one's looper. */
    @After
    public void stopPlatform() throws ReflectiveOperationException {
        ThreadPoolExecutor executor = pool();
        // Waits until no request is running, then runs the callbacks they posted, so none fires in
        // the next test.
        await(() -> executor.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopped last, once no request can still reach it.
        server.stop();
    }

    /** The request pool, whose finished-task count tells when answers have been posted. */
    public static ThreadPoolExecutor pool() throws ReflectiveOperationException {
        // Reads the private field "executor"; renaming it breaks this lookup. The cast holds
        // because newCachedThreadPool returns a ThreadPoolExecutor.
        Field pool = ThreadPool.class.getDeclaredField("executor");
        pool.setAccessible(true);
        return (ThreadPoolExecutor) pool.get(ThreadPool.getInstance());
    }

    /** Lets the pool's requests finish and the main looper run their callbacks until done holds. */
    public static void await(BooleanSupplier done) {
        // At most 250 rounds of 20 ms, about 5 s, before "timed out".
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // The main looper is paused under Robolectric; idling it runs what the pool posted.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Waits until the given toast was shown. */
    public static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
