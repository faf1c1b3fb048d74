/*
 * Exposes lazily created managers for message identification, human checks and calls, plus an init
 * that starts text identification only while spam detection is enabled. init also registers a
 * Feature so that identification is initialised again whenever the registry starts its features.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.support.annotation.Keep;
import android.util.Log;

import cn.cydatix.online.smsapi.impl.CallManagerImpl;
import cn.cydatix.online.smsapi.impl.HumanCheckManagerImpl;
import cn.cydatix.online.smsapi.impl.SmsIdentifyManagerImpl;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.interfaces.CallManager;
import cn.cydatix.online.smsapi.interfaces.SmsHumanCheckManager;
import cn.cydatix.online.smsapi.interfaces.SmsIdentifyManager;
import cn.cydatix.online.util.StackTraceUtil;
import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;

/**
 * SmsSafeApi provides the API for Spam Detection and human computer identification
 */
@Keep
public class SmsSafeApi {

    private static final String TAG = "SmsSafeApi";

    private static volatile SmsIdentifyManager sIdentifyManager;

    private static volatile SmsHumanCheckManager sHumanCheckManager;

    private static CallManager sCallManager;

    /**
     * Call this method for application-wide initialization.
     *
     * @param context Android Context
     */
    public static void init(Context context) {
        try {
            // When spam detection is off, neither initialisation nor registration happens, so a
            // later enableSpam needs another init call to take effect.
            if (!SmsPlus.isSpamEnabled(context))
                return;

            TxtIdentifyApi.init(context);
            ListenerRegistry.register(sUpdated);
        } catch (Exception e) {
            Log.e(TAG, StackTraceUtil.getStackTraceString(e));
        }

    }

    /**
     * Re-runs TxtIdentifyApi.init each time the registry calls start on this Feature.
     */
    private static Feature sUpdated = new Feature() {
        @Override
        public void start(Context context) {
            TxtIdentifyApi.init(context);
        }

        @Override
        public Priority getPolicy() {
            return Priority.DEFAULT;
        }
    };

    public static SmsIdentifyManager getIdentifyManager() {
        // If the constructor throws, the field stays null, this call returns null, and the next
        // call tries again.
        if (sIdentifyManager == null) {
            synchronized (SmsIdentifyManager.class) {
                if (sIdentifyManager == null) {
                    try {
                        sIdentifyManager = new SmsIdentifyManagerImpl();
                    } catch (Exception e) {
                        Log.e(TAG, StackTraceUtil.getStackTraceString(e));
                    }
                }
            }
        }
        return sIdentifyManager;
    }


    public static SmsHumanCheckManager getHumanCheckManager(Context context) {
        if (sHumanCheckManager == null) {
            synchronized (SmsHumanCheckManager.class) {
                if (sHumanCheckManager == null) {
                    try {
                        // Same retry-on-null rule; the context matters only for the first
                        // successful creation.
                        sHumanCheckManager = HumanCheckManagerImpl.getInstance(context);
                    } catch (Exception e) {
                        Log.e(TAG, StackTraceUtil.getStackTraceString(e));
                    }
                }
            }
        }
        return sHumanCheckManager;
    }

    /**
     * The implementation of {@link CallManager}
     *
     * @return an instance of {@link CallManager}
     */
    public static CallManager getCallManager() {
        // No try here, so an exception from the constructor reaches the caller.
        if (sCallManager == null) {
            synchronized (CallManager.class) {
                if (sCallManager == null) {
                    sCallManager = new CallManagerImpl();
                }
            }
        }
        return sCallManager;
    }

}
