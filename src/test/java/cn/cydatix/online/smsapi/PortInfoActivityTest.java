package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.com.drateria.Waiting.until;
import static cn.cydatix.online.smsapi.Screens.root;
import static cn.cydatix.online.smsapi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import stubs.StubEnvironment;

/** Port info from a conversation's "关于", its links to the company and back to the conversation; the company screen. */
@RunWith(RobolectricTestRunner.class)
public class PortInfoActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private static ActivityController<PortInfoActivity> openPortInfo(String port) throws Exception {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MessageActivity.class);
        intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID",
                SmsUtil.getThreadIdByAddress(org.robolectric.RuntimeEnvironment.getApplication(), port));
        intent.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", port);
        ActivityController<MessageActivity> conversation = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        shadowOf(conversation.get()).clickMenuItem(1);
        return Screens.next(conversation, PortInfoActivity.class);
    }

    @Test
    public void portInfoShowsServerFieldsAndLinks() throws Exception {
        final PortInfoActivity activity = openPortInfo("10658").get();
        until(() -> text(root(activity), "云通移动客服") != null
                && text(root(activity), "云通移动通信有限公司") != null);
        assertNotNull(text(root(activity), "云通移动"));
        assertNotNull(text(root(activity), "云通移动官方客服号码"));

        TextView company = text(root(activity), "云通移动通信有限公司");
        company.performClick();
        Intent enterprise = shadowOf(activity).getNextStartedActivity();
        assertEquals(EnterpriseActivity.class.getName(), enterprise.getComponent().getClassName());
        assertEquals(501, enterprise.getLongExtra(EnterpriseActivity.INTENT_ENTERPRISE_ID, 0));
        assertEquals("云通移动通信有限公司", enterprise.getStringExtra(EnterpriseActivity.INTENT_ENTERPRISE_NAME));

        text(root(activity), "进入短信服务号").performClick();
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(SmsUtil.getThreadIdByAddress(activity, "10658"),
                back.getIntExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", -1));
    }

    @Test
    public void enterpriseShowsCompanyAndItsPortRows() throws Exception {
        ActivityController<PortInfoActivity> controller = openPortInfo("10658");
        final PortInfoActivity portInfo = controller.get();
        until(() -> text(root(portInfo), "云通移动通信有限公司") != null);
        text(root(portInfo), "云通移动通信有限公司").performClick();
        final EnterpriseActivity activity = Screens.next(controller, EnterpriseActivity.class).get();
        until(() -> text(root(activity), "91110000MA0000501X") != null
                && text(root(activity), "10659") != null);
        assertNotNull(text(root(activity), "云通移动"));
        assertNotNull(text(root(activity), "http://www.yuntong.example.com"));
        assertNotNull(text(root(activity), "云通积分商城"));

        text(root(activity), "10659").performClick();
        Intent port = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortInfoActivity.class.getName(), port.getComponent().getClassName());
        assertEquals("10659", port.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT"));
        assertEquals("云通积分商城", port.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME"));
    }
}
