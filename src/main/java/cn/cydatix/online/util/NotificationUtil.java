/*
 * Builds a Notification. On Android O and later it registers a low-importance channel, builds
 * against that channel and loads the small icon from a bundled asset; older versions get a bare
 * Notification.
 */
package cn.cydatix.online.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.util.Log;

public class NotificationUtil {

  public static Notification createNotification(Context context) {
    Notification notification = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // createNotificationChannel accepts an id that already exists, so repeated calls keep a
      // single channel under this id.
      String channelId = "-1";
      String channelName = "system";
      NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW);
      NotificationManager nms = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      if (nms != null) {
        nms.createNotificationChannel(channel);
      }
      Notification.Builder builder = new Notification.Builder(context, channelId);
      builder.setContentText("智能短信");
      Bitmap bitmap = null;
      // If the icon asset fails to read or decode, the error is logged and the notification is
      // built without a small icon.
      try {
        bitmap = BitmapUtil.decodeBitmap(AssetReader.readAssetBytes(context, "ic_sms_plus_notification.png"), null);
        builder.setSmallIcon(Icon.createWithBitmap(bitmap));
      } catch (Exception e) {
        Log.d("NotificationUtil", StackTraceUtil.getStackTraceString(e));
      }
      notification = builder.build();
    } else {
      notification = new Notification();
    }

    return notification;
  }
}
