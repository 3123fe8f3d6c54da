package support;

import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** Runs the main looper until the condition holds (the backend answers on another thread), 5 s at most. */
public final class Wait {

    public static void until(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            step();
        }
        ShadowLooper.idleMainLooper();
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /**
     * Runs the main looper until nothing has come to it for 300 ms (2 s at most). Called after a
     * test, so that answers and images still on their way land while its screen is alive, not in
     * the next test's setup, where Robolectric's looper meets them with no application.
     */
    public static void settle() {
        for (int quiet = 0, i = 0; quiet < 15 && i < 100; i++) {
            quiet = Shadows.shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            step();
        }
    }

    /** Runs what is due on the main looper, then gives the other threads 20 ms. */
    private static void step() {
        ShadowLooper.idleMainLooper();
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
