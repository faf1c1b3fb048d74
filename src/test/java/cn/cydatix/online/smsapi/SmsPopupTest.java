package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.drateria.Waiting;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import stubs.StubEnvironment;

/**
 * An SMS arriving while SmsBackgroundService runs: SmsActions and ReceiverBase start SmsResponseService,
 * which opens the card popup; an open conversation is told to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsPopupTest {
    static final String BILL = "您尾号6621的卡12月16日10:00消费支出20.00元，余额100.00元。【长河银行】";
    static final String CODE = "您的验证码是654321，5分钟内有效，请勿泄露。【云通移动】";

    private Application app;
    private ServiceController<SmsBackgroundService> background;

    @Before
    public void setUp() {
        Screens.start();
        app = RuntimeEnvironment.getApplication();
        SmsPlus.init(app);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(SmsBackgroundService.class.getName(), start.getComponent().getClassName());
        background = Robolectric.buildService(SmsBackgroundService.class, start).create();
    }

    @After
    public void tearDown() {
        background.destroy();
        StubEnvironment.stop();
    }

    /** Inserts an SMS into the store and returns the service intent the background service started. */
    static Intent receive(Application app, String address, String body) {
        StubEnvironment.receive(address, body);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** Runs the intent through SmsResponseService and returns the activity it started, if any. */
    static Intent handle(Intent intent) {
        SmsResponseService service = Robolectric.buildService(SmsResponseService.class, intent).create().get();
        service.onHandleIntent(intent);
        service.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void newSmsFromServiceNumberPopsUpItsCard() {
        Intent started = receive(app, "95568", BILL);
        assertEquals(SmsActions.getReceivedAction(app), started.getAction());
        assertEquals("95568", started.getStringExtra("address"));
        assertEquals(BILL, started.getStringExtra("body"));

        Intent popup = handle(started);
        assertEquals(SmsPopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("95568", popup.getStringExtra("cn.cydatix.online.smsapi.extra_address"));
        String html = popup.getStringExtra("cn.cydatix.online.smsapi.extra_html");
        assertTrue(html, html.contains("20.00"));

        SmsPopupActivity activity = Robolectric.buildActivity(SmsPopupActivity.class, popup).setup().get();
        WebView card = (WebView) ((ViewGroup) row(activity).getChildAt(1)).getChildAt(0);
        assertEquals(html, shadowOf(card).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void severalPopupsCanBeSwipedThrough() {
        Intent first = handle(receive(app, "95568", BILL));
        Intent second = handle(receive(app, "10658", CODE));
        Robolectric.buildActivity(SmsPopupActivity.class, first).setup();
        SmsPopupActivity activity = Robolectric.buildActivity(SmsPopupActivity.class, second).setup().get();

        ViewGroup row = row(activity);
        View left = row.getChildAt(0);
        assertEquals(View.VISIBLE, left.getVisibility());
        left.performClick();
        // the slide animation starts on the next drawing pass
        activity.getWindow().getDecorView().draw(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(800, 800, android.graphics.Bitmap.Config.ARGB_8888)));
        WebView card = (WebView) ((ViewGroup) row.getChildAt(1)).getChildAt(0);
        String shown = shadowOf(card).getLastLoadDataWithBaseURL().data;
        assertEquals(first.getStringExtra("cn.cydatix.online.smsapi.extra_html"), shown);
        assertEquals(View.INVISIBLE, left.getVisibility());
        assertEquals(View.VISIBLE, row.getChildAt(2).getVisibility());
    }

    @Test
    public void noPopupWhenCardsAreOffOrAConversationIsOpen() throws Exception {
        SmsPlus.disableCardMessage(app);
        assertNull(handle(receive(app, "95568", BILL)));
        SmsPlus.enableCardMessage(app);

        // the open conversation refreshes with the new message, and shows it instead of a popup
        Intent open = new Intent(app, MessageActivity.class)
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID",
                        SmsUtil.getThreadIdByAddress(app, "10658"))
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", "10658");
        ActivityController<MessageActivity> conversation = Robolectric.buildActivity(MessageActivity.class, open).setup();
        try {
            final ListView bubbles = Screens.find(Screens.root(conversation.get()), ListView.class);
            Waiting.until(() -> bubbles.getAdapter() != null && bubbles.getAdapter().getCount() > 0);
            final int before = bubbles.getAdapter().getCount();
            Intent started = receive(app, "10658", CODE);
            Waiting.until(() -> bubbles.getAdapter().getCount() == before + 1);
            assertNull(handle(started));
        } finally {
            conversation.pause().stop().destroy();
        }

        // a conversation opened while empty shows its first message when it arrives
        open.putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", 990)
                .putExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT", "10659");
        conversation = Robolectric.buildActivity(MessageActivity.class, open).setup();
        try {
            final ListView bubbles = Screens.find(Screens.root(conversation.get()), ListView.class);
            Waiting.until(() -> bubbles.getAdapter() != null);
            ContentValues sms = new ContentValues();
            sms.put("thread_id", 990);
            sms.put("address", "10659");
            sms.put("body", CODE);
            sms.put("read", 0);
            app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
            Waiting.until(() -> bubbles.getAdapter().getCount() == 1);
        } finally {
            conversation.pause().stop().destroy();
        }
    }

    private static ViewGroup row(SmsPopupActivity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
