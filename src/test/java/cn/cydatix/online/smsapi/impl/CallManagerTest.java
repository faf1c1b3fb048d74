package cn.cydatix.online.smsapi.impl;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.core.CacheService;
import cn.cydatix.online.smsapi.entity.CheckResult;
import cn.cydatix.online.smsapi.interfaces.CallManager;

import java.lang.ref.WeakReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubData;
import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallManagerTest {
    private Application app;

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    @Test
    public void numberMarksComeFromTheDownloadedNumberFile() throws Exception {
        CallManager manager = SmsSafeApi.getCallManager();
        manager.createDatabase(app, true);
        Waiting.until(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cn.cydatix.online.smsapi.pref_call_version", -1) == 7);
        CheckResult fraud = manager.queryCheckResult(app, true, new CheckResult("10690"));
        assertEquals("疑似诈骗", fraud.getMarkTypeString());
        assertEquals(1523, fraud.getTagCount());
        assertEquals("广东深圳", fraud.getAttribution());

        CheckResult delivery = manager.queryCheckResult(app, true, new CheckResult("4008001234"));
        assertEquals("快递送餐", delivery.getMarkTypeString());
        assertEquals(12, delivery.getTagCount());

        CheckResult unknown = manager.queryCheckResult(app, true, new CheckResult("10010"));
        assertEquals("未被标记", unknown.getMarkTypeString());
    }

    @Test
    public void newerNumberFilesStillArriveThroughTheCacheServiceAfterASwapAndAGc() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        SmsSafeApi.getCallManager().createDatabase(app, true);
        Waiting.until(() -> prefs.getLong("cn.cydatix.online.smsapi.pref_call_version", -1) == 7);
        WeakReference<CallDatabase> first = new WeakReference<CallDatabase>(CallDatabase.getInstance(app, true));

        StubEnvironment.server().putData("numbers.txt", StubData.text("numbers.txt").replace("version|7", "version|8"));
        Robolectric.buildIntentService(CacheService.class, new Intent(app, CacheService.class)).create().handleIntent();
        Waiting.until(() -> prefs.getLong("cn.cydatix.online.smsapi.pref_call_version", -1) == 8);
        // the swapped-out database is only weakly held now
        Waiting.until(() -> {
            System.gc();
            return first.get() == null;
        });

        StubEnvironment.server().putData("numbers.txt", StubData.text("numbers.txt").replace("version|7", "version|9"));
        Robolectric.buildIntentService(CacheService.class, new Intent(app, CacheService.class)).create().handleIntent();
        Waiting.until(() -> prefs.getLong("cn.cydatix.online.smsapi.pref_call_version", -1) == 9);
    }

    @Test
    public void everyMarkTypeHasALogo() {
        CheckResult result = new CheckResult("10690");
        for (int type : new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8}) {
            result.setMarkType(type);
            assertNotNull("mark type " + type, result.getMarkLogo(app));
        }
    }
}
