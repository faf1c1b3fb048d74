package cn.cydatix.online.smsapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.ConversationDataManager;
import cn.cydatix.online.smsapi.CoreTestSupport;
import cn.cydatix.online.smsapi.DexDataBase;
import cn.cydatix.online.smsapi.DexUtil;
import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.H;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.StatReporter;
import cn.cydatix.online.smsapi.Version;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CacheRefreshTest {
    private Application app;
    private StubServer server;
    private final List<String> started = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = StubEnvironment.start();
    }

    @After
    public void tearDown() throws Exception {
        StubEnvironment.stop();
        CoreTestSupport.resetSdk();
    }

    private Feature feature(final String name, final Priority priority) {
        return new Feature() {
            @Override
            public void start(android.content.Context context) {
                started.add(name);
            }

            @Override
            public Priority getPolicy() {
                return priority;
            }
        };
    }

    @Test
    public void periodicRunRefreshesSyncsReportsAndStartsFeatures() throws Exception {
        CacheDatabase cache = CacheDatabase.getInstance(app);
        SmsServerFetcher.queryPortInfo(app, "10658", "all");
        String portKey = cache.selectAllUrls().get(0).getUrl();
        cache.insertCache(portKey, "{\"Returncode\":\"200\",\"ManuAlias\":\"old\"}");
        String styleKey = new String(ServerConstants.styleIdUrl) + "?Styleid=10001";
        cache.insertCache(styleKey, "{\"Returncode\":\"200\",\"Html\":\"old\"}");
        // the stylesheet a shown card keeps in the cache is no JSON answer, and doesn't fail the refresh
        String sheetKey = server.url("/stub/page/card.css");
        cache.insertCache(sheetKey, "<style>old</style>");

        H.getInstance(app);
        Feature later = feature("default", Priority.DEFAULT);
        Feature first = feature("high", Priority.HIGH);
        ListenerRegistry.register(later);
        ListenerRegistry.register(first);

        List<Integer> conversationLoads = new ArrayList<Integer>();
        CoreTestSupport.listenConversations(app, conversationLoads);

        CacheService service = Robolectric.buildService(CacheService.class).create().get();
        service.onHandleIntent(new Intent(app, CacheService.class));

        // cached answers and port infos refreshed, update time recorded
        assertEquals("云通移动客服", new JSONObject(cache.selectCache(portKey)).getString("ManuAlias"));
        assertFalse("old".equals(new JSONObject(cache.selectCache(styleKey)).getString("Html")));
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getString("UPDATE_CACHE_TIME", "").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // URL list synced, stats reported and the about page cached
        assertEquals(server.url(StubServer.pathOf("smsChannelMenuUrl")),
                prefs.getString("cn.cydatix.online.smsapi.url_sms_server", null));
        assertEquals("32", server.last("/stub/report-file").param("Version_code"));
        String about = prefs.getString("ABOUT_HTML_CACHE", null);
        assertNotNull(new StatReporter().readCachedBytes(app, about));

        // Features started, HIGH first; H asked for a hot update
        assertEquals("[high, default]", started.toString());
        assertEquals(1, server.received("hotZipDownloadUrl").size());

        // the conversation list is loaded again
        Waiting.until(() -> !conversationLoads.isEmpty());
        assertTrue(conversationLoads.get(0) > 0);

        // DexUtil was initialised and sent its config request
        Waiting.until(() -> !server.received("DEX_CONFIG_URL").isEmpty());
        assertEquals(1, server.received("DEX_CONFIG_URL").size());
    }
}
