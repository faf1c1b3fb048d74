package cn.cydatix.online.smsapi.impl;

import static cn.com.drateria.Waiting.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import cn.cydatix.online.smsapi.CoreTestSupport;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;
import cn.cydatix.online.smsapi.interfaces.SmsHumanCheckManager;
import cn.cydatix.online.smsapi.interfaces.SmsIdentifyManager;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.RemoteApiUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsSafeApiTest {
    private static final String BANK_SMS = "您尾号6621的卡12月13日15:20消费支出128.50元，余额3412.07元。【长河银行】";
    private Application app;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }


    private <T> SmsHumanCheckManager.ResultListener<T> into(final AtomicReference<Object> ref) {
        return new SmsHumanCheckManager.ResultListener<T>() {
            @Override
            public void loadSuccess(T result) {
                ref.set(result);
            }

            @Override
            public void loadFail() {
                ref.set("fail");
            }
        };
    }

    @Test
    public void trueCheckAndSupportState() throws Exception {
        SmsIdentifyManager manager = SmsSafeApi.getIdentifyManager();
        SmsIdentifyResult real = manager.smsTrueCheck(app, "95568", BANK_SMS);
        assertEquals(3, real.getType());
        assertEquals(1, real.getResult());
        SmsIdentifyResult fake = manager.smsTrueCheck(app, "95568", "您尾号6621的卡消费支出9999.00元。【长河银行】");
        assertEquals(0, fake.getResult());

        final AtomicReference<SmsIdentifyResult> async = new AtomicReference<SmsIdentifyResult>();
        manager.smsTrueCheckAsync(app, "95568", BANK_SMS, new SmsIdentifyManager.ResultListener<SmsIdentifyResult>() {
            @Override
            public void loadSuccess(SmsIdentifyResult result) {
                async.set(result);
            }

            @Override
            public void loadFail() {
            }
        });
        until(() -> async.get() != null);
        assertEquals(1, async.get().getResult());

        assertTrue(manager.getSupportState(app, "95568"));
        assertFalse(manager.getSupportState(app, "12345"));
    }

    @Test
    public void humanCheckSubmitResultBatchAndNotification() throws Exception {
        RemoteApiUtil.updateApiUrls(app);
        SmsHumanCheckManager manager = SmsSafeApi.getHumanCheckManager(app);
        String body = "恭喜您中奖了！请点击领奖链接[官方]领取手机一部，需先支付手续费。";

        AtomicReference<Object> submitted = new AtomicReference<Object>();
        manager.humanCheck(app, "10690", body, this.<Boolean>into(submitted));
        until(() -> submitted.get() != null);
        assertEquals(Boolean.TRUE, submitted.get());
        IdentifyInfo record = SmsSafeApi.getIdentifyManager().selectIdentifyInfo(app, Crypto.md5(body));
        assertEquals(2, record.getIdentifyType());
        assertEquals(2, record.getResult());
        assertFalse(record.getCheckId().isEmpty());

        // the stored check is asked for by the registered features, and its answer is notified
        ListenerRegistry.startAll(app);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        until(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        assertEquals("人工鉴定已完成", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentTitle());
        List<IdentifyInfo> done = SmsSafeApi.getIdentifyManager().selectIdentifyInfosByResult(app, 3);
        assertEquals(record.getCheckId(), done.get(0).getCheckId());
        assertEquals(1, SmsSafeApi.getIdentifyManager().selectAllIdentifyInfo(app).size());

        AtomicReference<Object> one = new AtomicReference<Object>();
        manager.getHumanCheckResult(app, body, this.<SmsIdentifyResult>into(one));
        until(() -> one.get() != null);
        SmsIdentifyResult answer = (SmsIdentifyResult) one.get();
        assertEquals(3, answer.getResult());
        assertFalse(answer.getTip().isEmpty());
    }
}
