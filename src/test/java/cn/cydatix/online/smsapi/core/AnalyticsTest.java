package cn.cydatix.online.smsapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import cn.cydatix.online.smsapi.CoreTestSupport;
import cn.cydatix.online.smsapi.DexUtil;
import cn.cydatix.online.smsapi.H;
import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.LogManager;
import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.Version;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import java.util.List;

import org.json.JSONArray;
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
public class AnalyticsTest {
    private Application app;
    private StubServer server;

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

    @Test
    public void loggedEventsAreUploadedEncryptedAndThenDeleted() throws Exception {
        SmsPlus.enableSpam(app);
        LogEntry menu = new LogEntry(app, 4);
        menu.setPort("10658");
        menu.setMenuName("查话费");
        LogManager.log(app, menu);
        assertEquals("[5, 4]", CoreTestSupport.awaitEvents(app, 2).toString());

        DaService service = Robolectric.buildService(DaService.class).create().get();
        service.onHandleIntent(new Intent(app, DaService.class));

        List<StubServer.Request> uploads = server.received("saveDataRecordUrl");
        assertEquals(1, uploads.size());
        assertEquals("1", uploads.get(0).param("Isencrypt"));
        JSONArray records = new JSONArray(Crypto.decryptAes(uploads.get(0).param("DaRecord")));
        assertEquals(2, records.length());
        JSONObject second = records.getJSONObject(1);
        assertEquals(4, second.getInt("event_type"));
        assertEquals("10658", second.getString("port"));
        assertEquals(app.getPackageName(), second.getString("package_name"));
        assertTrue(CoreTestSupport.events(app).isEmpty());
    }
}
