package cn.cydatix.online.smsapi.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.CoreTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneFetcherTest {
    private Application app;
    private StubServer server;
    private PhoneFetcher fetcher;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        server = StubEnvironment.start();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setSimSerialNumber("89860012345678901234");
        network(ConnectivityManager.TYPE_MOBILE);
        fetcher = new PhoneFetcher(app);
    }

    @After
    public void tearDown() throws Exception {
        fetcher.cancel();
        StubEnvironment.stop();
        CoreTestSupport.resetSdk();
    }

    private void network(int type) {
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void aStoredNumberIsNotFetchedAgain() throws Exception {
        server.route("dxforsdkUrl", r -> new JSONObject().put("Returncode", "0").put("gpn", server.url("/gpn")));
        server.route("/gpn", r -> new JSONObject().put("resultcode", "0").put("phone", "13800138000").put("pp", "p"));
        fetcher.fetch();
        Waiting.until(() -> "13800138000".equals(PhoneFetcher.getStoredPhone(app)));

        fetcher.fetch();
        fetcher.join(15000);
        assertEquals(1, server.received("dxforsdkUrl").size());
    }

    @Test
    public void aFetchOnMobileDataAfterOneOnWifiStillRuns() throws Exception {
        fetcher.fetch();
        Waiting.until(() -> server.received("dxforsdkUrl").size() == 1);
        network(ConnectivityManager.TYPE_WIFI);
        fetcher.fetch();
        fetcher.join(500);
        network(ConnectivityManager.TYPE_MOBILE);
        fetcher.fetch();
        Waiting.until(() -> server.received("dxforsdkUrl").size() == 2);
    }
}
