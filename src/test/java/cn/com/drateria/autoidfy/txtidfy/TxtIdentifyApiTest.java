package cn.com.drateria.autoidfy.txtidfy;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import cn.com.drateria.Waiting;
import cn.com.drateria.autoidfy.FraudIdentiApi;
import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.core.CacheService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.StubData;
import stubs.StubEnvironment;
import stubs.StubServer;

@RunWith(RobolectricTestRunner.class)
public class TxtIdentifyApiTest {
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
    public void initDownloadsTheRulesAndMatchKeyWordGivesEachCode() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Waiting.initRules(context);
        assertEquals("-1", server.last("/safeapp/api/authenKwdDownload").param("LastDate"));

        // 38 fraud for any sender
        assertEquals(2, TxtIdentifyApi.matchKeyWord("10690", "恭喜您中奖了，请点击链接领取"));
        // 39 suspicious only from a mobile number
        assertEquals(1, TxtIdentifyApi.matchKeyWord("13812345678", "可代办大额信用卡"));
        assertEquals(0, TxtIdentifyApi.matchKeyWord("95555", "可代办大额信用卡"));
        // 40 list message
        assertEquals(6, TxtIdentifyApi.matchKeyWord("10690", "长期出售各类发票"));
        // excluded word, deleted rule, plain text
        assertEquals(0, TxtIdentifyApi.matchKeyWord("10690", "恭喜中奖，请点击官方链接"));
        assertEquals(0, TxtIdentifyApi.matchKeyWord("10690", "刷单返利日结"));
        assertEquals(0, TxtIdentifyApi.matchKeyWord("13812345678", "晚上一起吃饭吗？"));
    }

    @Test
    public void aCacheServiceRunMatchesByTheServersChangedRules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SmsPlus.enableSpam(context);
        SmsSafeApi.init(context);
        Waiting.initRules(context);
        assertEquals(6, TxtIdentifyApi.matchKeyWord("10690", "长期出售各类发票"));

        // K003 deleted, a new fraud rule and a wildcard rule, K001 kept
        server.putData("keyword_rules.txt", StubData.text("keyword_rules.txt")
                + "K003|2026-12-10 08:00:00|3|1|0|1|45|1|40|3|(代开|出售)&(发票)\n"
                + "K005|2026-12-10 08:00:00|1|3|0|1|45|1|38|1|(刷卡)&(套现)\n"
                + "K006|2026-12-10 08:00:00|1|1|0|1|45|1|40|3|(验证?码)\n");
        AtomicBoolean reloaded = new AtomicBoolean();
        TxtIdentifyApi.registerKeyWordInitFinished(() -> reloaded.set(true));
        Robolectric.buildIntentService(CacheService.class, new Intent(context, CacheService.class)).create().handleIntent();
        Waiting.until(reloaded::get);

        assertEquals(2, TxtIdentifyApi.matchKeyWord("10690", "可刷卡套现"));
        assertEquals(2, FraudIdentiApi.fraudIdentiSync(context, 1, 41, "10690", "可刷卡套现", 1, "1765000001000"));
        assertEquals(6, TxtIdentifyApi.matchKeyWord("10690", "您的验证短码请勿外传"));
        assertEquals(0, TxtIdentifyApi.matchKeyWord("10690", "长期出售各类发票"));
        assertEquals(2, TxtIdentifyApi.matchKeyWord("10690", "恭喜您中奖了，请点击链接领取"));
    }
}
