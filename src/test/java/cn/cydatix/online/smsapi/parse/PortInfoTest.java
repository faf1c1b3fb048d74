package cn.cydatix.online.smsapi.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import cn.cydatix.online.smsapi.CoreTestSupport;
import cn.cydatix.online.smsapi.SmsPortFetcher;
import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.entity.SmsPortData;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PortInfoTest {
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

    @Test
    public void portInfoWithMenusAndSubMenusWhoseActionsRun() {
        SmsPortData data = TerminalApi.getPortDataManager(app).getPortInfo(app, "10658");
        assertTrue(data.isHasData());
        assertEquals("云通移动客服", data.getName());
        assertEquals(StubEnvironment.server().address() + "/stub/img/blue.png", data.getLogoUrl());
        assertEquals(data.getLogoUrl(), data.getSmallLogoUrl());
        assertEquals("#1E6FD9", data.getPrimaryColor());
        assertEquals("云通移动通信有限公司", data.getCompany());
        assertEquals(501, data.getCompanyInfoId());
        assertEquals(3, data.getMenuList().size());
        Menu query = data.getMenuList().get(0);
        assertEquals(2, query.getSubMenuList().size());
        assertEquals("tel_10658", data.getMenuList().get(2).getOpenUrl());
        assertSame(data, TerminalApi.getPortDataManager(app).getPortInfo(app, "10658"));

        // a port menu runs through the action processor
        final List<String> sent = new ArrayList<String>();
        TerminalApi.getActionProcessor(app).processPortServerAction(app, "10658", query.getSubMenuList().get(1), null,
                new SendMessageProxy() {
                    @Override
                    public boolean sendMessage(String number, String content) {
                        sent.add(number + "|" + content);
                        return true;
                    }
                });
        assertEquals("10658|CXLL", sent.get(0));
    }

    @Test
    public void portFetcherJson() throws Exception {
        JSONObject bank = new JSONObject(SmsPortFetcher.getPortInfo(app, "95568"));
        assertEquals(1, bank.getInt("hasData"));
        assertEquals("长河银行", bank.getString("name"));
        assertEquals(StubEnvironment.server().address() + "/stub/img/red.png", bank.getString("logo"));
        assertEquals("查账单", bank.getJSONArray("menu").getJSONObject(1).getJSONArray("Submenu")
                .getJSONObject(0).getString("Menuname"));
        assertEquals(0, new JSONObject(SmsPortFetcher.getPortInfo(app, "10000")).getInt("hasData"));
    }
}
