package cn.cydatix.online.smsapi;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.ListView;

import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;
import cn.cydatix.online.smsapi.core.CacheService;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import static cn.com.drateria.Waiting.until;
import static cn.cydatix.online.smsapi.Screens.find;
import static cn.cydatix.online.smsapi.Screens.root;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import stubs.StubEnvironment;

/** Settings from the conversation list: the bundled page, each switch through the Android bridge, update cache; the cached about page. */
@RunWith(RobolectricTestRunner.class)
public class MessageMenuActivityTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private static boolean named(ListView rows, String name) {
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            if (name.equals(((SmsUtil.Conversation) rows.getAdapter().getItem(i)).getName())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchesChangeFlagsAndUpdateCacheRefreshes() throws Exception {
        ActivityController<ConversationActivity> list = Robolectric.buildActivity(ConversationActivity.class).setup();
        // The list's loads cache the ports' info, which update cache then refreshes.
        final ListView rows = find(root(list.get()), ListView.class);
        until(() -> named(rows, "长河银行"));
        shadowOf(list.get()).clickMenuItem(Menu.FIRST);
        final MessageMenuActivity activity = Screens.next(list, MessageMenuActivity.class).get();
        WebView webView = find(root(activity), WebView.class);
        final ShadowWebView page = shadowOf(webView);
        until(() -> "file:///android_asset/a.html".equals(page.getLastLoadedUrl()));
        MessageSettingJsCallback bridge = (MessageSettingJsCallback) page.getJavascriptInterface("Android");

        bridge.setCardMessageEnable(false);
        assertFalse(SmsPlus.isCardEnabled(activity));
        bridge.setCardMessageEnable(true);
        assertTrue(SmsPlus.isCardEnabled(activity));
        bridge.setSpamEnable(true);
        assertTrue(SmsPlus.isSpamEnabled(activity));
        bridge.setSpamEnable(false);
        assertFalse(SmsPlus.isSpamEnabled(activity));
        bridge.setFullScreenEnable(true);
        assertTrue(SmsPlus.isFullscreenEnabled(activity));
        bridge.setFullScreenEnable(false);
        assertFalse(SmsPlus.isFullscreenEnabled(activity));

        int queries = StubEnvironment.server().received("smsChannelMenuUrl").size();
        bridge.updateCache();
        // The refresh queries the cached ports again, then the page gets the stored update time.
        until(() -> page.getLastLoadedUrl().startsWith("javascript:update_cashe_end(\""));
        String time = PreferenceManager.getDefaultSharedPreferences(activity).getString("UPDATE_CACHE_TIME", "");
        assertEquals("javascript:update_cashe_end(\"" + time + "\")", page.getLastLoadedUrl());
        assertTrue(StubEnvironment.server().received("smsChannelMenuUrl").size() > queries);
    }

    @Test
    public void spamTurnedOnInSettingsFlagsTheNextFraudSms() throws Exception {
        MessageMenuActivity activity = Robolectric.buildActivity(MessageMenuActivity.class).setup().get();
        MessageSettingJsCallback bridge = (MessageSettingJsCallback) shadowOf(find(root(activity), WebView.class))
                .getJavascriptInterface("Android");
        final AtomicBoolean rules = new AtomicBoolean();
        TxtIdentifyApi.registerKeyWordInitFinished(() -> rules.set(true));
        bridge.setSpamEnable(true);
        until(rules::get);
        String fraud = "恭喜您中奖了，请点击链接领取";
        StubEnvironment.receive("10690", fraud);
        assertTrue(TerminalApi.getCardDataManager(activity)
                .getCardData(activity, "10690", fraud, System.currentTimeMillis(), "2", true).isFraud());
    }

    @Test
    public void afterTheCacheServiceSettingsShowTheCachedAboutPageWithTheSwitchStates() throws Exception {
        Robolectric.buildIntentService(CacheService.class,
                new Intent(RuntimeEnvironment.getApplication(), CacheService.class)).create().handleIntent();
        MessageMenuActivity activity = Robolectric.buildActivity(MessageMenuActivity.class).setup().get();
        WebView webView = find(root(activity), WebView.class);
        final ShadowWebView page = shadowOf(webView);
        final String cached = "file://" + activity.getFilesDir();
        until(() -> page.getLastLoadedUrl() != null && page.getLastLoadedUrl().startsWith(cached));
        // the WebView has loaded the cached page; the switch states and update time go into its scripts
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        String time = PreferenceManager.getDefaultSharedPreferences(activity).getString("UPDATE_CACHE_TIME", "");
        assertEquals("javascript:update_cashe_end(\"" + time + "\")", page.getLastLoadedUrl());
    }
}
