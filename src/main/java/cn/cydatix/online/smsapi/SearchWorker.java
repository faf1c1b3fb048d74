package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.interfaces.OnResultListener;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.ServerConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务号搜索线程: message 7 carries [keyword, callback Handler, OnResultListener]; the reply
 * ({"Returncode","dest_comp_list":[...]}) is handed to the listener on the caller's Handler.
 */
class SearchWorker extends HandlerThread {
    private static final int MSG_SEARCH = 7;
    private Context context;
    Handler handler;

    SearchWorker(Context context) {
        super("SearchWorker");
        this.context = context.getApplicationContext();
    }

    @Override
    protected void onLooperPrepared() {
        super.onLooperPrepared();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_SEARCH) {
                    Object[] obj = (Object[]) msg.obj;
                    final String keyword = (String) obj[0];
                    Handler callback = (Handler) obj[1];
                    final OnResultListener listener = (OnResultListener) obj[2];
                    final String result = request(keyword);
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

    void search(String keyword, Handler callback, OnResultListener listener) {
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
        handler.removeMessages(MSG_SEARCH);
        handler.obtainMessage(MSG_SEARCH, new Object[]{keyword, callback, listener}).sendToTarget();
    }

    private String request(String keyword) {
        try {
            String url = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("cn.cydatix.online.smsapi.url_server_searcher", null);
            if (url == null) {
                url = new String(ServerConstants.smsChannelFuzzyUrl);
            }
            Map<String, String> params = new HashMap<String, String>();
            params.put("Keyword", keyword);
            return new String(HttpUtil2.request(url, params, context));
        } catch (Exception e) {
            return "{'Returncode':'500', 'Returnmessage':'服务异常'}";
        }
    }
}
