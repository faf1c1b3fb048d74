package cn.cydatix.online.smsapi;

import android.content.Context;
import android.support.annotation.WorkerThread;

import cn.cydatix.online.smsapi.core.SmsServerFetcher;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取短信端口信息类
 */
public class SmsPortFetcher {
    @WorkerThread
    public static String getPortInfo(Context context, String smsAddress) {
        JSONObject obj = new JSONObject();
        String result = SmsServerFetcher.queryPortInfo(context, smsAddress, "all");
        try {
            // 请求成功
            JSONObject jsonObj = new JSONObject(result);
            String returnCode = jsonObj.getString("Returncode");
            if ("200".equals(returnCode)) {
                String logo = jsonObj.optString("Logo");
                String name = jsonObj.optString("ManuAlias");
                obj.put("hasData", 1);
                obj.put("logo", logo);
                obj.put("name", name);
                obj.put("menu", jsonObj.optJSONArray("Menu"));
            } else {
                obj.put("hasData", 0);
            }
        } catch (Exception e) {
            try {
                obj.put("hasData", 0);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }

        return obj.toString();
    }
}
