// Stand-in setup for a Robolectric test (or the start program): starts the stand-in server, points the SDK's
// HTTP client at it through the server_address setting, and registers the SMS store stand-in.
package stubs;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public final class StubEnvironment {

    public static final String SERVER_ADDRESS = "cn.cydatix.online.smsapi.server_address";

    private static StubServer server;
    private static SmsStore store;

    private StubEnvironment() {
    }

    /** Call in @Before; stop() in @After. */
    public static synchronized StubServer start() {
        stop();
        server = startServer();
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(SERVER_ADDRESS, server.address()).commit();
        store = Robolectric.buildContentProvider(SmsStore.class).create("sms").get();
        ShadowContentResolver.registerProviderInternal("mms-sms", store);
        return server;
    }

    /** The stand-in server with all its routes, on a free loopback port. */
    public static StubServer startServer() {
        try {
            StubServer s = new StubServer().start();
            PortRoutes.register(s);
            CardRoutes.register(s);
            FraudRoutes.register(s);
            AnalyticsRoutes.register(s);
            UpdateRoutes.register(s);
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** An SMS arrives: it is put in the inbox of the SMS store, which notifies content://mms-sms/. */
    public static Uri receive(String address, String body) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("read", 0);
        values.put("date", System.currentTimeMillis());
        return RuntimeEnvironment.getApplication().getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    public static StubServer server() {
        return server;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        if (store != null) {
            store.shutdown();
            store = null;
        }
    }
}
