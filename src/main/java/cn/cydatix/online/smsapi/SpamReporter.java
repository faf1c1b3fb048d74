package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.StackTraceUtil;

/**
 * 垃圾短信举报线程：处理一条举报(消息10，obj为{短信内容})后退出
 */
class SpamReporter extends HandlerThread {
    static final int MSG_REPORT = 10;

    private Context context;
    volatile Handler handler;

    SpamReporter(Context context) {
        super("SpamReporter");
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_REPORT) {
                    Object[] param = (Object[]) msg.obj;
                    report((String) param[0]);
                }
                quit();
            }
        };
    }

    private void report(String content) {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("cn.cydatix.online.smsapi.url_spam", null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("Content", Crypto.encryptAes(content));
        try {
            HttpUtil2.post(url, params, context);
        } catch (Exception e) {
            Log.e("SpamReporter", StackTraceUtil.getStackTraceString(e));
        }
    }
}
