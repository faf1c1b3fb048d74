package cn.com.drateria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import java.util.concurrent.Callable;

/** Test side: waits for the SDK's work threads while running the main looper. */
public final class Waiting {

    private Waiting() {
    }

    public static void until(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
