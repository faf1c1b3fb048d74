package cn.com.drateria.humanidfy.report;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.com.drateria.base.sms.SmsDatabase;
import cn.com.drateria.base.utils.HttpHelper;
import cn.com.drateria.base.utils.ThreadUtil;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;

import java.util.Map;

import org.json.JSONObject;

/**
 * 垃圾短信举报入口
 */
@Keep
public class ReportApi {
    private static final String PREF_URL_REPORT_RUBBISH_SMS = "cn.cydatix.online.smsapi.url_report_rubbish_sms";

    @Keep
    public interface ReportCallback {
        void callback(boolean result);
    }

    /**
     * 是否已举报
     */
    public static boolean isReportMessageExist(Context context, String date, String content) {
        return SmsDatabase.getInstance(context).hasConfirmedMessage(date, content);
    }

    /**
     * 举报一条短信，成功后记录为已举报，结果在UI线程回调
     */
    public static void reportSingleSync(final Context context, final String content, final String port, String extra,
                                        final String date, final int threadId, final ReportCallback callback) {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                boolean result = false;
                String url = PreferenceManager.getDefaultSharedPreferences(context)
                        .getString(PREF_URL_REPORT_RUBBISH_SMS, null);
                if (!TextUtils.isEmpty(url)) {
                    Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
                    params.put("content", Crypto.encryptAes(content));
                    params.put("port", port);
                    params.put("date", date);
                    params.put("threadId", String.valueOf(threadId));
                    try {
                        byte[] response = HttpUtil2.post(url, params, context);
                        if (200 == new JSONObject(new String(response)).optInt("Returncode")) {
                            // 已举报: op_type 5, safe_type 5
                            SmsDatabase.getInstance(context).insertRecord(0, threadId, port, content, 1, date, 5, 5);
                            result = true;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final boolean success = result;
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.callback(success);
                    }
                });
            }
        });
    }
}
