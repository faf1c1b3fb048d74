/*
 * Carries out the action behind a tapped card or SMS menu entry and logs the tap. Both report
 * methods first pass the Menu to dispatchMenuClick, which picks an action from the open type and
 * from a prefix on the open URL. They then write a LogEntry through LogManager. The actions are a
 * web page, an SMS, a call, an app launch, a copy, a calendar event, a map chooser, and a recovery
 * or spam submission. Each one ends in notifyResult, so an optional ProcessResultListener learns
 * whether it worked. Recovery and spam report from the callback they hand to RecoveryApi and
 * ReportApi, and the other actions report before they return.
 */
package cn.cydatix.online.smsapi.parse;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.CalendarContract;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.smsapi.LogManager;
import cn.cydatix.online.smsapi.core.SmsSender;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.smsapi.interfaces.ActionProcessor;
import cn.cydatix.online.smsapi.interfaces.LoadUrlCallback;
import cn.cydatix.online.smsapi.interfaces.SendMessageProxy;
import cn.cydatix.online.smsapi.impl.FraudMonitor;
import cn.cydatix.online.util.PermissionUtil;
import cn.cydatix.online.smsapi.SmsUtil;
import cn.cydatix.online.util.StackTraceUtil;
import cn.com.drateria.autoidfy.recovery.RecoveryApi;
import cn.com.drateria.humanidfy.report.ReportApi;

import java.util.ArrayList;
import java.util.List;

/**
 * 菜单点击事件帮助类
 */
class MenuClickHelper {

    /**
     * The action runs before the log is written, so the tap is logged even when the action fails.
     * The entry has type 4 and records the model id and the menu id as text; the empty-string
     * concatenation turns the long id into a String.
     */
    static void reportMenuClick(Context context, String port, Menu menu, String modelId,
                                LoadUrlCallback callback, ActionProcessor.ProcessResultListener listener, SendMessageProxy
                                        sendProxy) {
        dispatchMenuClick(context, port, menu, callback, listener, sendProxy);
        LogEntry entry = new LogEntry(context, 4);
        entry.setPort(port);
        entry.setModelId(modelId);
        entry.setCardMenuId(menu.getId() + "");
        entry.setMenuName(menu.getName());
        LogManager.log(context, entry);
    }

    /**
     * Works like reportMenuClick, but it passes no listener, so nobody hears the action's result.
     * It logs type 11 with the id stored as a server menu id and no model id.
     */
    static void reportSmsMenuClick(Context context, String port, Menu menu, LoadUrlCallback callback,
                                   SendMessageProxy sendProxy) {
        dispatchMenuClick(context, port, menu, callback, null, sendProxy);
        LogEntry entry = new LogEntry(context, 11);
        entry.setPort(port);
        entry.setServerMenuId(menu.getId() + "");
        entry.setMenuName(menu.getName());
        LogManager.log(context, entry);
    }

    /**
     * Open type "5" opens the URL as a page. Open type "6" reads a prefix on the URL, strips it
     * and passes the rest to a local action. Any other open type, or type "6" with an unknown
     * prefix, does nothing and never calls the listener.
     */
    private static void dispatchMenuClick(final Context context, final String port, final Menu menu,
                                          final LoadUrlCallback callback, final ActionProcessor.ProcessResultListener
                                                  listener, SendMessageProxy sendProxy) {
        String opentype = menu.getOpenType();
        String openurl = menu.getOpenUrl();
        String name = menu.getName();
        if ("5".equals(opentype)) {
            //打开网页
            openUrl(context, openurl, name, menu, callback, listener);
        } else if ("6".equals(opentype)) {
            // After the prefix, the text before the first underscore is the number and the rest is
            // the body, so "sms_123_hi_there" gives number "123" and body "hi_there". With no
            // underscore, the whole remainder is the body and it goes to the menu's port.
            if (openurl.startsWith("sms_")) {
                //打开系统短信发送界面，预置内容。
                openurl = openurl.replaceFirst("sms_", "");
                int i = openurl.indexOf("_");
                if (i > -1) {
                    sendSms(context, openurl.substring(0, i), openurl.substring(i + 1), menu, listener, sendProxy);
                } else {
                    sendSms(context, port, openurl, menu, listener, sendProxy);
                }
            } else if (openurl.startsWith("tel_")) {
                //拨号
                openurl = openurl.replaceFirst("tel_", "");
                dialPhone(context, openurl, menu, listener);
            } else if (openurl.startsWith("app_")) {
                //打开应用
                openurl = openurl.replaceFirst("app_", "");
                openApp(context, openurl, menu, callback, listener);
            } else if (openurl.startsWith("copy_")) {
                //复制
                openurl = openurl.replaceFirst("copy_", "");
                copyText(context, openurl, menu, listener);
            } else if (openurl.startsWith("cal_")) {
                //加入日历
                openurl = openurl.replaceFirst("cal_", "");
                addCalendarEvent(context, openurl, menu, listener);
            } else if (openurl.startsWith("map_")) {
                //打开地图
                openMapChooser(context, menu, listener);
            } else if (openurl.startsWith("recovery_")) {
                openurl = openurl.replaceFirst("recovery_", "");
                submitRecovery(context, openurl, menu, listener);
            } else if (openurl.startsWith("spam_")) {
                openurl = openurl.replaceFirst("spam_", "");
                submitReport(context, openurl, menu, listener);
            }

        }
    }

    /**
     * The value holds number*body*date. The number is taken before the first '*', the date after
     * the last '*', and the body is everything between, so the body may itself contain stars:
     * "123*a*b*t1" gives "123", "a*b" and "t1". At least two separators are expected. On success
     * FraudMonitor refreshes the thread found for that number, and the listener is told only from
     * inside the callback.
     */
    private static void submitRecovery(final Context context, String value, final Menu menu,
                                       final ActionProcessor.ProcessResultListener listener) {
        int i = value.indexOf('*');
        final String number = value.substring(0, i);

        int l = value.lastIndexOf('*');
        String messageBody = value.substring(i + 1, l);

        String messageDate = value.substring(l + 1);

        RecoveryApi.recoveryAsync(context, number, messageBody, messageDate, new RecoveryApi.RecoveryCallback() {
            @Override
            public void callback(boolean result) {
                if (result) {
                    showToast(context, "提交成功，感谢您的纠错！");
                    FraudMonitor.getInstance().refresh(context, SmsUtil.getThreadIdByAddress(context, number));
                } else {
                    showToast(context, "提交失败，请重试！");
                }
                notifyResult(listener, result, menu);
            }
        });
    }

    /**
     * The call is placed only when call permission is already held. Otherwise, if the context is
     * an Activity, it requests CALL_PHONE with request code 1 and reports false at once; a later
     * grant does not re-run the call here. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context
     * start the dialer.
     */
    private static void dialPhone(Context context, String phoneNumber, Menu menu,
                                  ActionProcessor.ProcessResultListener listener) {
        boolean processedSuccess = false;
        try {
            if (PermissionUtil.hasCallPermission(context)) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                processedSuccess = true;
            } else {
                if (context instanceof Activity) {
                    PermissionUtil.requestPermission(context, new String[]{Manifest.permission.CALL_PHONE}, 1);
                }
            }
        } catch (Exception e) {
            Log.e("MenuClickHelper", StackTraceUtil.getStackTraceString(e));
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * When a SendMessageProxy is supplied, its return value is the result. Without one, SmsSender
     * sends only when the SIM state is READY; otherwise a toast explains why and the result stays
     * false. Any exception is logged and reported as failure.
     */
    private static void sendSms(Context context, String phoneNumber, String body, Menu menu,
                                ActionProcessor.ProcessResultListener listener, SendMessageProxy sendProxy) {
        boolean processedSuccess = false;
        try {
            if (null != sendProxy) {
                processedSuccess = sendProxy.sendMessage(phoneNumber, body);
            } else {
                TelephonyManager telephonyManager =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
                    SmsSender smsSender = new SmsSender(context);
                    smsSender.send(phoneNumber, body);
                    processedSuccess = true;
                } else {
                    Toast.makeText(context, "该手机未安装SIM卡或SIM卡不可用，请检查确认SIM卡无误后重试。", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            Log.e("MenuClickHelper", StackTraceUtil.getStackTraceString(e));
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * Uses the same number*body*date layout as submitRecovery. The thread id for the number is
     * looked up before the ReportApi call, and the listener hears the result from the report
     * callback.
     */
    private static void submitReport(final Context context, String openurl, final Menu menu,
                                     final ActionProcessor.ProcessResultListener listener) {

        int i = openurl.indexOf('*');
        final String number = openurl.substring(0, i);

        int l = openurl.lastIndexOf('*');
        String messageBody = openurl.substring(i + 1, l);

        String messageDate = openurl.substring(l + 1);

        ReportApi.reportSingleSync(context, messageBody, number, null, messageDate,
                SmsUtil.getThreadIdByAddress(context, number),
                new ReportApi.ReportCallback() {
                    @Override
                    public void callback(boolean result) {
                        if (result) {
                            showToast(context, "提交成功，感谢您的标记！");
                        } else {
                            showToast(context, "提交失败，请重试！");
                        }
                        notifyResult(listener, result, menu);
                    }
                });
    }

    /**
     * The text before the first underscore is the target and the text after it is an optional
     * fallback URL, so "x.y_z" gives target "x.y" and fallback "z".
     */
    private static void openApp(Context context, String openurl,
                                Menu menu, LoadUrlCallback callback,
                                ActionProcessor.ProcessResultListener listener) {
        boolean processedSuccess = false;
        String packageName;
        String url = null;
        int i = openurl.indexOf("_");
        if (i > -1) {
            url = openurl.substring(i + 1);
            packageName = openurl.substring(0, i);
        } else {
            packageName = openurl;
        }

        Intent intent;
        // A target containing "://" is opened as a URI with ACTION_VIEW. Anything else is treated
        // as a package name, and its launcher intent is started; a package with no launcher intent
        // leaves the result false.
        if (packageName.contains("://")) {
            try {
                Uri uri = Uri.parse(packageName);
                intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                processedSuccess = true;
            } catch (Exception e) {
                // pass
            }
        } else {
            intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent != null) {
                processedSuccess = true;
                // We found the activity now start the activity
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
        // When neither launch worked, a fallback that matches Patterns.WEB_URL goes to openUrl
        // with a null listener, so the listener below still hears exactly one result. With no
        // usable fallback, an Activity context gets a "not installed" toast.
        if (!processedSuccess) {
            if (null != url && Patterns.WEB_URL.matcher(url).matches()) {
                processedSuccess = true;
                openUrl(context, url, null != menu ? menu.getName() : null, menu, callback, null);
            } else {
                if (context instanceof Activity) {
                    Toast.makeText(context, "您尚未安装相关应用", Toast.LENGTH_SHORT).show();
                }
            }
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * With a callback, loadUrl is posted to the main looper so it runs on the UI thread whatever
     * thread called in. Without one, the system viewer is started. The listener is told true on
     * both paths.
     */
    private static void openUrl(Context context, final String url, final String name, final Menu menu,
                                final LoadUrlCallback callback, final ActionProcessor.ProcessResultListener listener) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.loadUrl(name, url);
                }
            });
        } else {
            try {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                Log.e("MenuClickHelper", StackTraceUtil.getStackTraceString(e));
            }
        }
        notifyResult(listener, true, menu);
    }

    /**
     * The clip is labelled "Copied Text". The confirmation toast appears only when the context is
     * an Activity.
     */
    private static void copyText(Context context, String text, Menu menu,
                                 ActionProcessor.ProcessResultListener listener) {
        boolean processedSuccess = false;
        try {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context
                    .CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
            processedSuccess = true;
            if (context instanceof Activity) {
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.e("MenuClickHelper", StackTraceUtil.getStackTraceString(e));
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * 添加日程
     * #^后面为标题，#^之前的部分为提醒内容
     */
    private static void addCalendarEvent(Context context, String openurl, Menu menu,
                                         ActionProcessor.ProcessResultListener listener) {
        // An empty text skips everything and reports false without a toast.
        boolean processedSuccess = false;
        if (!TextUtils.isEmpty(openurl)) {
            // The split pattern escapes '^' because it is a regex anchor. Part 0 becomes the
            // description and part 1 the title, so "Bring ID#^Visit" gives title "Visit". Parts
            // after the second are ignored, and fewer than two parts give a failure toast.
            String[] content = openurl.split("#\\^");
            String description = "";
            String title = "";
            try {
                if (content.length < 2) {
                    showToast(context, "添加日程失败");
                } else {
                    title = content[1];
                    description = content[0];
                    CalendarIntents.addEventToCalendar(context, title, description);
                    processedSuccess = true;
                }
            } catch (ActivityNotFoundException ex) {
                // Reached when addEventToCalendar finds no activity. A generic edit-event intent
                // is filled with the same title and description and a zero-length event starting
                // now, not all-day and marked busy.
                Intent intent = CalendarIntents.createEditEventIntent();
                if (intent != null) {
                    long startTime = System.currentTimeMillis();
                    intent.putExtra(CalendarContract.Events.TITLE, title)
                            .putExtra(CalendarContract.Events.DESCRIPTION, description)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startTime)
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, startTime)
                            .putExtra(CalendarContract.Events.ALL_DAY, false)
                            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                    try {
                        context.startActivity(intent);
                        processedSuccess = true;
                    } catch (Exception exx) {
                        showToast(context, "添加日程失败");
                    }
                } else {
                    showToast(context, "添加日程失败");
                }
            } catch (Exception e) {
                showToast(context, "添加日程失败");
            }
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * Ignores an empty message or a null context and shows the toast only for an Activity. So the
     * async callbacks stay silent when they were given an application context.
     */
    private static void showToast(Context context, String msg) {
        if (TextUtils.isEmpty(msg) || null == context) {
            return;
        }
        if (context instanceof Activity) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开地图
     */
    private static void openMapChooser(Context context, Menu menu,
                                       ActionProcessor.ProcessResultListener listener) {
        // Probes for every app able to view a geo: URI; the fixed location serves only as the
        // probe. It then offers those apps' launcher intents, so the chosen app opens at its start
        // screen rather than at any location.
        boolean processedSuccess = false;
        final String GEO_FORMAT = "geo:38.899533,-77.036476";
        Uri geoLocation = Uri.parse(GEO_FORMAT);
        Intent intent = new Intent(Intent.ACTION_VIEW, geoLocation);
        List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(intent, 0);
        if (!resInfos.isEmpty()) {
            List<Intent> targetIntents = new ArrayList<Intent>();
            for (ResolveInfo resInfo : resInfos) {
                targetIntents.add(context.getPackageManager().getLaunchIntentForPackage(resInfo
                        .activityInfo.packageName));
            }
            // The first intent becomes the chooser's main target and the rest go in
            // EXTRA_INITIAL_INTENTS. Removing it first keeps it from being listed twice.
            Intent chooser = Intent.createChooser(targetIntents.remove(0), "选择应用");
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetIntents.toArray(new Parcelable[]{}));
            try {
                context.startActivity(chooser);
                processedSuccess = true;
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(context, "您尚未安装相关应用", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "您尚未安装相关应用", Toast.LENGTH_SHORT).show();
        }
        notifyResult(listener, processedSuccess, menu);
    }

    /**
     * Every action funnels its outcome through here. A null listener is simply skipped.
     */
    private static void notifyResult(ActionProcessor.ProcessResultListener listener, boolean result, Menu menu) {
        if (null != listener) {
            listener.onProcess(result, menu);
        }
    }

}
