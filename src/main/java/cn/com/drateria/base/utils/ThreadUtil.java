package cn.com.drateria.base.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 工作线程池与主线程切换
 */
public class ThreadUtil {
    private static final ExecutorService sWorkPool = Executors.newCachedThreadPool();

    public static void runOnWorkThread(Runnable runnable) {
        sWorkPool.execute(runnable);
    }

    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
