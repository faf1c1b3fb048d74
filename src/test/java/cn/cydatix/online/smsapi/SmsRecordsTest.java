package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import cn.com.drateria.Waiting;
import cn.com.drateria.base.utils.DeviceUtil;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.RemoteApiUtil;
import cn.cydatix.online.util.ServerConstants;
import stubs.StubEnvironment;
import stubs.StubServer;

/**
 * What the incoming SMS services record and report: the phone number from the service short code, receipt and
 * read times and their upload, the SIM report, and the card menus' reports.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsRecordsTest {
    private static final String PHONE = "13912345678";

    private Application app;
    private StubServer server;
    private ServiceController<SmsBackgroundService> background;
    private TimeZone zone = TimeZone.getDefault();

    @Before
    public void setUp() {
        Screens.start();
        server = StubEnvironment.server();
        app = RuntimeEnvironment.getApplication();
        background = Robolectric.buildService(SmsBackgroundService.class).create();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        background.destroy();
        StubEnvironment.stop();
    }

    @Test
    public void shortCodeMessageStoresThePhoneNumber() {
        Intent started = SmsPopupTest.receive(app, new String(ServerConstants.shortCodeBytes),
                Crypto.encryptAes(PHONE + ";card"));
        assertNull(SmsPopupTest.handle(started));
        assertEquals(PHONE, DeviceInfo.getSimPhoneNumber(app));
        assertEquals(String.valueOf(started.getIntExtra("id", -1)), server.last("httpMsgRecvUrl").param("Smsid"));
    }

    @Test
    public void receiptAndReadTimesAreRecordedAndUploaded() throws Exception {
        SmsPlus.enableAna(app);
        DeviceUtil.setSimPhoneNumber(app, PHONE);
        SmsPopupTest.handle(SmsPopupTest.receive(app, "95568", SmsPopupTest.BILL));
        SmsPopupTest.handle(SmsPopupTest.receive(app, "10658", SmsPopupTest.CODE));
        SmsPopupTest.handle(SmsPopupTest.receive(app, PHONE, "晚上见"));
        FileRecordStore store = FileRecordStore.getInstance(app);
        String bill = ResponseBuilder.build(PHONE, "95568", SmsPopupTest.BILL);
        String code = ResponseBuilder.build(PHONE, "10658", SmsPopupTest.CODE);
        assertEquals(0, store.query(bill).get(0).readTime);

        // both read at once: one read broadcast, both records and both unread ids handled
        ContentValues read = new ContentValues();
        read.put("read", 1);
        app.getContentResolver().update(Uri.parse("content://sms/"), read, "address IN ('95568', '10658')", null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent readIntent = shadowOf(app).getNextStartedService();
        assertEquals(SmsActions.getReadAction(app), readIntent.getAction());
        SmsPopupTest.handle(readIntent);
        assertTrue(store.query(bill).get(0).readTime > 0);
        assertTrue(store.query(code).get(0).readTime > 0);
        // the unread personal message stays listed
        assertEquals(readIntent.getIntExtra("id", 0) + 1 + ",", PreferenceManager.getDefaultSharedPreferences(app)
                .getString("cn.cydatix.online.smsapi.unread_sms_mms_ids", null));

        assertTrue(AnaSmsFileService.isAlarmSet(app));
        Robolectric.buildService(AnaSmsFileService.class).create().get().onHandleIntent(new Intent());
        JSONArray uploaded = new JSONArray(server.last("saveFileRecordUrl").param("FileRecord"));
        assertEquals(2, uploaded.length());
        assertTrue(uploaded.getJSONObject(1).getLong("readTime") > 0);
        assertNull(store.readRecord());
    }

    @Test
    public void netSmsServiceReportsAChinaMobileSim() {
        assertTrue(NetSmsService.isAlarmScheduled(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimSerialNumber("89860012345678901234");
        NetSmsService service = Robolectric.buildService(NetSmsService.class).create().get();
        localHour(22);
        service.onHandleIntent(new Intent());
        assertNull(server.last("httpMsgRecvUrl"));
        localHour(12);
        service.onHandleIntent(new Intent());
        assertEquals("89860012345678901234", server.last("httpMsgRecvUrl").param("Iccid"));

        shadowOf(tm).setSimSerialNumber("89860112345678901234");
        service.onHandleIntent(new Intent());
        assertEquals(1, server.received("httpMsgRecvUrl").size());
    }

    @Test
    public void cardMenuReportsSpam() throws Exception {
        RemoteApiUtil.updateApiUrls(app);
        MenuClickHelper.menuJump(app, "10690", "举报", "6", "spam_false_恭喜您中奖了");
        Waiting.until(() -> !server.received("/stub/spam").isEmpty());
        assertEquals("恭喜您中奖了", server.last("/stub/spam").decrypted("Content"));
    }

    /** Sets the default time zone so that the local time now is in the given hour. */
    private static void localHour(int hour) {
        int offset = hour - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        offset = (offset + 36) % 24 - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
    }
}
