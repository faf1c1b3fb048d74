package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.cydatix.online.smsapi.core.CacheDatabase;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ProvinceCode;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.StringSplitter;
import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;

/**
 * 名片HTML生成：按端口取模板列表，匹配短信后用名片样式生成HTML
 * 结果格式 {"Returncode","Modelid","Html"}，requestCard 另带 "Spam"
 */
class ResponseWorker extends HandlerThread {
    static final int MSG_PROCESS = 2;

    private static final String MODEL_TYPE = "1";

    Handler workerHandler;
    private Context context;

    ResponseWorker(Context context) {
        super("ResponseWorker");
        this.context = context.getApplicationContext();
        start();
        workerHandler = new Handler(getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_PROCESS) {
                    process(ResponseWorker.this.context, (String) msg.obj);
                }
            }
        };
    }

    /**
     * 取端口的名片模板列表，先读缓存；失败时返回 null
     */
    static String fetchServerInfo(Context context, String port) {
        if (port == null) {
            return null;
        }
        port = port.replace("-", "").replace(" ", "");
        String cached = CacheDatabase.getInstance(context).selectCache(getModelKey(context, port));
        if (cached != null) {
            return cached;
        }
        return process(context, port);
    }

    /**
     * 从服务器刷新端口的名片模板列表；个人手机号不查询
     */
    static String process(Context context, String port) {
        if (port == null) {
            return null;
        }
        port = port.replace("-", "").replace(" ", "");
        if (StringSplitter.isIgnored(port)) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("Sourport", port);
        params.put("TmpType", MODEL_TYPE);
        params.put("StyleSheet", "none");
        params.put("Opttype", "all");
        return request(context, getModelUrl(context), params, getModelKey(context, port));
    }

    /**
     * 生成一条短信的名片
     *
     * @param allSmsModel fetchServerInfo 的结果
     * @param hide        是否在应用内显示（隐藏关闭按钮、标题跳转和本应用菜单）
     */
    static String buildHtml(Context context, String allSmsModel, int threadId, String port, String body,
            String name, boolean hide) {
        return buildCard(context, allSmsModel, threadId, port, body, name, hide, isSpam(context, port, body))
                .toString();
    }

    /**
     * 取一条短信的名片及垃圾短信标记
     */
    static String requestCard(Context context, int threadId, String address, String body, String alias,
            boolean hide) {
        boolean spam = isSpam(context, address, body);
        JSONObject card = buildCard(context, fetchServerInfo(context, address), threadId, address, body, alias,
                hide, spam);
        try {
            card.put("Spam", spam);
        } catch (Exception e) {
        }
        return card.toString();
    }

    private static JSONObject buildCard(Context context, String allSmsModel, int threadId, String port,
            String body, String name, boolean hide, boolean spam) {
        JSONObject result = new JSONObject();
        try {
            result.put("Returncode", "404");
            if (allSmsModel == null || body == null) {
                return result;
            }
            JSONObject models = new JSONObject(allSmsModel);
            if (!"200".equals(models.optString("Returncode"))) {
                result.put("Returncode", models.optString("Returncode"));
                return result;
            }
            JSONArray contents = models.getJSONArray("Sms_content");
            // 本省模板优先，其次全国模板
            String nation = ProvinceCode.QUANGUO.getCityCode();
            String[] provinces = {ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(context)), nation};
            for (int n = 0; n < contents.length() * 2; n++) {
                JSONObject content = contents.getJSONObject(n % contents.length());
                String province = content.optString("Province");
                if (!provinces[n / contents.length()].equals(province.length() == 0 ? nation : province)) {
                    continue;
                }
                JSONArray list = content.optJSONArray("Sms_content_list");
                for (int j = 0; list != null && j < list.length(); j++) {
                    JSONObject model = list.getJSONObject(j);
                    String smsModel = RegexUtil.removeSpaceAndLine(model.optString("Smscontent"));
                    if (smsModel.length() == 0 || !matches(body, smsModel)) {
                        continue;
                    }
                    JSONObject style = null;
                    JSONArray styles = model.optJSONArray("App_Style_Sheet");
                    if (styles != null && styles.length() > 0) {
                        style = styles.getJSONObject(0);
                    }
                    String template = style == null ? null : fetchCardStyle(context, style.optString("styleid"));
                    if (template == null) {
                        return result;
                    }
                    JSONArray tags = model.optJSONArray("App_tag");
                    String html = DexUtil.getHtmlParserImpl().htmlToCreateCard(context, template, body, smsModel,
                            threadId, name, port, style.optString("logo_SUBJECT"), style.optString("picture_URL"),
                            tags == null ? null : tags.toString(), models.optString("Logo"), hide, spam);
                    result.put("Modelid", Integer.parseInt(model.optString("RSP_ID")));
                    result.put("Html", html);
                    result.put("Returncode", "200");
                    return result;
                }
            }
        } catch (Exception e) {
            Log.e("ResponseWorker", StackTraceUtil.getStackTraceString(e));
        }
        return result;
    }

    /**
     * 短信是否与模板整体匹配
     */
    private static boolean matches(String body, String smsModel) {
        String sms = smsModel.contains("~br#") ? RegexUtil.removeSpaceAndReplaceLine(body)
                : RegexUtil.removeSpaceAndLine(body);
        return StringSplitter.matchPattern(sms, smsModel, true);
    }

    private static boolean isSpam(Context context, String address, String body) {
        try {
            return SmsPlus.isSpamEnabled(context) && TxtIdentifyApi.matchKeyWord(address, body) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 按样式ID取名片HTML模板，先读缓存
     */
    private static String fetchCardStyle(Context context, String styleId) throws Exception {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("cn.cydatix.online.smsapi.url_card_style", null);
        if (url == null) {
            url = new String(ServerConstants.styleIdUrl);
        }
        String key = url + "?Styleid=" + styleId;
        String reply = CacheDatabase.getInstance(context).selectCache(key);
        if (reply == null) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("Styleid", styleId);
            reply = request(context, url, params, key);
        }
        return reply == null ? null : new JSONObject(reply).optString("Html", null);
    }

    /**
     * 请求服务器，成功(200)的结果存入缓存
     */
    private static String request(Context context, String url, Map<String, String> params, String key) {
        try {
            byte[] bytes = HttpUtil2.request(url, params, context);
            if (bytes == null) {
                return null;
            }
            String reply = new String(bytes);
            if ("200".equals(new JSONObject(reply).optString("Returncode"))) {
                CacheDatabase.getInstance(context).insertCache(key, reply);
            }
            return reply;
        } catch (Exception e) {
            Log.e("ResponseWorker", StackTraceUtil.getStackTraceString(e));
            return null;
        }
    }

    private static String getModelUrl(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("cn.cydatix.online.smsapi.url_sms_model", null);
        if (url == null) {
            url = new String(ServerConstants.smsChannelContentUrl);
        }
        return url;
    }

    private static String getModelKey(Context context, String port) {
        return getModelUrl(context) + "?Sourport=" + port + "&TmpType=" + MODEL_TYPE
                + "&StyleSheet=none&Opttype=all";
    }
}
