package cn.com.drateria.autoidfy.txtidfy;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.com.drateria.Waiting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
