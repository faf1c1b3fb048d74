/*
 * Reads string values from the application's manifest meta-data, such as the API key that
 * HttpHelper puts into its request parameters.
 */
package cn.com.drateria.base.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Keep;

/**
 * 获取配置
 */
@Keep
public class MetaDataUtil {

    /**
     * SMS PLUS KEY
     */
    public static final String SMS_PLUS_KEY = "cn.cydatix.online.smsapi.API_KEY";

    /**
     * 从Application 配置中获取元数据
     *
     * @param context Context
     * @param name    名字
     * @return String
     */
    public static String readMetaDataFromApplication(Context context, String name) {
        // Any failure, including a failed package lookup, is swallowed. Null is returned for that,
        // for a missing meta-data bundle, for an absent key and for a non-string value.
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                return appInfo.metaData.getString(name);
            }
        } catch (Exception ignore) {
            //ignore
        }
        return null;
    }
}
