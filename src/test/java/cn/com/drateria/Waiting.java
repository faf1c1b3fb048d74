package cn.com.drateria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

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

    /** TxtIdentifyApi.init, waiting until the downloaded rules are compiled. */
    public static void initRules(Context context) throws Exception {
        final AtomicBoolean finished = new AtomicBoolean();
        TxtIdentifyApi.registerKeyWordInitFinished(new TxtIdentifyApi.KeyWordInitFinished() {
            @Override
            public void finished() {
                finished.set(true);
            }
        });
        TxtIdentifyApi.init(context);
        until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return finished.get();
            }
        });
    }
}
