package cn.cydatix.online.smsapi.impl;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.entity.CheckResult;
import cn.cydatix.online.smsapi.interfaces.CallManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        for (int i = 0; i < 400 && PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cn.cydatix.online.smsapi.pref_call_version", -1) != 7; i++) {
            Thread.sleep(25);
        }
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
    public void everyMarkTypeHasALogo() {
        CheckResult result = new CheckResult("10690");
        for (int type : new int[]{-1, 1, 2, 3, 4, 5, 6, 7, 8}) {
            result.setMarkType(type);
            assertNotNull("mark type " + type, result.getMarkLogo(app));
        }
    }
}
