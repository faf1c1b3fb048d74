/*
 * Reads the app's own version code, version name and label through the package manager. A failed
 * lookup returns -1 or "unknown" instead of throwing.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.concurrent.atomic.AtomicInteger;

public class AppInfoUtil {
    public static int getVersionCode(Context context) {
        int result = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // Flag 0 asks for no extra package details; only versionCode is read from the result.
            result = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getVersionName(Context context) {
        String result = "unknown";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            result = packageInfo.versionName;
        } catch (Exception e) {
        }
        return result;
    }

    public static String getAppName(Context context) {
        String result = "unknown";
        try {
            // loadLabel resolves the application's label against the package manager; any
            // exception keeps the "unknown" fallback.
            result = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
        }
        return result;
    }

    private static final AtomicInteger sequenceCounter = new AtomicInteger(1);
}
