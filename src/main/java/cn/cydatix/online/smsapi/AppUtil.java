package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Each getter swallows every exception and returns a fallback: "unknown" for names, -1 for the
 * version code.
 */
class AppUtil {

    protected static String getAppName(Context context) {
        String appName = "unknown";
        try {
            PackageManager pm = context.getPackageManager();//PackageManager包管理
            appName = context.getApplicationInfo().loadLabel(pm).toString();
        } catch (Exception ex) {
        }
        return appName;
    }

    protected static int getAppVersionCode(Context context) {
        int versionCode = -1;
        try {
            PackageManager pm = context.getPackageManager();
            // Flags 0 asks for basic package info only, which is enough for the version fields.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception ex) {
        }
        return versionCode;
    }

    protected static String getAppVersionName(Context context) {
        String versionName = "unknown";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            // versionName is returned as found, so it can be null when the package declares none.
            versionName = pi.versionName;
        } catch (Exception ex) {
        }
        return versionName;
    }
}
