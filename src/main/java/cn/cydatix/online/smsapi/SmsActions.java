package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.os.Handler;
import android.preference.PreferenceManager;

import java.util.List;

/**
 * 短信变化监听（content://mms-sms/）
 * 收到新短信时发出primary广播，未读短信变为已读时发出secondary广播，由ReceiverBase转给SmsResponseService；
 * 每次变化都发出刷新广播，供打开中的会话界面刷新
 */
public class SmsActions extends ContentObserver {
    static final String PREF_UNREAD_IDS = "cn.cydatix.online.smsapi.unread_sms_mms_ids";

    private Context context;
    // 已处理的最新短信id
    private int latestId;

    public SmsActions(Handler handler, Context context) {
        super(handler);
        this.context = context.getApplicationContext();
        SmsUtil.Message latest = SmsUtil.getLatestMessage(this.context);
        latestId = latest == null ? -1 : latest.getId();
    }

    public static String getPrimaryAction(Context context) {
        return context.getPackageName() + ".smsapi.action.SMS_NEW";
    }

    public static String getSecondaryAction(Context context) {
        return context.getPackageName() + ".smsapi.action.SMS_CHANGED";
    }

    public static String getReceivedAction(Context context) {
        return context.getPackageName() + ".smsapi.action.SMS_RECEIVED";
    }

    public static String getReadAction(Context context) {
        return context.getPackageName() + ".smsapi.action.SMS_READ";
    }

    public static String getAction(Context context) {
        return context.getPackageName() + ".smsapi.action.SMS_REFRESH";
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String ids = prefs.getString(PREF_UNREAD_IDS, "");
        SmsUtil.Message latest = SmsUtil.getLatestMessage(context);
        if (latest != null && latest.getId() > latestId) {
            latestId = latest.getId();
            // 收到新短信
            if (latest.getType() == 1) {
                // 未读id仅用于记录阅读时间，由SmsResponseService在已读后移除
                if (latest.getRead() == 0 && SmsPlus.isAnaEnabled(context)) {
                    prefs.edit().putString(PREF_UNREAD_IDS, ids + latest.getId() + ",").commit();
                }
                send(getPrimaryAction(context), latest);
            }
        } else if (ids.length() > 0) {
            // 未读短信变为已读
            List<SmsUtil.Message> messages = SmsUtil.getMessagesByIds(context, ids, ",");
            if (messages != null) {
                for (SmsUtil.Message message : messages) {
                    if (message.getType() == 1 && message.getRead() == 1) {
                        send(getSecondaryAction(context), message);
                        break;
                    }
                }
            }
        }
        // 刷新会话界面
        Intent refresh = new Intent(getAction(context));
        refresh.setPackage(context.getPackageName());
        context.sendBroadcast(refresh);
    }

    private void send(String action, SmsUtil.Message message) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("id", message.getId());
        intent.putExtra("threadId", message.getThreadId());
        intent.putExtra("address", message.getAddress());
        intent.putExtra("body", message.getContent());
        intent.putExtra("date", message.getDate());
        intent.putExtra("read", message.getRead());
        intent.putExtra("type", message.getType());
        context.sendBroadcast(intent);
    }
}
