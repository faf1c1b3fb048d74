package cn.com.drateria.base.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.com.drateria.base.entity.Message;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 读取本机收件箱短信，最新的在前
 */
public class SmsUtil {
    private static final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

    /**
     * 最近三个月的短信
     */
    public static List<Message> getLastThreeMonthMessages(Context context) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        return getAllMessageList(context, calendar.getTimeInMillis());
    }

    /**
     * 指定时间之后收到的所有短信
     */
    public static List<Message> getAllMessageList(Context context, long afterDate) {
        List<Message> messages = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(SMS_INBOX,
                    new String[]{"_id", "thread_id", "address", "body", "read", "date"},
                    "date>?", new String[]{String.valueOf(afterDate)}, "date desc");
            while (cursor != null && cursor.moveToNext()) {
                Message message = new Message();
                message.setId(cursor.getInt(cursor.getColumnIndex("_id")));
                message.setThreadId(cursor.getInt(cursor.getColumnIndex("thread_id")));
                message.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                message.setContent(cursor.getString(cursor.getColumnIndex("body")));
                message.setRead(cursor.getInt(cursor.getColumnIndex("read")));
                message.setDate(String.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
                messages.add(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return messages;
    }
}
