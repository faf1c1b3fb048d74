package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import cn.com.drateria.Waiting;
import stubs.StubEnvironment;
import stubs.StubServer;

/**
 * HTML cards: a conversation shows template-matched SMS as cards, Terminal.getCardView, the card JS bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class HtmlCardTest {
    static final String CODE = "您的验证码是%06d，5分钟内有效，请勿泄露。【云通移动】";

    private Application app;
    private StubServer server;
    private ActivityController<MessageActivity> controller;

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        server = StubEnvironment.start();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        StubEnvironment.stop();
    }

    @Test
    public void conversationShowsMatchedSmsAsCardsAndOthersAsBubbles() throws Exception {
        insert("95568", "您的账户于今日完成系统升级。【长河银行】", 5);
        ListView list = listOf(open("95568", "长河银行"));
        ListAdapter adapter = list.getAdapter();
        assertEquals(4, adapter.getCount());
        int cards = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            SmsUtil.Message m = (SmsUtil.Message) adapter.getItem(i);
            WebView web = Screens.find(adapter.getView(i, null, list), WebView.class);
            boolean card = ((View) web.getParent()).getVisibility() == View.VISIBLE;
            if (m.getContent().contains("消费支出")) {
                assertTrue(card);
                String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
                assertTrue(html, html.contains("128.50") && html.contains("3412.07"));
                assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof CardViewHelper.JsInterfaceObject);
                cards++;
            } else if (m.getContent().contains("工资收入")) {
                assertTrue(card);
                assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("8000.00"));
                cards++;
            } else {
                assertFalse(m.getContent(), card);
            }
        }
        assertEquals(2, cards);
    }

    @Test
    public void conversationBuildsCardsForTheNewest20Messages() throws Exception {
        for (int i = 0; i < 22; i++) {
            insert("10658", String.format(CODE, i), 100 - i);
        }
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        MessageActivity activity = open("10658", "云通移动");
        // the screen then rebuilds the cards on a thread of its own
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
        List<SmsUtil.Message> messages = SmsUtil.getMessagesInThread(app, SmsUtil.getThreadIdByAddress(app, "10658"));
        assertEquals(24, messages.size());
        assertNull(activity.htmlArray.get(messages.get(0).getId()));
        assertNotNull(activity.htmlArray.get(messages.get(23).getId()));
    }

    @Test
    public void terminalGivesTheCardViewAndSpamFlag() throws Exception {
        final Object[] got = new Object[2];
        final Terminal.TerminalCallBack callback = new Terminal.TerminalCallBack() {
            @Override
            public void loadCard(WebView webView, boolean isSpam) {
                got[0] = webView;
                got[1] = isSpam;
            }

            @Override
            public void loadUrl(Context context, String url) {
            }
        };
        final String body = String.format(CODE, 654321);
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Terminal.getCardView(app, "10658", body, "云通移动", callback);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
        worker.start();
        worker.join();
        Waiting.until(new Callable<Boolean>() {
            public Boolean call() {
                return got[1] != null;
            }
        });
        WebView web = (WebView) got[0];
        assertNotNull(web);
        assertEquals(Boolean.FALSE, got[1]);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("654321") && html.contains("copy_654321") && html.contains("<style>"));
        // the port logo in the card is fetched and shown from the local copy
        assertTrue(html, html.contains("title-logo") && html.contains("file:///") && !html.contains("blue.png'"));
        assertTrue(shadowOf(web).getJavascriptInterface("Android") instanceof CardViewHelper.JsInterfaceObject);
    }

    @Test
    public void cardBridgeMethodsDoTheirJobs() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CardViewHelper.JsInterfaceObject bridge = new CardViewHelper.JsInterfaceObject(activity, "3002", "10658");

        bridge.tapMenu("10658", "复制验证码", "6", "copy_356812");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("356812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        bridge.viewApp();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageMenuActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1, started.getIntExtra("cn.cydatix.online.smsapi.MessageMenuActivity.EXTRA_MENU_FLG", 0));

        bridge.tapTitle(41, "10658", "云通移动");
        started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PortInfoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("10658", started.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT"));
        assertEquals("云通移动", started.getStringExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME"));
        new CardViewHelper.JsInterfaceObject(activity, "1", "138 1234 5678").tapTitle(42, "13812345678", "");
        assertNull(shadowOf(activity).getNextStartedActivity());

        bridge.clickGridItem(2);
        StubServer.Request report = server.last("httpMsgRecvUrl");
        assertEquals("10658", report.param("Sourport"));
        assertEquals("2", report.param("Itemindex"));

        bridge.closeCard();
        assertTrue(activity.isFinishing());

        Activity popup = Robolectric.buildActivity(Activity.class).setup().get();
        new CardViewHelper.JsInterfaceObject(popup, "3002", "10658").forbidCard();
        assertTrue(popup.isFinishing());
        // the conversation screen lifts its own pause of the popups; the user's choice stays
        SmsPlus.setCardEnable(app, true);
        assertFalse(SmsPlus.isCardEnabled(app));
    }

    @Test
    public void onlyWebAddressesBecomeLinks() {
        String html = DexUtil.getHtmlParserImpl().htmlToCreateCard(app, "<html><body>${txt_pureSms}</body></html>",
                "Tips:abc 详见http://a.example/x?id=1", "${txt_x}", 1, "n", "95568", null, null, null, null,
                false, false);
        assertTrue(html, html.contains("<a href = \"http://a.example/x?id=1\">"));
        assertFalse(html, html.contains("ps:abc\">"));
    }

    private void insert(String address, String body, int minutesAgo) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("type", 1);
        values.put("read", 1);
        values.put("date", System.currentTimeMillis() - minutesAgo * 60000L);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);
    }

    private MessageActivity open(String port, String name) throws Exception {
        Intent intent = new Intent(app, MessageActivity.class)
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID",
                        SmsUtil.getThreadIdByAddress(app, port))
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", port)
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME", name);
        controller = Robolectric.buildActivity(MessageActivity.class, intent).setup();
        final MessageActivity activity = controller.get();
        Waiting.until(new Callable<Boolean>() {
            public Boolean call() {
                ListView list = listOf(activity);
                return list != null && list.getAdapter() != null;
            }
        });
        return activity;
    }

    private static ListView listOf(MessageActivity activity) {
        return Screens.find(activity.getWindow().getDecorView(), ListView.class);
    }
}
