/*
 * Reads telephony identifiers, build fields, the Android ID and a stored phone number. Most
 * getters swallow any exception and turn null into an empty string, so callers get "" when a value
 * is absent or cannot be read. getAreaCode, getAndroidId and getSimPhoneNumber can return null.
 */
package cn.cydatix.online.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * The permission lint check is silenced here. At runtime a missing permission makes the telephony
 * calls throw, and the catch blocks turn that into the empty-string fallback.
 */
@SuppressLint("MissingPermission")
public class DeviceInfo {
    public static String getImsi(Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getSubscriberId();
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getIccid(Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String iccid = tm.getSimSerialNumber();
            result = iccid;
            // Prefer a China Mobile ICCID from the active subscriptions if the default SIM has none
            if ((iccid == null || !iccid.matches("^(898600|898602).*")) && Build.VERSION.SDK_INT >= 22) {
                List<SubscriptionInfo> list =
                        SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (list != null && list.size() > 0) {
                    for (SubscriptionInfo info : list) {
                        String iccid2 = info.getIccId();
                        if (iccid2 != null && iccid2.matches("^(898600|898602).*")) {
                            result = iccid2;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getImei(Context context) {
        String result = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            result = tm.getDeviceId();
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getOsVersion() {
        String result = null;
        try {
            result = Build.VERSION.RELEASE;
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getPhoneModel() {
        String result = null;
        try {
            result = Build.MODEL;
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getPhoneManufacturer() {
        String result = null;
        try {
            result = Build.MANUFACTURER;
        } catch (Exception e) {
        }
        if (result == null) {
            result = "";
        }
        return result;
    }

    public static String getAreaCode(String imsi) {
        if (imsi == null || imsi.length() < 10) {
            // An IMSI shorter than ten characters gives null. Otherwise the result is the two
            // characters at indexes 8 and 9; e.g. "0123456789" yields "89".
            return null;
        }
        return imsi.substring(8, 10);
    }

    public static String getAndroidId(Context context) {
        // No fallback here: the result is whatever Settings.Secure returns, null included.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getSimPhoneNumber(Context context) {
        // Reads a value stored in default preferences; null when nothing has been stored.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("cn.cydatix.online.smsapi.pref_sim_phone_number", null);
    }
}
