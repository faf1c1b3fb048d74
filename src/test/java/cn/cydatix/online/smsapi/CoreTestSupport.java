package cn.cydatix.online.smsapi;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.util.SparseArray;

import cn.cydatix.online.smsapi.core.DaDatabase;
import cn.cydatix.online.smsapi.nc.style.StyleManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;

/**
 * Test-side help: the SDK's singletons outlive a Robolectric test, so every test drops them (and the
 * registered Features) before it starts (resetSdk); and the core tests' waits for the log thread.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** The SDK's classes that keep a singleton, a Context or a File in a static field. */
    private static final String[] SINGLETONS = {
            "cn.cydatix.online.util.HttpUtil2", "cn.cydatix.online.smsapi.H", "cn.cydatix.online.smsapi.Version",
            "cn.cydatix.online.smsapi.DexUtil", "cn.cydatix.online.smsapi.DexDataBase",
            "cn.cydatix.online.smsapi.DefHtmlUtil", "cn.cydatix.online.smsapi.TerminalApi",
            "cn.cydatix.online.smsapi.SmsSafeApi", "cn.cydatix.online.smsapi.FileRecordStore",
            "cn.cydatix.online.smsapi.ConversationDataManager", "cn.cydatix.online.smsapi.MessageDataManager",
            "cn.cydatix.online.smsapi.ImageLoader", "cn.cydatix.online.smsapi.NCardViewHelper",
            "cn.cydatix.online.smsapi.nativecard.NativeCardHelper", "cn.cydatix.online.smsapi.nc.pool.CardCacheManager",
            "cn.cydatix.online.smsapi.impl.HumanCheckManagerImpl", "cn.cydatix.online.smsapi.impl.CallDatabase",
            "cn.cydatix.online.smsapi.impl.IdentifyDatabase", "cn.cydatix.online.smsapi.impl.FraudMonitor",
            "cn.cydatix.online.smsapi.parse.RegularDatabase", "cn.cydatix.online.smsapi.parse.CardDataCacheHelper",
            "cn.cydatix.online.smsapi.parse.SmsPortCache", "cn.cydatix.online.smsapi.parse.CardDataCache",
            "cn.cydatix.online.smsapi.core.AutoRecognizer", "cn.cydatix.online.smsapi.core.ModelCache",
            "cn.cydatix.online.smsapi.core.DaDatabase", "cn.cydatix.online.smsapi.core.CacheDatabase",
            "cn.com.drateria.autoidfy.txtidfy.keyword.RuleEngine", "cn.com.drateria.autoidfy.txtidfy.keyword.UselessWordFilter",
            "cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi", "cn.com.drateria.autoidfy.txtidfy.rule.RuleDatabase",
            "cn.com.drateria.base.sms.SmsDatabase", "cn.com.drateria.base.TimerObserver",
            "cn.com.drateria.base.store.RecordUploader", "cn.cydatix.online.smsapi.nc.style.StyleManager"};

    /**
     * The shared reset every Robolectric test starts with: Robolectric gives each test a new Application and data
     * directory, but the SDK's singletons (databases, caches, managers) would keep an earlier test's. Waits for the
     * SDK's work pool, log thread and dex thread an earlier test left busy, then drops the singletons and the registered Features.
     */
    public static void resetSdk() {
        try {
            dropSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Waits up to 15 s until the SDK's work pool (ThreadUtil.runOnWorkThread) has finished its tasks. */
    public static void awaitWorkThreads() throws Exception {
        ThreadPoolExecutor work = (ThreadPoolExecutor) field(Class.forName("cn.com.drateria.base.utils.ThreadUtil"),
                "sWorkPool").get(null);
        long end = System.currentTimeMillis() + 15000;
        while (work.getActiveCount() > 0 || !work.getQueue().isEmpty()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the SDK's work threads are still busy");
            }
            Thread.sleep(10);
        }
    }

    /** Waits up to 10 s until no other thread runs SDK code (a looper thread waiting for messages is idle). */
    private static void awaitSdkThreads() throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && busySdkThread() != null) {
            Thread.sleep(10);
        }
    }

    private static Thread busySdkThread() {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey() == Thread.currentThread()) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                if (frame.getClassName().equals("android.os.MessageQueue") && frame.getMethodName().equals("next")) {
                    break;
                }
                if (frame.getClassName().startsWith("cn.cydatix.") || frame.getClassName().startsWith("cn.com.drateria.")) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private static void dropSingletons() throws Exception {
        awaitWorkThreads();
        awaitSdkThreads();
        // the log thread's queued entries, which would open DaDatabase on an earlier test's Application
        Handler log = (Handler) field(LogManager.class, "handler").get(null);
        final CountDownLatch drained = new CountDownLatch(1);
        if (log != null && log.post(new Runnable() {
            @Override
            public void run() {
                drained.countDown();
            }
        })) {
            drained.await(15, TimeUnit.SECONDS);
        }
        // DexUtil's work thread: its pending requests dropped, the running one finished
        DexUtil dex = (DexUtil) field(DexUtil.class, "instance").get(null);
        Handler dexWork = dex == null ? null : (Handler) field(DexUtil.class, "workHandler").get(dex);
        if (dexWork != null) {
            dex.unInit();
            dexWork.getLooper().getThread().join(15000);
        }
        // static state besides the singletons: the conversation screen's pause of the cards (a test stopped with
        // MessageActivity resumed leaves it on), the card width and styles resolved for an earlier test's screen
        SmsPlus.setCardEnable(RuntimeEnvironment.getApplication(), true);
        StyleManager.dialogWidth = 0;
        Class<?>[] classes = new Class<?>[SINGLETONS.length];
        for (int i = 0; i < classes.length; i++) {
            classes[i] = Class.forName(SINGLETONS[i]);
        }
        reset(classes);
    }

    private static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /** Clears the static SDK-typed, Context and File fields and empties the static lists of the given classes; drops the Features. */
    public static void reset(Class<?>... classes) throws Exception {
        ListenerRegistry.listeners = null;
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (f.getName().equals("sUpdated")) {
                    // SmsSafeApi's Feature, made once with the class: kept
                    continue;
                }
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().getName().startsWith("cn.")
                        || Context.class.isAssignableFrom(f.getType()) || f.getType() == java.io.File.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
                } else if (Modifier.isStatic(m) && java.util.Collection.class.isAssignableFrom(f.getType())) {
                    // registered executors and listeners
                    f.setAccessible(true);
                    ((java.util.Collection<?>) f.get(null)).clear();
                } else if (Modifier.isStatic(m) && f.getType() == SparseArray.class) {
                    // cached styles
                    f.setAccessible(true);
                    ((SparseArray<?>) f.get(null)).clear();
                }
            }
        }
    }

    /** Collects the sizes of the conversation lists the conversation data manager loads. */
    public static void listenConversations(Context context, final List<Integer> sizes) {
        ConversationDataManager.getInstance(context).listener = new ConversationDataManager.OnConversionDataLoadListener() {
            @Override
            public void onLoad(List<SmsUtil.Conversation> conversations) {
                sizes.add(conversations == null ? 0 : conversations.size());
            }
        };
    }

    /** The event types stored in the da table, oldest first (logged in the same millisecond: in logging order). */
    public static List<Integer> events(Context context) {
        List<Integer> types = new ArrayList<Integer>();
        Cursor c = DaDatabase.getInstance(context).getReadableDatabase()
                .query("da", new String[]{"event_type"}, null, null, null, null, "occur_time, rowid");
        while (c.moveToNext()) {
            types.add(c.getInt(0));
        }
        c.close();
        return types;
    }

    /** Waits up to 10 s until the da table holds count rows. */
    public static List<Integer> awaitEvents(Context context, int count) throws InterruptedException {
        List<Integer> types = events(context);
        for (int i = 0; i < 200 && types.size() < count; i++) {
            Thread.sleep(50);
            types = events(context);
        }
        return types;
    }
}
