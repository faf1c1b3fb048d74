package cn.cydatix.online.smsapi.parse;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.cydatix.online.smsapi.SmsPlus;
import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.Model;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.smsapi.entity.SmsPortData;
import cn.com.drateria.base.sms.SmsDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.StubEnvironment;

/**
 * Parse-path edge cases: port menus without a submenu, a template with no style sheet or buttons,
 * and the menu a reported fraud card offers.
 */
@RunWith(RobolectricTestRunner.class)
public class ParseEdgeCasesTest {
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
    public void portMenusWithoutSubmenuAreKept() {
        SmsPortData data = PortDataParser.parsePortData("95568", "{\"Returncode\":\"200\",\"ManuAlias\":\"长河银行\","
                + "\"Menu\":[{\"MenuID\":1,\"Menuname\":\"余额\",\"Opentype\":\"6\",\"Openurl\":\"sms_CXYE\"},"
                + "{\"MenuID\":2,\"Menuname\":\"更多\",\"Submenu\":[{\"MenuID\":3,\"Menuname\":\"官网\","
                + "\"Opentype\":\"5\",\"Openurl\":\"http://example.com\"}]}]}");
        assertEquals(2, data.getMenuList().size());
        assertNull(data.getMenuList().get(0).getSubMenuList());
        assertEquals("官网", data.getMenuList().get(1).getSubMenuList().get(0).getName());
    }

    @Test
    public void templateWithoutStyleSheetOrButtonsGivesACardThatCanBeReported() {
        Model model = new Model();
        model.setModelID("77");
        model.setModelContent("您的余额为${txt_余额}元。");
        String body = "您的余额为 36.20元。";
        long date = 1765800000000L;
        SmsCardData card = CardParseEngine.parseCard(Collections.singletonList(model), app, "10658", body, date, "2", true);
        assertTrue(card.isMatched());
        assertEquals("36.20", card.getKeyValueMap().get("txt_余额"));
        assertNull(card.getMenuList());

        // a reported message's card: menus of a card without buttons are not iterated
        SmsPlus.enableSpam(app);
        SmsDatabase.getInstance(app).insertRecord(0, 1, "10658", body, 1, date + "", 5, 5);
        CardDataCache.getInstance(app).putCardData(card, "2", true);
        SmsCardData reported = TerminalApi.getCardDataManager(app).getCardData(app, "10658", body, date, "2", true);
        assertEquals(5, reported.getBundle().get("safeType"));
    }

    @Test
    public void reportedFraudCardOffersTheTipsPage() {
        long date = 1765800000000L;
        String body = "您的账户异常，请联系客服处理。";
        SmsCardData card = new SmsCardData();
        card.setPort("10690");
        card.setSmsText(body);
        card.setMessageDate(date);
        card.setFraud(true);
        List<Menu> menus = new ArrayList<Menu>();
        menus.add(new Menu(-1L, "标记为诈骗短信", "6", "spam_10690*" + body + "*" + date));
        menus.add(new Menu(-1L, "这是正常短信", "6", "recovery_10690*" + body + "*" + date));
        card.setMenuList(menus);
        SmsPlus.enableSpam(app);
        SmsDatabase.getInstance(app).insertRecord(0, 1, "10690", body, 1, date + "", 5, 5);
        CardDataCache.getInstance(app).putCardData(card, "2", true);

        SmsCardData reported = TerminalApi.getCardDataManager(app).getCardData(app, "10690", body, date, "2", true);
        assertEquals(1, reported.getMenuList().size());
        assertEquals("防诈骗秘笈", reported.getMenuList().get(0).getName());
        assertEquals("5", reported.getMenuList().get(0).getOpenType());
    }
}
