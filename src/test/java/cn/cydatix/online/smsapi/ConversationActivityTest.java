package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static cn.com.drateria.Waiting.until;
import static cn.cydatix.online.smsapi.Screens.find;
import static cn.cydatix.online.smsapi.Screens.root;
import static cn.cydatix.online.smsapi.Screens.row;
import static cn.cydatix.online.smsapi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.cydatix.online.smsapi.core.CacheDatabase;
import stubs.StubEnvironment;

/** The launcher screen: the conversation list with port names, logos, times and snippets, and the tip bar. */
@RunWith(RobolectricTestRunner.class)
public class ConversationActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private static int indexOf(ListView list, String title) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row(list.getAdapter(), i, list).get(0).equals(title)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void listShowsServiceThreadsWithNamesLogosTimesSnippetsAndTip() throws Exception {
        // The tip's address as the config sync stores it (interface 22).
        String tipUrl = StubEnvironment.server().url(StubEnvironment.server().interfaces().get(22));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ConversationActivity.PREF_URL_NPS_TEXT_ADDRESS, tipUrl).commit();
        ConversationActivity activity = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        final ListView list = find(root(activity), ListView.class);
        // The names come from the port-info server after the first load asked for the unknown ports.
        until(() -> list.getAdapter() != null && indexOf(list, "长河银行") >= 0
                && indexOf(list, "云通移动客服") >= 0);

        int bank = indexOf(list, "长河银行");
        List<String> texts = row(list.getAdapter(), bank, list);
        List<SmsUtil.Message> messages = SmsUtil.getMessagesInThread(activity,
                SmsUtil.getThreadIdByAddress(activity, "95568"));
        assertEquals(messages.get(messages.size() - 1).getContent(), texts.get(2));
        assertTrue(texts.get(1), texts.get(1).matches("\\d\\d:\\d\\d|昨天|\\d{4}/\\d\\d/\\d\\d"));
        // A port the server does not know keeps its number; a mobile number is no service thread.
        assertTrue(indexOf(list, "10690") >= 0);
        assertEquals(-1, indexOf(list, "13812345678"));

        final CircleImageView logo = find(list.getAdapter().getView(bank, null, list), CircleImageView.class);
        final Drawable initial = logo.getDrawable();
        until(() -> logo.getDrawable() != initial);
        assertNotSame(initial, logo.getDrawable());

        // First run: the default tip, while the server's tip is fetched for the next run.
        View tipBar = (View) text(root(activity), "您对本功能满意吗？点击评价~").getParent();
        assertEquals(View.VISIBLE, tipBar.getVisibility());
        until(() -> CacheDatabase.getInstance(activity).selectCache(tipUrl) != null);
        final String tip = new JSONObject(StubEnvironment.server().data("config.json")).getString("tip");
        final ConversationActivity again = Robolectric.buildActivity(ConversationActivity.class).setup().get();
        until(() -> text(root(again), tip) != null);
        assertEquals(View.VISIBLE, ((View) text(root(again), tip).getParent()).getVisibility());
    }

    @Test
    public void rowOpensConversationWithBubblesMenuBarAndSubMenus() throws Exception {
        ActivityController<ConversationActivity> launcher = Robolectric.buildActivity(ConversationActivity.class).setup();
        ConversationActivity activity = launcher.get();
        final ListView list = find(root(activity), ListView.class);
        until(() -> list.getAdapter() != null && indexOf(list, "云通移动客服") >= 0);
        int position = indexOf(list, "云通移动客服");
        list.performItemClick(null, position, position);

        ActivityController<MessageActivity> opened = Screens.next(launcher, MessageActivity.class);
        final MessageActivity conversation = opened.get();
        assertEquals("10658", conversation.serverPort);
        final ListView bubbles = find(root(conversation), ListView.class);
        until(() -> text(root(conversation), "网上营业厅") != null && bubbles.getAdapter() != null);
        List<SmsUtil.Message> messages = SmsUtil.getMessagesInThread(conversation, conversation.conversationId);
        assertEquals(messages.size(), bubbles.getAdapter().getCount());
        for (int i = 0; i < messages.size(); i++) {
            View bubble = bubbles.getAdapter().getView(i, null, bubbles);
            TextView body = text(bubble, messages.get(i).getContent());
            // Each message shows as its bubble, or as its card where a template matched.
            assertTrue(messages.get(i).getContent(), (body != null && ((View) body.getParent()).getVisibility() == View.VISIBLE)
                    || find(bubble, android.webkit.WebView.class).getParent() instanceof View
                    && ((View) find(bubble, android.webkit.WebView.class).getParent()).getVisibility() == View.VISIBLE);
        }
        assertEquals("云通移动客服", conversation.getSupportActionBar().getTitle().toString());

        // A menu with sub-menus opens them in a popup; a plain menu runs its action.
        text(root(conversation), "查询").performClick();
        assertTrue(conversation.menuPopup.isShowing());
        ListView subMenus = find(conversation.menuPopup.getContentView(), ListView.class);
        assertEquals("查话费", row(subMenus.getAdapter(), 0, subMenus).get(0));
        assertEquals("查流量", row(subMenus.getAdapter(), 1, subMenus).get(0));

        text(root(conversation), "网上营业厅").performClick();
        assertFalse(conversation.menuPopup.isShowing());
        Intent web = shadowOf(conversation).getNextStartedActivity();
        assertNotNull(web);
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://www.yuntong.example.com/yyt", web.getDataString());
        opened.pause().stop();
    }
}
