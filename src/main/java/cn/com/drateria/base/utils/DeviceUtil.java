/*
 * Reads device and SIM identifiers from TelephonyManager, SubscriptionManager, Build and
 * Settings.Secure, and keeps a SIM phone number in the app's default SharedPreferences. Each
 * telephony and Build getter catches any exception and turns null into an empty string, so a
 * missing permission or absent service never crashes the caller. getUniqueDeviceId and
 * getSimPhoneNumber, by contrast, can return null. getSimIccidProvince works on an ICCID string,
 * such as one returned by getSimIccid, and setSimPhoneNumber and getSimPhoneNumber share one
 * preference key.
 */
package cn.com.drateria.base.utils;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/**
 * 获取设备信息类，包括设备Model，Android系统Version，以及运营商相关信息
 */
@Keep
@SuppressLint("MissingPermission")
public class DeviceUtil {

    /**
     * Preference key shared by getSimPhoneNumber and setSimPhoneNumber; changing it makes
     * previously stored numbers unreadable.
     */
    private static final String PREF_SIM_PHONE_NUMBER = "cn.cydatix.online.smsapi.pref_sim_phone_number";
    private static final String PREF_SIM_AREA = "cn.cydatix.online.smsapi.pref_sim_area";

    /**
     * 获得sim的imsi
     */
    public static String getSimImsi(Context context) {
        // Starts as null so a thrown exception, such as a SecurityException when READ_PHONE_STATE
        // is denied, falls through to the empty-string return.
        String imsi = null;
        try {
            imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
        } catch (Exception e) {
            //ignore
        }
        return imsi == null ? "" : imsi;
    }

    /**
     * 获得sim的iccid，优先返回中国卡（898600/898602开头）的iccid
     */
    public static String getSimIccid(Context context) {
        String iccid = null;
        try {
            // The default SIM's serial number is tried first; the subscription list is consulted
            // only when it is null or lacks the 898600/898602 prefix.
            iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            //判断iccid是否是中国的
            if (iccid == null || !iccid.matches("^(898600|898602).*")) {
                // The active subscription list exists from API 22; on older systems a non-matching
                // default ICCID is returned unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    List<SubscriptionInfo> subscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                    if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                        // The first active subscription with a matching prefix wins: on a dual-SIM
                        // phone whose default card has another prefix and whose second card starts
                        // with 898602, the second card's ICCID is returned. If none match, the
                        // default value stays.
                        for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                            String curIccid = subscriptionInfo.getIccId();
                            if (curIccid != null && curIccid.matches("^(898600|898602).*")) {
                                iccid = curIccid;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return iccid == null ? "" : iccid;
    }

    /**
     * 获得sim的iccid，不管是否是中国的，都返回
     *
     * @see #getSimIccid
     */
    public static String getSimIccidInAll(Context context) {
        String iccid = null;
        try {
            iccid = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimSerialNumber();
            // Unlike getSimIccid, the fallback runs only when the default serial is null, and it
            // takes the first non-null ICCID of any prefix.
            if (iccid == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<SubscriptionInfo> subscriptionInfoList = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (subscriptionInfoList != null && subscriptionInfoList.size() > 0) {
                    for (SubscriptionInfo subscriptionInfo : subscriptionInfoList) {
                        String curIccid = subscriptionInfo.getIccId();
                        if (curIccid != null) {
                            iccid = curIccid;
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignore
        }
        return iccid == null ? "" : iccid;
    }

    public static String getImei(Context context) {
        String imei = null;
        try {
            // getDeviceId returns null when no ID is available; that case and any exception both
            // end in an empty string.
            imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (Exception e) {
            //ignore
        }
        return imei == null ? "" : imei;
    }

    /**
     * 获得Android系统的版本
     */
    public static String getAndroidVersion() {
        String version = null;
        try {
            version = android.os.Build.VERSION.RELEASE;
        } catch (Exception e) {
            //ignore
        }
        return version == null ? "" : version;
    }

    /**
     * 获得手机型号
     */
    public static String getPhoneModel() {
        String model = null;
        try {
            model = android.os.Build.MODEL;
        } catch (Exception e) {
            //ignore
        }
        return model == null ? "" : model;
    }

    /**
     * 获得手机品牌
     */
    public static String getManufacturer() {
        String manufacturer = null;
        try {
            manufacturer = android.os.Build.MANUFACTURER;
        } catch (Exception e) {
            //ignore
        }
        return manufacturer == null ? "" : manufacturer;
    }

    /**
     * 根据iccid获取省分
     *
     * @param iccid 手机iccid码
     * @return 省份代码，iccid为空或不足10位时返回null
     */
    public static String getSimIccidProvince(String iccid) {
        // For "8986001234" (10 characters), substring(8, 10) yields "34", the ninth and tenth
        // digits; a null or 9-character input returns null.
        if (iccid != null && iccid.length() >= 10) {
            return iccid.substring(8, 10);
        }
        return null;
    }

    /**
     * 获得设备的ANDROID_ID
     *
     * @param context Context
     * @return ANDROID_ID，可能为空
     */
    public static String getUniqueDeviceId(Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        // Has no exception handling, unlike the telephony getters, and passes through whatever
        // Settings.Secure returns, including null.
        return Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID);
    }

    /**
     * 获得已保存的Sim卡手机号
     *
     * @param context Context
     * @return phoneNumber，未保存时为null
     */
    public static String getSimPhoneNumber(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPreferences.getString(PREF_SIM_PHONE_NUMBER, null);
    }

    /**
     * 存储Sim卡的手机号，方便下次使用
     *
     * @param context     Context
     * @param phoneNumber sim手机号
     */
    public static void setSimPhoneNumber(Context context, String phoneNumber) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // commit() writes synchronously, so a following getSimPhoneNumber sees the value; a null
        // phoneNumber removes the key.
        sharedPreferences.edit()
                .putString(PREF_SIM_PHONE_NUMBER, phoneNumber)
                .commit();
    }

}
