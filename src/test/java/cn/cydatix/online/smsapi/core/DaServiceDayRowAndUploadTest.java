package cn.cydatix.online.smsapi.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import cn.cydatix.online.smsapi.CoreTestSupport;
import cn.cydatix.online.smsapi.DexUtil;
import cn.cydatix.online.smsapi.H;
import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.Version;
import cn.cydatix.online.util.AppInfoUtil;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.HttpUtil2;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

/**
 * DaService: a morning and an afternoon of one day share one day row with its fields under their
 * own names, and the upload sends every row in batches of 50 and clears unreadable rows.
 */
@RunWith(RobolectricTestRunner.class)
public class DaServiceDayRowAndUploadTest {
    private Application app;
    private StubServer server;
    private DaService service;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = StubEnvironment.start();
        service = Robolectric.buildService(DaService.class).create().get();
    }

    @After
    public void tearDown() throws Exception {
        StubEnvironment.stop();
        CoreTestSupport.resetSdk();
    }

    @Test(timeout = 60000)
    public void dayRowUploadBatchesAndUnreadableRows() throws Exception {
        // a morning and an afternoon of one day share the day's row
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 3, 9, 30);
        service.onHandleIntent(new Intent().putExtra("extra_background_life_time", time.getTimeInMillis()));
        time.set(Calendar.HOUR_OF_DAY, 15);
        service.onHandleIntent(new Intent().putExtra("extra_background_life_time", time.getTimeInMillis()));
        Cursor day = DaDatabase.getInstance(app).getReadableDatabase().query("da",
                new String[]{"ext_1", "app_version_name", "android_version"}, null, null, null, null, null);
        assertEquals(1, day.getCount());
        day.moveToFirst();
        assertEquals("1", day.getString(0));
        assertEquals(AppInfoUtil.getVersionName(app), day.getString(1));
        assertEquals(DeviceInfo.getOsVersion(), day.getString(2));
        day.close();

        // 120 events (one unreadable) go up in batches of 50 and none is skipped
        DaDatabase da = DaDatabase.getInstance(app);
        long base = System.currentTimeMillis();
        for (int i = 0; i < 119; i++) {
            LogEntry entry = new LogEntry(app, 11);
            entry.fillDeviceInfo();
            entry.setOccurTime(base + i);
            entry.setExt1("n" + i);
            da.insertEvent(entry);
        }
        LogEntry unreadable = new LogEntry(app, 11);
        unreadable.setOccurTime(base + 60);
        da.insertEvent(unreadable);
        service.onHandleIntent(new Intent());

        Set<String> uploaded = new HashSet<String>();
        int rows = 0;
        for (StubServer.Request r : server.received("saveDataRecordUrl")) {
            JSONArray batch = new JSONArray(Crypto.decryptAes(r.param("DaRecord")));
            for (int i = 0; i < batch.length(); i++) {
                uploaded.add(batch.getJSONObject(i).getString("ext_1"));
                rows++;
            }
        }
        assertEquals(3, server.received("saveDataRecordUrl").size());
        assertEquals(120, rows);
        for (int i = 0; i < 119; i++) {
            assertTrue(uploaded.contains("n" + i));
        }
        assertTrue(CoreTestSupport.events(app).isEmpty());

        // batches of only unreadable rows are cleared, so the queue does not stall on them
        for (int i = 0; i < 60; i++) {
            LogEntry entry = new LogEntry(app, 11);
            entry.setOccurTime(base + 1000 + i);
            da.insertEvent(entry);
        }
        service.onHandleIntent(new Intent());
        assertEquals(5, server.received("saveDataRecordUrl").size());
        assertTrue(CoreTestSupport.events(app).isEmpty());
    }
}
