/*
 * Holds the SDK's switches as booleans in default SharedPreferences and runs the start-up
 * sequence. init schedules the two background services' alarms if they are not on, starts the
 * message service, initialises downloaded dex classes, checks regular data for updates, stores the
 * mode and writes a start log. Each getter supplies a default, so reads give defined values before
 * any setter ran, and card display is further gated by an in-memory flag.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import cn.cydatix.online.smsapi.core.CacheService;
import cn.cydatix.online.smsapi.core.DaService;
import cn.cydatix.online.smsapi.parse.RegularDatabase;

/**
 * SMS+ API's config
 */
@Keep
public class SmsPlus {

    private static final String TAG = "SmsPlus";

    /* SharedPreferences key for package's mode, default to be Terminal */
    private static final String PREF_IS_TERMINAL = "cn.cydatix.online.smsapi.pref_is_terminal";

    /**
     * Written together with PREF_SPAM_ENABLED by enableSpam and disableSpam, but read with default
     * true, while PREF_SPAM_ENABLED defaults to false.
     */
    private static final String PREF_SHOULD_ENABLE_SPAM = "cn.cydatix.online.smsapi.pref_should_enable_spam";
    // true if enabled
    private static final String PREF_SPAM_ENABLED = "cn.cydatix.online.smsapi.pref_spam_enabled";

    private static final String PREF_SHOULD_ENABLE_ANA = "cn.cydatix.online.smsapi.pref_should_enable_ana";

    private static final String PREF_ANA_ENABLED = "cn.cydatix.online.smsapi.pref_ana_enabled";

    private static final String PREF_SHOULD_ENABLE_INTERNET = "cn.cydatix.online.smsapi.pref_should_enable_internet";

    private static final String PREF_INTERNET_ENABLED = "cn.cydatix.online.smsapi.pref_internet_enabled";

    // the user's setting, true if cards are shown
    private static final String PREF_CARD_ENABLED = "cn.cydatix.online.smsapi.pref_card_enabled";

    // true if popups may show over a full-screen app
    private static final String PREF_FULLSCREEN_ENABLED = "cn.cydatix.online.smsapi.pref_fullscreen_enabled";

    /* switched off while a conversation screen is shown, apart from the user's setting */
    private static volatile boolean sCardEnable = true;

    /**
     * Initializes the SDK in terminal mode.
     *
     * @param context Android Context, Application Context is recommended
     */
    public static void init(Context context) {
        init(context, true);
    }

    protected static void init(Context context, boolean is_terminal) {
        // Installs a VM policy built with no detections on API 24 and up, which replaces any VM
        // policy set earlier in the process.
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        // Checked first so repeated init calls don't reschedule alarms that are already set.
        if (!DaService.isServiceAlarmOn(context))
            DaService.setServiceAlarm(context, true);

        if (!CacheService.isServiceAlarmOn(context))
            CacheService.setServiceAlarm(context, true);

        // 监听短信
        context.startService(new Intent(context, SmsBackgroundService.class));

        // load the dex classes downloaded before
        DexUtil.getInstance(context).init();

        // check for regular updates
        RegularDatabase
                .getInstance(context)
                .checkUpdateIfNeeded();

        // apply() stores asynchronously; isTerminal reads true until this lands or when init was
        // never called.
        PreferenceManager
                .getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(PREF_IS_TERMINAL, is_terminal)
                .apply();

        /************* ----- 创建本地Log ----- *************/
        if (is_terminal) {
            // Log type 100 marks terminal mode and 0 the other mode; one entry is written on every
            // init.
            LogEntry log = new LogEntry(context, 100);
            LogManager.log(context, log);
        } else {
            LogEntry log = new LogEntry(context, 0);
            LogManager.log(context, log);
        }
    }

    /**
     * Open Spam Detection Service
     *
     * @param context Android Context, Application Context is recommended
     */
    public static void enableSpam(Context context) {
        // Two separate editors each apply on their own, so the two keys are written independently.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SPAM_ENABLED, true).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOULD_ENABLE_SPAM, true).apply();

        // Log type 5 records enabling; disableSpam logs 6.
        LogManager.log(context, new LogEntry(context, 5));
    }

    /**
     * close Spam Detection Service
     *
     * @param context Android Context, Application Context is recommended
     */
    public static void disableSpam(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SPAM_ENABLED, false).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOULD_ENABLE_SPAM, false).apply();

        LogManager.log(context, new LogEntry(context, 6));
    }

    public static void enableAna(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ANA_ENABLED, true).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOULD_ENABLE_ANA, true).apply();
    }

    public static void disableAna(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_ANA_ENABLED, false).apply();
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_SHOULD_ENABLE_ANA, false).apply();
    }

    public static boolean isTerminal(Context context) {
        // Defaults to true, matching init(Context), which passes true.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_IS_TERMINAL, true);
    }

    public static boolean shouldEnableSpam(Context context) {
        // Before enableSpam or disableSpam ever ran, this is true while isSpamEnabled is false.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SHOULD_ENABLE_SPAM, true);
    }

    public static boolean isSpamEnabled(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_SPAM_ENABLED, false);
    }

    public static void enableCardMessage(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_CARD_ENABLED, true).apply();
    }

    public static void disableCardMessage(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_CARD_ENABLED, false).apply();
    }

    /**
     * Switches cards off or on for a while, leaving the user's setting as it is.
     */
    public static void setCardEnable(Context context, boolean enable) {
        // The context is not used; the flag is process-wide and visible to all threads through
        // volatile.
        sCardEnable = enable;
    }

    public static boolean isCardEnabled(Context context) {
        // Both must hold: with the stored setting on (default true) and the flag set false, cards
        // are off, and the stored choice is never changed here.
        return sCardEnable && PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_CARD_ENABLED, true);
    }

    public static void enableFullScreen(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FULLSCREEN_ENABLED, true).apply();
    }

    public static void disableFullScreen(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_FULLSCREEN_ENABLED, false).apply();
    }

    public static boolean isFullscreenEnabled(Context context) {
        // Defaults to false, so popups over full-screen apps stay off until enableFullScreen.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_FULLSCREEN_ENABLED, false);
    }

    public static boolean isAnaEnabled(Context context) {
        // Defaults to false until enableAna runs.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(PREF_ANA_ENABLED, false);
    }
}
