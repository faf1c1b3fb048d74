package cn.com.drateria.autoidfy.recovery;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.com.drateria.Waiting;
import cn.com.drateria.autoidfy.FraudIdentiApi;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RecoveryApiTest {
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
    public void aRecoveryIsSentAndRemembered() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Waiting.initRules(context);
        String port = "10690";
        String body = "恭喜您中奖了，请点击链接领取，回复R退订";
        String date = "1765700000000";
        assertEquals(2, FraudIdentiApi.fraudIdentiSync(context, 0, 41, port, body, 1, date));
        assertFalse(RecoveryApi.isRecoveryMessageExist(context, port, body));

        final AtomicReference<Boolean> result = new AtomicReference<>();
        RecoveryApi.recoveryAsync(context, port, body, date, new RecoveryApi.RecoveryCallback() {
            @Override
            public void callback(boolean success) {
                result.set(success);
            }
        });
        Waiting.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        assertTrue(result.get());
        StubServer.Request sent = server.last("/safeapp/api/sms_currect");
        assertEquals(body, sent.decrypted("content"));
        assertEquals(port, sent.param("port"));

        assertTrue(RecoveryApi.isRecoveryMessageExist(context, port, body));
        assertTrue(FraudIdentiApi.isRecovery(context, port, body));
        // the recovered message is no longer identified as fraud, nor listed
        assertEquals(4, FraudIdentiApi.fraudIdentiSync(context, 0, 41, port, body, 1, date));
        assertTrue(FraudIdentiApi.getFraudSmsList(context).isEmpty());
        assertEquals(1, FraudIdentiApi.getReportRecoverySmsList(context).size());
    }
}
