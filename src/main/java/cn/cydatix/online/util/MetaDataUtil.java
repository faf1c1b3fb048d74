/*
 * Returns the string stored under a key in the app's manifest meta-data, or null when the key is
 * absent or the lookup throws.
 */
package cn.cydatix.online.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class MetaDataUtil {

  public static String getMetaData(Context context, String key) {
    String value = null;
    try {
      value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
          PackageManager.GET_META_DATA).metaData.getString(key);
    } catch (Exception e) {
    }
    return value;
  }
}
