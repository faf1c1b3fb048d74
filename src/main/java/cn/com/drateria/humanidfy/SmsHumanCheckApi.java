package cn.com.drateria.humanidfy;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;
import android.text.TextUtils;

import cn.com.drateria.base.utils.HttpHelper;
import cn.com.drateria.base.utils.ThreadUtil;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;

import java.util.Map;

/**
 * 短信人工检测: 提交短信、查询单条结果、批量查询结果，结果在UI线程回调
 */
@Keep
public class SmsHumanCheckApi {
    private static final String PREF_URL_CHECK_SMS_HUMAN = "cn.cydatix.online.smsapi.url_check_sms_human";
    private static final String PREF_URL_HUMAN_CHECK_RESULT = "cn.cydatix.online.smsapi.url_human_check_result";

    /**
     * 提交一条短信进行人工检测
     */
    public static void humanCheckSingleAsync(Context context, String port, String content, ResultCallback callback) {
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        params.put("port", port);
        params.put("content", Crypto.encryptAes(content));
        requestAsync(context, PREF_URL_CHECK_SMS_HUMAN, params, callback);
    }

    /**
     * 查询一条人工检测结果
     */
    public static void getHumanCheckResultAsync(Context context, String checkId, ResultCallback callback) {
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        params.put("Checkid", checkId);
        requestAsync(context, PREF_URL_HUMAN_CHECK_RESULT, params, callback);
    }

    /**
     * 批量查询人工检测结果
     *
     * @param checkIds 以|分隔的检测id
     */
    public static void checkBatckResultAsync(Context context, String checkIds, ResultCallback callback) {
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        params.put("Checkids", checkIds);
        requestAsync(context, PREF_URL_HUMAN_CHECK_RESULT, params, callback);
    }

    private static void requestAsync(final Context context, final String urlKey, final Map<String, String> params,
                                     final ResultCallback callback) {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                String response = null;
                String url = PreferenceManager.getDefaultSharedPreferences(context).getString(urlKey, null);
                if (!TextUtils.isEmpty(url)) {
                    try {
                        response = new String(HttpUtil2.post(url, params, context));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                final boolean success = response != null;
                final String result = response;
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.loadResult(success, result);
                    }
                });
            }
        });
    }
}
