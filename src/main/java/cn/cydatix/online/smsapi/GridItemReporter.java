package cn.cydatix.online.smsapi;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import cn.cydatix.online.smsapi.core.SmsSender;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;
import cn.cydatix.online.util.StackTraceUtil;

/**
 * 上报到短信接收接口：卡片子项点击、发卡短信已收到、本机ICCID；以及卡片菜单发送短信
 */
class GridItemReporter {
    private Context context;

    GridItemReporter(Context context) {
        this.context = context;
    }

    /**
     * 卡片子项(viewflipper、swipe)点击
     */
    boolean report(String address, String index) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Sourport", address);
        params.put("Itemindex", index);
        return post(context, params);
    }

    /**
     * 发送短信
     */
    void send(String number, String content) {
        new SmsSender(context).send(number, content);
    }

    /**
     * 发卡短信已收到
     */
    static boolean report(Context context, int smsId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Smsid", String.valueOf(smsId));
        return post(context, params);
    }

    /**
     * 上报本机ICCID，服务端据此下发发卡短信
     */
    static boolean report(Context context, String iccid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("Iccid", iccid);
        return post(context, params);
    }

    private static boolean post(Context context, Map<String, String> params) {
        try {
            byte[] result = HttpUtil2.post(new String(ServerConstants.httpMsgRecvUrl), params, context);
            return "200".equals(new JSONObject(new String(result)).optString("Returncode"));
        } catch (Exception e) {
            Log.e("GridItemReporter", StackTraceUtil.getStackTraceString(e));
            return false;
        }
    }
}
