package cn.cydatix.online.smsapi.parse;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsProgress;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.SmsCardDataManager;
import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CardDataTest {
    private static final long DATE = 1765700000000L;
    private Application app;
    private SmsCardDataManager manager;

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        app = RuntimeEnvironment.getApplication();
        manager = TerminalApi.getCardDataManager(app);
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private SmsCardData card(String port, String body) {
        return manager.getCardData(app, port, body, DATE, "2", true);
    }

    @Test
    public void templateCardWithGroupRowsProgressAndButtonsIsCachedAndReadBack() {
        String body = "截至12月14日，您的套餐使用情况：国内流量共10GB，已用2.5GB；通话共500分钟，已用120分钟；"
                + "本月费用：套餐费：58元；流量包：10元；【云通移动】";
        SmsCardData card = card("10658", body);
        assertTrue(card.isMatched());
        assertEquals(3003, card.getModelId());
        assertEquals(10026, card.getStyleId());
        Map<String, String> kv = card.getKeyValueMap();
        assertEquals("12月14日", kv.get("txt_日期"));
        assertEquals("58", kv.get("套餐费"));
        assertEquals("10", kv.get("流量包"));
        assertEquals(2, card.getProgressList().size());
        SmsProgress flow = card.getProgressList().get(0);
        assertEquals("国内流量", flow.getTitle());
        assertEquals(10000f, flow.getTotal(), 0.01f);
        assertEquals(7500f, flow.getLeft(), 0.01f);
        assertEquals(380f, card.getProgressList().get(1).getLeft(), 0.01f);
        assertEquals("tel_10658", card.getMenuList().get(0).getOpenUrl());
        assertEquals("copy_截至12月14日", card.getMenuList().get(1).getOpenUrl());

        assertSame(card, card("10658", body));
        SmsCardData stored = CardDataCacheHelper.getInstance(app).queryCardData("10658", body, DATE);
        assertEquals(kv, stored.getKeyValueMap());
        assertEquals(2, stored.getProgressList().size());
    }

    @Test
    public void downloadedRuleFragmentsFillARegexTemplate() throws Exception {
        SmsPlus.init(app);
        Waiting.until(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cn.cydatix.online.smsapi.pref_regular_version", -1) == 3);
        SmsCardData card = card("95568", "您尾号6621的卡于12月14日08:30在东门超市消费，支出人民币56.80元。【长河银行】");
        assertEquals(4004, card.getModelId());
        Map<String, String> kv = card.getKeyValueMap();
        assertEquals("12月14日", kv.get("txt_交易日期"));
        assertEquals("08:30", kv.get("txt_交易时间"));
        assertEquals("56.80", kv.get("txt_支出金额"));
        assertEquals("东门超市", kv.get("txt_商户"));
    }

    @Test
    public void sceneCardFromTheServersSceneRules() {
        SmsCardData card = card("1069088", "您的取件码为6688，请到东门驿站取件。");
        assertTrue(card.isMatched());
        assertEquals(10001, card.getStyleId());
        assertEquals(901, card.getSceneId());
        assertEquals("取件提醒", card.getSceneType());
        assertEquals("6688", card.getKeyValueMap().get("txt_取件码"));
        assertEquals("东门驿站", card.getKeyValueMap().get("txt_取件地址"));
        assertEquals("copy_6688", card.getMenuList().get(0).getOpenUrl());
    }

    @Test
    public void fraudAndSpamCardsAndARecoveredFraudCard() throws Exception {
        SmsPlus.enableSpam(app);
        final AtomicBoolean rules = new AtomicBoolean();
        TxtIdentifyApi.registerKeyWordInitFinished(new TxtIdentifyApi.KeyWordInitFinished() {
            @Override
            public void finished() {
                rules.set(true);
            }
        });
        SmsSafeApi.init(app);
        Waiting.until(rules::get);

        String risky = "您的积分即将清零，点击 http://jifen-qingling.example.net/dh 兑换礼品。";
        SmsCardData fraud = card("10691", risky);
        assertTrue(fraud.isFraud());
        assertFalse(fraud.isMatched());
        assertEquals("#FF4848", fraud.getPrimaryColor());
        assertEquals("标记为诈骗短信", fraud.getMenuList().get(0).getName());
        Menu recovery = fraud.getMenuList().get(1);
        assertEquals("recovery_10691*" + risky + "*" + DATE, recovery.getOpenUrl());

        SmsCardData spam = card("13912345678", "专业代办信用卡，额度高当天下卡，详询本人。");
        assertTrue(spam.isSpam());
        assertFalse(spam.isFraud());

        // "这是正常短信": the server is told, and the card read back is no longer a fraud card
        final AtomicBoolean done = new AtomicBoolean();
        TerminalApi.getActionProcessor(app).processCardMenuAction(app, "10691", recovery, "0", null,
                new ActionProcessor.ProcessResultListener() {
                    @Override
                    public void onProcess(boolean success, Menu menu) {
                        done.set(success);
                    }
                });
        Waiting.until(done::get);
        assertFalse(card("10691", risky).isFraud());
    }
}
