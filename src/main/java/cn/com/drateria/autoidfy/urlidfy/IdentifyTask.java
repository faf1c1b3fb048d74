/*
 * Sends a piece of text to a remote identification service and turns the reply into a pass or fail
 * verdict, handing it to a callback when one was given. identify builds the default parameter map,
 * adds the AES-encrypted text and a type of "1", posts it and reads the numeric Type field of the
 * JSON reply.
 */
package cn.com.drateria.autoidfy.urlidfy;

import android.content.Context;

import cn.com.drateria.base.store.RecordUploader;
import cn.com.drateria.base.utils.HttpHelper;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.Crypto;

import java.util.Map;

import org.json.JSONObject;

class IdentifyTask implements Runnable {
    private String serverUrl = "https://203.0.113.10:21111/safeapp/api/urlIdentify";
    private String text;
    private String source;
    private Context context;
    private UrlIdentifyApi.URLIdenCallback<Boolean> callback;

    public IdentifyTask(Context context, String source, String text, UrlIdentifyApi.URLIdenCallback<Boolean> callback) {
        this.context = context;
        this.source = source;
        this.text = text;
        this.callback = callback;
    }

    /**
     * No callback is stored, so run would compute the verdict and drop it; this form is for
     * calling identify directly.
     */
    public IdentifyTask(Context context, String source, String text) {
        this.context = context;
        this.source = source;
        this.text = text;
    }

    @Override
    public void run() {
        boolean result = identify();
        if (null != callback)
            callback.callback(result);
    }

    public boolean identify() {
        // Starts as true, so any failure below, including network errors and malformed JSON,
        // counts as passing.
        boolean result = true;
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        params.put("Sms_txt", Crypto.encryptAes(text));
        params.put("Type", "1");

        try {
            byte[] resData = HttpUtil2.post(serverUrl, params, context);
            String resStr = new String(resData);
            JSONObject jsonObject = new JSONObject(resStr);
            int type = jsonObject.optInt("Type");
            // 服务端返回 Type 为 2 时判定为不通过，并记录该事件
            if (2 == type) {
                result = false;
                // The event record carries the comma-joined URLs found in the text and an MD5 of
                // the text followed by the source.
                RecordUploader.getInstance().saveIdentifyEvent(context, 0, 3, UrlExtractor.joinUrls(text), source, System.currentTimeMillis(), Crypto.md5(text + source));
            }
        } catch (Exception e) {
        }

        return result;
    }
}
