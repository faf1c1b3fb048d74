/*
 * Checks and requests runtime permissions, treating systems older than API 23 as already granted.
 */
package cn.com.drateria.base.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.Keep;

/**
 * Android权限相关工具类
 */
@Keep
public class PermissionUtils {

    public static final String READ_SMS = "android.permission.READ_SMS";

    /**
     * 是否有某一权限
     *
     * @param context    Context
     * @param permission 权限名称
     * @return boolean
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean hasPermission;
        // Below API 23 permissions are granted at install, so true is returned without checking
        // whether the manifest declares the permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission));
        } else {
            hasPermission = true;
        }
        return hasPermission;
    }

    /**
     * 申请权限
     *
     * @param context     Context
     * @param permissions 权限
     * @param reqCode     权限请求码
     */
    public static void requestPermissions(Context context, String[] permissions, int reqCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only an Activity can show the request dialog; any other Context, or an older system,
            // makes this a silent no-op. The outcome arrives later in that Activity's
            // onRequestPermissionsResult with reqCode.
            if (context instanceof Activity) {
                ((Activity) context).requestPermissions(permissions, reqCode);
            }
        }
    }

}
