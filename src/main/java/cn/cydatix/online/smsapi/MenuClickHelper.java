/*
 * Turns a custom menu click into an action and then reports the click. dispatchClick picks the
 * action from openType: one type opens a web page, the other reads a prefix in openUrl and sends
 * an SMS, dials, launches another app, copies text or reports spam. openWebPage either starts a
 * browser intent or hands the address to a caller callback on the main thread. Every click is
 * reported through CardStatusReporter, whether or not an action ran. The public menuJump entry
 * points reach dispatchClick with the "-1" menuId.
 */
package cn.cydatix.online.smsapi;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;
import cn.cydatix.online.util.PermissionUtil;
import cn.cydatix.online.util.StackTraceUtil;

/**
 * 菜单点击帮助类  <br/>
 * 主要适用于自定义菜单项，按照预定义行事。
 * <br/> 可接受的操作申明格式如下: </br>
 * <ul>
 * <li>直接拨号：tel_电话号码</li>
 * <li>发送短信：sms_号码_短信内容</li>
 * <li>复制：copy_这里是文字</li>
 * <li>垃圾短信举报：spam_true_短信内容</li>
 * <li>打开网页：网址</li>
 * <li>跳转其他应用：app_包名_备用网址</li>
 * </ul>
 */
public class MenuClickHelper {

    /**
     * The "-1" menuId makes dispatchClick report through CardStatusReporter.report with appId, not
     * reportMenuClick; appId also serves as the default SMS recipient.
     */
    public static void menuJump(Context context, String appId, String menuName, String openType, String openUrl) {
        MenuClickHelper.dispatchClick(context, appId, menuName, openType, openUrl, "-1", null);
    }

    public static void menuJump(Context context, String appId, String menuName, String openType, String openUrl, Terminal.TerminalCallBack callBack) {
        MenuClickHelper.dispatchClick(context, appId, menuName, openType, openUrl, "-1", callBack);
    }

    /**
     * port is the fallback SMS recipient and the id reported for "-1" clicks; callBack is used
     * only by the web page paths. An openType matching neither branch runs no action but is still
     * reported.
     */
    static void dispatchClick(final Context context, String port, String menuName, String openType, final String openUrl, String menuId, final Terminal.TerminalCallBack callBack) {
        if ("5".equals(openType)) { // 网页类型
            openWebPage(context, openUrl, callBack);
        } else if ("6".equals(openType)) { // 调用API类型
            // Prefixes are found anywhere in openUrl via indexOf, and the checks run in this
            // order, so a string holding both "sms_" and "tel_" is treated as an SMS.
            if (openUrl.indexOf("sms_") >= 0) { // 短信
                String param = openUrl.replace("sms_", "");
                // Only the first underscore splits, so "sms_10086_a_b" sends "a_b" to 10086;
                // "sms_hello" has no underscore and sends "hello" to port.
                int smsSplitIndex = param.indexOf("_");
                if (smsSplitIndex >= 0) {
                    sendSms(context, param.substring(0, smsSplitIndex), param.substring(smsSplitIndex + 1));
                } else {
                    sendSms(context, port, param);
                }
            } else if (openUrl.indexOf("tel_") >= 0) { // 电话
                callPhone(context, openUrl.replace("tel_", ""));
            } else if (openUrl.indexOf("app_") >= 0) { // 应用
                String param = openUrl.replace("app_", "");
                String packageName = param;
                int appSplitIndex = param.indexOf("_");
                String defaultUrl = null;
                if (appSplitIndex >= 0) {
                    packageName = param.substring(0, appSplitIndex);
                    defaultUrl = param.substring(appSplitIndex + 1);
                }
                // A null launch intent means the package has no launcher entry on this device,
                // which leads to the fallback address or the notice.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else if (defaultUrl != null && Patterns.WEB_URL.matcher(defaultUrl).matches()) {
                    openWebPage(context, defaultUrl, callBack);
                } else if (context instanceof Activity) {
                    Toast.makeText(context, "您尚未安装相关应用", Toast.LENGTH_SHORT).show();
                }
            } else if (openUrl.indexOf("copy_") >= 0) { // 剪贴板
                String param = openUrl.replace("copy_", "");
                copyToClipboard(context, param);
            } else if (openUrl.indexOf("spam_") >= 0) { // 垃圾短信举报
                String param = openUrl.replace("spam_", "");
                reportSpam(context, param);
            }
        }
        // Reporting runs after the action, so it also runs when nothing matched or the app was
        // missing.
        if ("-1".equals(menuId)) {
            CardStatusReporter.report(context, 11, port, menuName);
        } else {
            CardStatusReporter.reportMenuClick(context, menuId, menuName);
        }
    }

    /**
     * 拨打电话
     */
    public static void callPhone(Context context, String recipient) {
        // Any exception while starting the call is swallowed, so a failed dial gives no signal to
        // the caller.
        try {
            //有拨号权限时直接拨号，否则在Activity中申请权限
            if(PermissionUtil.hasCallPermission(context)){
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("tel:" + recipient));
                context.startActivity(intent);
            }else{
                // Without the permission no call is placed on this click; the request is only made
                // from an Activity, so other contexts do nothing.
                if(context instanceof Activity){
                    PermissionUtil.requestPermissions(context, new String[]{Manifest.permission.CALL_PHONE});
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * 发送短信
     */
    private static void sendSms(Context context, String recipient, String content) {
        // A new GridItemReporter is made on every send; no instance is kept between clicks.
        GridItemReporter reporter = new GridItemReporter(context);
        reporter.send(recipient, content);
    }

    /**
     * 复制文字到剪贴板
     */
    private static void copyToClipboard(Context context, String text) {
        // Below Honeycomb only the older android.text.ClipboardManager exists, so the framework
        // clipboard class is chosen by SDK level.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(data);
        }
        // The confirmation is shown only for Activity or Application contexts.
        if(context instanceof Activity || context instanceof Application) {
            Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 报告垃圾短信
     */
    public static void reportSpam(Context context, String spam) {
        String finishFlag = "false";
        String msg = spam;
        // For "true_junk text" the flag is "true" and the message is "junk text"; without an
        // underscore the flag stays "false" and the whole string is the message.
        int spamSplitIndex = spam.indexOf("_");
        if (spamSplitIndex >= 0) {
            finishFlag = spam.substring(0, spamSplitIndex);
            msg = spam.substring(spamSplitIndex + 1);
        }
        // A fresh SpamReporter per call, so isAlive is false and start always runs here.
        SpamReporter reporter = new SpamReporter(context);
        if (!reporter.isAlive()) {
            reporter.start();
            reporter.getLooper(); //等待准备好工作
        }

        // Blocks the calling thread, checking every 200 ms, until the reporter exposes its
        // handler; there is no timeout.
        while (reporter.handler == null) {
            try {
                SpamReporter.sleep(200);   //在轮询隔时睡眠
            } catch (Exception e) {
                //ignore
            }
        }
        // The message text travels as a one-element Object array in the message's obj, tagged
        // MSG_REPORT.
        reporter.handler.obtainMessage(SpamReporter.MSG_REPORT, new Object[]{msg}).sendToTarget();
        // The toast and the optional finish only happen for an Activity; the finish needs the flag
        // to be exactly "true".
        if (context instanceof Activity) {
            Toast.makeText(context, "垃圾短信举报完成", Toast.LENGTH_SHORT).show();
            if ("true".equals(finishFlag)) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * 打开网页
     */
    public static void openWebPage(Context context, String url) {
        openWebPage(context, url, null);
    }

    /**
     * 打开网页，有回调时交由回调加载
     */
    public static void openWebPage(final Context context, final String url, final Terminal.TerminalCallBack callBack) {
        // Without a callback the address goes to whatever app handles ACTION_VIEW for that Uri.
        if (null == callBack) {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a context that is not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("MenuClickHelper", StackTraceUtil.getStackTraceString(e));
            }
        } else { //在主线程交由回调加载
            // Posting to the main looper makes callBack.loadUrl run on the main thread even when
            // this is called from a background thread; it runs later, not before this method
            // returns.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.loadUrl(context, url);
                }
            });
        }


    }
}
