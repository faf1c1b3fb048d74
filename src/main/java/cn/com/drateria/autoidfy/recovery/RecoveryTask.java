/*
 * Reports a message to a server so it can be restored, and when the server answers with Returncode
 * 200, marks matching stored records with op type 4. doRecovery does the blocking work and can be
 * called directly for a synchronous result. run wraps it for a work thread and posts the outcome
 * to the optional callback on the UI thread.
 */
package cn.com.drateria.autoidfy.recovery;

import android.content.Context;

import cn.com.drateria.base.sms.SmsDatabase;
import cn.com.drateria.base.utils.HttpHelper;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.Crypto;
import cn.com.drateria.base.utils.ThreadUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description: 向服务端上报短信恢复请求
 */
class RecoveryTask implements Runnable {

    private final String correctionUrl = "https://203.0.113.10:21111/safeapp/api/sms_currect";
    private Context context;
    private String port;
    private String content;
    private String threadId;
    /**
     * Null when built with the four-argument constructor; run then posts nothing.
     */
    private RecoveryApi.RecoveryCallback callback;

    public RecoveryTask (Context context, String port, String content, String threadId) {
        this.context = context;
        this.port = port;
        this.content = content;
        this.threadId = threadId;
    }

    public RecoveryTask (Context context, String port, String content, String threadId, RecoveryApi.RecoveryCallback callback) {
        this.context = context;
        this.port = port;
        this.content = content;
        this.threadId = threadId;
        this.callback = callback;
    }

    @Override
    public void run() {
        final boolean success = doRecovery();
        if (null != callback) {
            ThreadUtil.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    callback.callback(success);
                }
            });
        }
    }

    public boolean doRecovery() {
        final boolean result;
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        // The content is AES-encrypted through Crypto and the port is sent as is, both added to
        // HttpHelper's default parameter map.
        params.put("content", Crypto.encryptAes(content));
        params.put("port", port);
        try {
            byte[] response = HttpUtil2.post(correctionUrl, params, context);

            String responseStr = new String(response);
            JSONObject jsonObject = new JSONObject(responseStr);
            // optInt gives 0 when Returncode is missing, so a response without it counts as
            // failure.
            int status = jsonObject.optInt("Returncode");

            if (200 == status) {
                // 标记为已恢复
                SmsDatabase.getInstance(context).updateOpTypeByContent(content, port, 4);
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (Exception e) {
            // A network, decoding or JSON failure reports false and leaves the database untouched.
            e.printStackTrace();
        }
        return false;
    }
}
