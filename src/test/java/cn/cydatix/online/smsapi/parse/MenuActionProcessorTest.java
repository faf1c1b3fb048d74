package cn.cydatix.online.smsapi.parse;

import cn.cydatix.online.smsapi.CoreTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.CalendarContract;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.TerminalApi;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.util.RemoteApiUtil;
import cn.com.drateria.humanidfy.report.ReportApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.ArrayList;
import java.util.List;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MenuActionProcessorTest {
    private Application app;
    private ActionProcessor processor;
    private final List<Boolean> results = new ArrayList<Boolean>();
    private final ActionProcessor.ProcessResultListener listener = new ActionProcessor.ProcessResultListener() {
        @Override
        public void onProcess(boolean success, Menu menu) {
            results.add(success);
        }
    };

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
        StubEnvironment.start();
        app = RuntimeEnvironment.getApplication();
        processor = TerminalApi.getActionProcessor(app);
    }

    @After
    public void tearDown() {
        StubEnvironment.stop();
    }

    private boolean run(String openType, String openUrl, LoadUrlCallback callback, SendMessageProxy proxy) throws Exception {
        int before = results.size();
        processor.processCardMenuAction(app, "10658", new Menu(1L, "menu", openType, openUrl), "1", callback, listener, proxy);
        Waiting.until(() -> results.size() > before);
        assertEquals(before + 1, results.size());
        return results.get(before);
    }

    private Intent nextActivity() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void webPageGoesToTheCallbackOrTheBrowser() throws Exception {
        final String[] loaded = new String[2];
        assertTrue(run("5", "http://example.com/a", new LoadUrlCallback() {
            @Override
            public void loadUrl(String title, String url) {
                loaded[0] = title;
                loaded[1] = url;
            }
        }, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("menu", loaded[0]);
        assertEquals("http://example.com/a", loaded[1]);

        assertTrue(run("5", "http://example.com/b", null, null));
        Intent view = nextActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("http://example.com/b"), view.getData());
    }

    @Test
    public void smsGoesThroughTheProxyOrSmsSender() throws Exception {
        final List<String> sent = new ArrayList<String>();
        assertTrue(run("6", "sms_10086_CXYE", null, new SendMessageProxy() {
            @Override
            public boolean sendMessage(String number, String content) {
                sent.add(number + "|" + content);
                return true;
            }
        }));
        assertEquals("10086|CXYE", sent.get(0));

        shadowOf(app).grantPermissions(Manifest.permission.SEND_SMS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
        // the phone's SMS subscription
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", 1);
        assertTrue(run("6", "sms_YE", null, null));
        ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
        Waiting.until(() -> sms.getLastSentMultipartTextMessageParams() != null);
        assertEquals("10658", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals("YE", sms.getLastSentMultipartTextMessageParams().getParts().get(0));
        ReflectionHelpers.setField(SmsManager.getDefault(), "mSubId", Integer.MAX_VALUE);
    }

    @Test
    public void telAppCopyCalendarAndMapStartWhatTheyName() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(run("6", "tel_10086", null, null));
        Intent call = nextActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        assertTrue(run("6", "app_demo://pay/1", null, null));
        assertEquals("demo://pay/1", nextActivity().getDataString());
        // not installed: the web address after the package is opened instead
        assertTrue(run("6", "app_com.example.none_http://example.com/app", null, null));
        assertEquals("http://example.com/app", nextActivity().getDataString());

        assertTrue(run("6", "copy_356812", null, null));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("356812", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // a reminder made from a multi-line SMS
        assertTrue(run("6", "cal_第一行\n第二行#^缴费提醒", null, null));
        Intent cal = nextActivity();
        assertEquals(Intent.ACTION_INSERT, cal.getAction());
        assertEquals("缴费提醒", cal.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals("第一行\n第二行", cal.getStringExtra(CalendarContract.Events.DESCRIPTION));

        ResolveInfo map = new ResolveInfo();
        map.activityInfo = new ActivityInfo();
        map.activityInfo.packageName = app.getPackageName();
        map.activityInfo.name = "MapActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("geo:38.899533,-77.036476")), map);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName()), map);
        assertTrue(run("6", "map_", null, null));
        assertEquals(Intent.ACTION_CHOOSER, nextActivity().getAction());
    }

    @Test
    public void recoveryAndSpamAreSentToTheServer() throws Exception {
        long date = 1765800000000L;
        String body = "恭喜您中奖了！请点击领奖链接[官方]领取手机一部，需先支付手续费。";
        RemoteApiUtil.updateApiUrls(app);
        assertTrue(run("6", "recovery_10690*" + body + "*" + date, null, null));
        assertEquals("10690", StubEnvironment.server().last("/safeapp/api/sms_currect").param("port"));
        assertTrue(run("6", "spam_10690*" + body + "*" + date, null, null));
        assertEquals(body, StubEnvironment.server().last("/stub/report").decrypted("content"));
        assertTrue(ReportApi.isReportMessageExist(app, date + "", body));
    }
}
