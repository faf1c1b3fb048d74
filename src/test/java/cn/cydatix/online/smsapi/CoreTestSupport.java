package cn.cydatix.online.smsapi;

import android.content.Context;
import android.database.Cursor;

import cn.cydatix.online.smsapi.core.CacheDatabase;
import cn.cydatix.online.smsapi.core.DaDatabase;
import cn.cydatix.online.smsapi.parse.RegularDatabase;
import cn.cydatix.online.util.HttpUtil2;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Test-side help for the core tests: the SDK's singletons outlive a Robolectric test, so each test
 * drops them (and the registered Features) before it starts; and waits for the log thread.
 */
public final class CoreTestSupport {

    private CoreTestSupport() {
    }

    /** Drops the SDK's singletons, before a test and after it, so that no test sees another's. */
    public static void resetSdk() throws Exception {
        reset(DaDatabase.class, H.class, Version.class, DexUtil.class, DexDataBase.class, CacheDatabase.class,
                RegularDatabase.class, HttpUtil2.class, ConversationDataManager.class);
    }

    /** Clears the static singleton, Context and Feature-list fields of the given classes. */
    public static void reset(Class<?>... classes) throws Exception {
        ListenerRegistry.listeners = null;
        for (Class<?> c : classes) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()
                        && (f.getType() == c || Context.class.isAssignableFrom(f.getType())
                        || f.getType() == java.io.File.class)) {
                    f.setAccessible(true);
                    f.set(null, null);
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

    /** The event types stored in the da table, oldest first. */
    public static List<Integer> events(Context context) {
        List<Integer> types = new ArrayList<Integer>();
        Cursor c = DaDatabase.getInstance(context).getReadableDatabase()
                .query("da", new String[]{"event_type"}, null, null, null, null, "occur_time");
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
