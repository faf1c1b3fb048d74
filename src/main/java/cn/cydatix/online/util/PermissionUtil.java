/*
 * Checks and requests runtime permissions. Every has…Permission method except hasNotifyPermission
 * goes through checkPermission, which returns true before Android 6 (API 23), when permissions
 * were granted at install. hasNotifyPermission checks POST_NOTIFICATIONS from API 33 on, asks
 * NotificationManager whether notifications are enabled on API 24–32, and returns true below 24.
 * requestPermission does nothing on older versions or when the context is not an Activity, so
 * results come back only through that Activity's onRequestPermissionsResult.
 */
package cn.cydatix.online.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionUtil {
  private static int lowCode = 0;
  private static int highCode = 8;

  /**
   * The Activity's result callback receives requestCode, which tells one request apart from
   * another.
   */
  public static void requestPermission(Context context, String[] permissions, int requestCode) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context instanceof Activity) {
      ((Activity) context).requestPermissions(permissions, requestCode);
    }
  }

  public static boolean hasSmsPermission(Context context) {
    return PermissionUtil.checkPermission(context, Manifest.permission.SEND_SMS);
  }

  public static boolean hasReadSmsPermission(Context context) {
    return PermissionUtil.checkPermission(context, Manifest.permission.READ_SMS);
  }

  public static boolean hasPhoneStatePermission(Context context) {
    return PermissionUtil.checkPermission(context, Manifest.permission.READ_PHONE_STATE);
  }

  /**
   * From Android 13 notifications need POST_NOTIFICATIONS; before that they may still be
   * switched off for the app.
   */
  public static boolean hasNotifyPermission(Context context) {
    if (Build.VERSION.SDK_INT >= 33) {
      return PermissionUtil.checkPermission(context, Manifest.permission.POST_NOTIFICATIONS);
    }
    if (Build.VERSION.SDK_INT >= 24) {
      NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // A missing NotificationManager is treated as notifications being enabled.
      return nm == null || nm.areNotificationsEnabled();
    }
    return true;
  }

  /**
   * Asks with request code 1, the code the screens count denials for.
   */
  public static void requestPermissions(Context context, String[] permissions) {
    requestPermission(context, permissions, 1);
  }

  public static boolean hasCallPermission(Context context) {
    return PermissionUtil.checkPermission(context, Manifest.permission.CALL_PHONE);
  }

  private static boolean checkPermission(Context context, String permission) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(permission);
    } else {
      return true;
    }
  }
}
