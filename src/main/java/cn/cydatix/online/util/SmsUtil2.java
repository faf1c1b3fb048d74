package cn.cydatix.online.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads content://sms; without READ_SMS (or on any error) the count is 0 and the key "".
 */
public class SmsUtil2 {
    public static int countByThreadId(Context context, int threadId) {
        int result = 0;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"_id"},
                    "thread_id=?", new String[]{String.valueOf(threadId)}, null);
            if (cursor != null) {
                result = cursor.getCount();
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Key of the thread's newest message: its _id and date joined by '_'.
     */
    public static String getSmsKeyForThread(Context context, int threadId) {
        String result = "";
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Uri.parse("content://sms/"), new String[]{"_id", "date"},
                    "thread_id=?", new String[]{String.valueOf(threadId)}, "date desc");
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getLong(0) + "_" + cursor.getLong(1);
            }
        } catch (Exception ignored) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
}
