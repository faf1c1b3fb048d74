package cn.cydatix.online.smsapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.json.JSONObject;
import cn.cydatix.online.util.StackTraceUtil;
import cn.cydatix.online.util.DensityUtil;

/**
 * 从终端获取卡片
 */
public class Terminal {

    /**
     * Get a card view itself from the terminal
     */
    @WorkerThread
    public static void getCardView(Context context, String address, String body, String alias, TerminalCallBack callback) throws Exception {
        getCardView(context, address, body, alias, 0, callback);
    }

    /**
     * Get a card view itself from the terminal
     */
    @WorkerThread
    public static void getCardView(final Context context, final String address, String body, String alias, final int viewTag, final TerminalCallBack callback) throws Exception {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new Exception("Terminal.getCardView() 必须在运行在工作线程中！");
        }
        Handler handler = new Handler(Looper.getMainLooper());
        int threadId = SmsUtil.getThreadIdByAddress(context, address);
        final String response = ResponseWorker.requestCard(context, threadId, address, body, alias, true);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    String returncode = jsonObj.getString("Returncode");
                    // success
                    if ("200".equals(returncode)) {
                        int expectedHeight = 0;

                        String card = jsonObj.getString("Html");
                        String heightPrefix = "<!--div id=\"height-of-content\">";
                        String heightSuffix = "</div-->";
                        int index = card.indexOf(heightPrefix);
                        if (index >= 0) {
                            String heightText = card.substring(index + heightPrefix.length(), card.indexOf(heightSuffix, index));
                            expectedHeight = NumberUtil.parseInt(heightText);
                        }

                        // set default height
                        if (expectedHeight == 0) {
                            expectedHeight = DensityUtil.dp2px(context, 280);
                        }
                        String modelId = String.valueOf(jsonObj.getInt("Modelid"));
                        WebView webView = CardViewHelper.createWebView(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, expectedHeight);
                        webView.setLayoutParams(params);
                        webView.addJavascriptInterface(new CardViewHelper.JsInterfaceObject(context, modelId, address, callback), "Android");
                        webView.loadDataWithBaseURL(null, card, "text/html", "UTF-8", null);
                        webView.setTag(viewTag);
                        if (callback != null) {
                            boolean isSpam = jsonObj.has("Spam") ? jsonObj.getBoolean("Spam") : false;
                            callback.loadCard(webView, isSpam);
                        }
                    } else {
                        if (callback != null) {
                            callback.loadCard(null, false);
                        }
                    }
                } catch (Exception e) {
                    Log.e("Terminal", StackTraceUtil.getStackTraceString(e));
                    if (callback != null) {
                        callback.loadCard(null, false);
                    }
                }
            }
        });
    }

    public interface TerminalCallBack {

        void loadCard(@Nullable WebView webView, boolean isSpam);

        void loadUrl(Context context, String url);
    }
}
