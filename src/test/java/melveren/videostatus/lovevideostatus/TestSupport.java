package melveren.videostatus.lovevideostatus;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.util.ReflectionHelpers;

import unnamed.AdConfig;

/** What the tests share: a fresh app state, and running the main looper until work has arrived. */
public final class TestSupport {

    /**
     * No instances; only static helpers.
     */
    private TestSupport() {
    }

    /** The app keeps its state in statics, which outlive one test's application. */
    public static void resetAppState() {
        AdConfig.appList = new ArrayList<>();
        AdConfig.exitAppList = new ArrayList<>();
        AdConfig.privacyUrl = null;
        AdConfig.accountUrl = null;
        AdConfig.adsApproved = false;
        // FileProvider keeps the storage roots that it first saw, and each test has its own
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /** Runs the main looper, with short sleeps for the network threads, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds of 25 ms, about 5 seconds.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more after the loop, so a condition that turned true on the last round
        // still passes.
        assertTrue("timed out", condition.call());
    }
}
