package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 企业信息加载线程: message 1 carries [context, enterprise id, callback Handler, OnResultListener].
 * Reply: {"Returncode":"200","Logo","CompanyName","BriefName","License","Website",
 * "Ports":[{"ServiceName","Port"}]}.
 */
class EnterpriseInfoLoader extends HandlerThread {
    Handler handler;

    EnterpriseInfoLoader() {
        super("EnterpriseInfoLoader");
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    Object[] obj = (Object[]) msg.obj;
                    Context context = (Context) obj[0];
                    long id = (Long) obj[1];
                    Handler callback = (Handler) obj[2];
                    final OnResultListener listener = (OnResultListener) obj[3];
                    final String result = request(context, id);
                    callback.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(result);
                        }
                    });
                }
            }
        };
    }

    void load(Context context, long id, Handler callback, OnResultListener listener) {
        if (!isAlive()) {
            start();
        }
        getLooper();
        while (handler == null) {
            try {
                sleep(20);
            } catch (InterruptedException e) {
            }
        }
        handler.obtainMessage(1, new Object[]{context.getApplicationContext(), id, callback, listener}).sendToTarget();
    }

    private static String request(Context context, long id) {
        try {
            String url = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("cn.cydatix.online.smsapi.url_company_info", null);
            if (url == null) {
                url = new String(ServerConstants.companyInfoUrl);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("CompanyInfoId", String.valueOf(id));
            return new String(HttpUtil2.request(url, params, context));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null unless the reply is JSON with Returncode "200". Text fields are never null.
     */
    static EnterpriseInfo parse(String result) {
        if (result == null) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(result);
            if (!"200".equals(obj.optString("Returncode"))) {
                return null;
            }
            EnterpriseInfo info = new EnterpriseInfo();
            info.logoUrl = obj.optString("Logo");
            info.name = obj.optString("CompanyName");
            info.briefName = obj.optString("BriefName");
            info.license = obj.optString("License");
            info.website = obj.optString("Website");
            info.ports = new ArrayList<EnterpriseInfo.PortItem>();
            JSONArray ports = obj.optJSONArray("Ports");
            if (ports != null) {
                for (int i = 0; i < ports.length(); i++) {
                    JSONObject p = ports.getJSONObject(i);
                    EnterpriseInfo.PortItem item = new EnterpriseInfo.PortItem();
                    item.serviceName = p.optString("ServiceName");
                    item.port = p.optString("Port");
                    info.ports.add(item);
                }
            }
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    static class EnterpriseInfo {
        String logoUrl;
        String name;
        String briefName;
        String license;
        String website;
        ArrayList<PortItem> ports;

        static class PortItem {
            String serviceName;
            String port;
        }
    }
}
