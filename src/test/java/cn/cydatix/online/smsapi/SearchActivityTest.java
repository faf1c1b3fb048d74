package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static cn.com.drateria.Waiting.until;
import static cn.cydatix.online.smsapi.Screens.find;
import static cn.cydatix.online.smsapi.Screens.root;
import static cn.cydatix.online.smsapi.Screens.row;
import static cn.cydatix.online.smsapi.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import stubs.StubEnvironment;

/** Search from the conversation list: companies for a keyword, a result opening its conversation, empty input. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private static void search(EditText input, String keyword) {
        input.setText(keyword);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void keywordListsCompaniesAndResultOpensConversation() throws Exception {
        ActivityController<ConversationActivity> list = Robolectric.buildActivity(ConversationActivity.class).setup();
        shadowOf(list.get()).clickMenuItem(Menu.FIRST + 1);
        final SearchActivity activity = Screens.next(list, SearchActivity.class).get();
        EditText input = find(activity.getSupportActionBar().getCustomView(), EditText.class);
        final ListView results = find(root(activity), ListView.class);

        // Blank input sends nothing and leaves the prompt.
        search(input, "  ");
        assertEquals(0, StubEnvironment.server().received("smsChannelFuzzyUrl").size());
        assertNotNull(text(root(activity), "搜索服务号"));

        search(input, "银行");
        until(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0);
        assertEquals("银行", StubEnvironment.server().last("smsChannelFuzzyUrl").param("Keyword"));
        int bank = -1;
        for (int i = 0; i < results.getAdapter().getCount(); i++) {
            if (row(results.getAdapter(), i, results).get(1).equals("95568")) {
                bank = i;
            }
        }
        String company = row(results.getAdapter(), bank, results).get(0);
        assertEquals("长河银行股份有限公司", company);

        results.performItemClick(null, bank, bank);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("95568", open.getStringExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_PORT"));
        assertEquals(company, open.getStringExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_SERVER_NAME"));
        assertEquals(SmsUtil.getThreadIdByAddress(activity, "95568"),
                open.getIntExtra("cn.cydatix.online.smsapi.MessageActivity.EXTRA_CONVERSATION_ID", -1));

        search(input, "没有这个公司");
        until(() -> text(root(activity), "未搜索到相关服务号") != null);
        assertEquals(View.VISIBLE, ((View) text(root(activity), "未搜索到相关服务号").getParent()).getVisibility());
        // the list is told the rows are gone; a stale count crashes its next layout
        assertEquals(0, results.getCount());
    }
}
