package cn.cydatix.online.smsapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import cn.cydatix.online.util.DensityUtil;

/**
 * 类说明: 卡片视窗 -- 辅助类
 */
final class CardViewHelper {

    /**
     * 类说明: Js调用相关的静态类
     */
    //静态内部类不依赖于外部类实例
	public static class JsInterfaceObject {

        private Context mContext;
        private String mModelId;
        private String mAddress;
        private Terminal.TerminalCallBack mTerminalCallBack;

        /**
         * Without a callback, mTerminalCallBack stays null and is passed on to MenuClickHelper as
         * null.
         */
        public JsInterfaceObject(Context context, String modelId,String address) {
            mContext = context;
            mModelId = modelId;
            mAddress = address;
        }

        public JsInterfaceObject(Context context, String modelId,String address, Terminal.TerminalCallBack terminalCallBack) {
            mContext = context;
            mModelId = modelId;
            mAddress = address;
            mTerminalCallBack = terminalCallBack;
        }

        /**
         * Page script calls these methods on a WebView background thread, not the UI thread.
         * mContext must be an Activity here, or the cast throws ClassCastException.
         */
        @JavascriptInterface
        public void closeCard() {
            // 关闭弹窗
            ((Activity) mContext).finish();
        }

        @JavascriptInterface
        public void tapMenu(String serverPort, String menuName, String menuValue, String extraValue) {
            // 点击卡片菜单项
            MenuClickHelper.dispatchClick(mContext, serverPort, menuName, menuValue, extraValue, mModelId, mTerminalCallBack);
        }

        @JavascriptInterface
        public void viewApp() {
            // 卡片跳转到客户端菜单-应用主界面
            Intent intent = new Intent(mContext, MessageMenuActivity.class);
            intent.putExtra("cn.cydatix.online.smsapi.MessageMenuActivity.EXTRA_MENU_FLG", 1);
            // No new-task flag is set, so mContext is expected to be an Activity.
            mContext.startActivity(intent);
        }

        @JavascriptInterface
        public void clickGridItem(int itemIndex) {
            // 点击(viewflipper子项、swipe子项)(上报数据)
            new GridItemReporter(mContext).report(mAddress,
                    String.valueOf(itemIndex));
        }

        @JavascriptInterface
        public void forbidCard() {
            // 禁止此卡片
            SmsPlus.disableCardMessage(mContext);
            // Unlike closeCard, a non-Activity context is allowed here. The card is disabled and
            // reported either way.
            if(mContext instanceof Activity) {
                ((Activity) mContext).finish();
            }
            CardStatusReporter.reportForbidden(mContext);
        }

        @JavascriptInterface
        public void tapTitle(int threadId, String serverPort, String serverName) {
            // 点击标题服务端口信息
            if(RegexUtil.isMobile(RegexUtil.removeSpaceAndLine(mAddress))) {
                // 手机号不做任何操作
            }else {
                Intent intent = new Intent(mContext, PortInfoActivity.class);
                intent.putExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_PORT", serverPort);
                intent.putExtra("cn.cydatix.online.smsapi.PortInfoActivity.EXTRA_SERVER_NAME", serverName);
                mContext.startActivity(intent);
            }
            // Mobile-number addresses open nothing, but this report is sent in both branches.
            CardStatusReporter.report(mContext,
                    19, mModelId, null);
        }

    }

    protected static WebView createWebView(Context context, int webViewWidth, int webViewHeight) {
        // 创建视窗内容的webview句柄
        WebView webview = new WebView(context);
        // Positive sizes are dp and converted to px. Zero and negative values pass through
        // unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) still work.
        int width = webViewWidth;
        int height = webViewHeight;

        // 设置webview宽高
        if (webViewWidth > 0) {
            width = DensityUtil.dp2px(context, webViewWidth);
        }
        if (webViewHeight > 0) {
            height = DensityUtil.dp2px(context, webViewHeight);
        }
        webview.setLayoutParams(new LinearLayout.LayoutParams(width, height));

        // 设置WebView属性
        webview.getSettings().setUseWideViewPort(true);
        // With the wide viewport on, the page is laid out at its viewport width and zoomed out to
        // fit the view.
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSavePassword(false);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);

        // 设置网页跳转，跳回App内。
        webview.setWebViewClient(new WebViewClient() {
                @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning true stops the WebView from loading any link itself, so every
                        // navigation goes to openWebPage.
                        MenuClickHelper.openWebPage(context, url);
                        return true;
                    }
                });

        // 拦截JS中的alert弹窗，不显示
        webview.setWebChromeClient(new WebChromeClient() {
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    result.confirm();
                    return true;
                }
            });

        return webview;
    }

}
