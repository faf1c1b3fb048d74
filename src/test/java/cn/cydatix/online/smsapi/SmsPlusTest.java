package cn.cydatix.online.smsapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.preference.PreferenceManager;

import cn.com.drateria.Waiting;
import cn.cydatix.online.smsapi.core.CacheDatabase;
import cn.cydatix.online.smsapi.core.CacheService;
import cn.cydatix.online.smsapi.core.DaDatabase;
import cn.cydatix.online.smsapi.core.DaService;
import cn.cydatix.online.smsapi.parse.RegularDatabase;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NotificationUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import stubs.StubEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmsPlusTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        CoreTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
        StubEnvironment.start();
    }

    @After
    public void tearDown() throws Exception {
        StubEnvironment.stop();
        CoreTestSupport.resetSdk();
    }

    @Test
    public void initSetsBothAlarmsUpdatesRulesStoresModeAndLogsEvent100() throws Exception {
        SmsPlus.init(app);
        SmsPlus.init(app);

        List<ScheduledAlarm> alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms();
        Map<String, Long> intervals = new HashMap<String, Long>();
        for (ScheduledAlarm alarm : alarms) {
            intervals.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(),
                    alarm.getIntervalMs());
        }
        assertEquals(2, alarms.size());
        assertEquals(Long.valueOf(24 * 60 * 60 * 1000L), intervals.get(DaService.class.getName()));
        assertEquals(Long.valueOf(8 * 60 * 60 * 1000L), intervals.get(CacheService.class.getName()));
        assertTrue(DaService.isServiceAlarmOn(app) && CacheService.isServiceAlarmOn(app));

        assertTrue(SmsPlus.isTerminal(app));
        assertEquals(2, CoreTestSupport.awaitEvents(app, 2).size());
        assertEquals(Integer.valueOf(100), CoreTestSupport.events(app).get(0));

        // the rule fragments arrive from the stand-in on the rule thread
        Waiting.until(() -> PreferenceManager.getDefaultSharedPreferences(app)
                .getLong("cn.cydatix.online.smsapi.pref_regular_version", -1) > 0);
    }

    @Test
    public void spamSwitches() throws Exception {
        assertFalse(SmsPlus.isSpamEnabled(app));
        SmsPlus.enableSpam(app);
        assertTrue(SmsPlus.isSpamEnabled(app) && SmsPlus.shouldEnableSpam(app));
        SmsPlus.disableSpam(app);
        assertFalse(SmsPlus.isSpamEnabled(app) || SmsPlus.shouldEnableSpam(app));
        assertEquals("[5, 6]", CoreTestSupport.awaitEvents(app, 2).toString());
    }

    @Test
    public void hostNotificationHasSmallIconOnItsChannel() {
        Notification notification = NotificationUtil.createNotification(app);
        assertNotNull(notification.getSmallIcon());
        assertEquals("-1", notification.getChannelId());
        assertNotNull(((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotificationChannel("-1"));
    }
}
