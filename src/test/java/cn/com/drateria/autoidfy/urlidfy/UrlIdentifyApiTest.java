package cn.com.drateria.autoidfy.urlidfy;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class UrlIdentifyApiTest {
    private StubServer server;

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        server = StubEnvironment.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    @Test
    public void aRiskyUrlIsFoundAndJudgedByTheServer() {
        Context context = RuntimeEnvironment.getApplication();
        String risky = "您的积分即将清零，点击 http://jifen-qingling.example.net/dh 兑换礼品。";
        String safe = "账单详情见 www.example.com/bill?id=7 或发邮件至 kefu@example.com";

        assertEquals(Collections.singletonList("http://jifen-qingling.example.net/dh"), UrlIdentifyApi.fetchURL(risky));
        assertEquals(Arrays.asList("www.example.com/bill?id=7"), UrlIdentifyApi.fetchURL(safe));
        assertTrue(UrlIdentifyApi.fetchURL("网关 999.1.1.1 维护，金额3.50元").isEmpty());

        assertFalse(UrlIdentifyApi.identifyURLSync(context, risky, "10691"));
        assertEquals(risky, server.last("/safeapp/api/urlIdentify").decrypted("Sms_txt"));
        assertTrue(UrlIdentifyApi.identifyURLSync(context, safe, "95568"));
    }
}
