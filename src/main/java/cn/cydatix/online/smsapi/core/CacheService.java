package cn.cydatix.online.smsapi.core;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.ConversationDataManager;
import cn.cydatix.online.smsapi.DexUtil;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.MessageDataManager;
import cn.cydatix.online.smsapi.StatReporter;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.RemoteApiUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  类说明: 更新缓存服务
 */
public class CacheService extends IntentService {
    // 本次缓存更新是否全部成功
    private static boolean allSucceeded = true;

    public CacheService() {
        super(CacheService.class.getSimpleName());
    }

    /**
     * The steps run one after another on the worker thread, and none of them runs without network.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (!NetUtil.isConnected(this)) {
            return;
        }
        // 更新配置文件
        DexUtil dexUtil = DexUtil.getInstance(this.getApplicationContext());
        dexUtil.init();
        dexUtil.updateConfig();

        // 更新缓存
        refreshCache(this);

        // 同步配置文件
        RemoteApiUtil.updateApiUrls(this);

        // 客户端统计信息上报
        StatReporter statReporter = new StatReporter();
        statReporter.report(this);

        // 启动已注册的功能
        ListenerRegistry.startAll(this);
    }

    public static void refreshCache(Context context) {
        // Reset at the start of every refresh. The flag is static, so concurrent refreshes share
        // it.
        allSucceeded = true;

        CacheDatabase cacheDb = CacheDatabase.getInstance(context);
        List<ParsedUrl> list = cacheDb.selectAllUrls();
        // With no cached entries nothing is fetched, the update time is not written and the data
        // managers are not refreshed.
        if ((list != null) && (!list.isEmpty())) {


            List<String> portList = new ArrayList<String>();
            List<ParsedUrl> entryList = new ArrayList<ParsedUrl>();

            for (ParsedUrl entry : list) {
                // Keys carrying both Sourport and Qrytype are not re-fetched. Only their first
                // Sourport value is collected for SmsServerFetcher.prefetchPorts.
                if (entry.getUrl().contains("Sourport") && entry.getUrl().contains("Qrytype")) {
                    List<KeyValuePair> pairList = entry.getParams();
                    for (KeyValuePair pair : pairList) {
                        if (pair.getKey().equals("Sourport")) {
                            portList.add(pair.getValue());
                            break;
                        }
                    }
                } else {
                    entryList.add(entry);
                }
            }

            // 检测注册
            allSucceeded = SmsServerFetcher.prefetchPorts(context, portList);

            // 更新缓存
            for (ParsedUrl entry : entryList) {
                // allSucceeded starts from the prefetchPorts result. Below, only a failed request sets it to false. A
                // reply other than "200" leaves the flag and the old cached value unchanged.
                try {
                    Map<String, String> map = new HashMap<String, String>();
                    List<KeyValuePair> pairList = entry.getParams();
                    for (KeyValuePair pair : pairList) {
                        // If a key repeats, the last value wins.
                        map.put(pair.getKey(), pair.getValue());
                    }

                    byte[] result = HttpUtil2.post(entry.getBaseUrl(), map, context);
                    if (result != null) {
                        String str = new String(result);
                        JSONObject jsonObj = new JSONObject(str);
                        String returncode = jsonObj.optString("Returncode");
                        if ("200".equals(returncode)) {
                            // Stored under entry.getUrl(), the same key selectAllUrls returned, so the
                            // existing entry is replaced rather than a new one added.
                            cacheDb.insertCache(entry.getUrl(), jsonObj.toString());
                        }
                    }
                } catch (JSONException ex) {
                    // Not a JSON answer, such as the stylesheet DefHtmlUtil keeps: left as it is.
                } catch (Exception ex) {
                    allSucceeded = false;
                }
            }
            if (allSucceeded) {
                // The time is kept to the minute, in the default locale and time zone.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                Date date = new Date(System.currentTimeMillis());

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                prefs.edit().putString("UPDATE_CACHE_TIME", sdf.format(date)).commit();
            }

            ConversationDataManager dataManager = ConversationDataManager.getInstance(context);
            // requestLoad is only called once the manager has a work handler.
            if (dataManager.workHandler != null) {
                dataManager.requestLoad();
            }

            MessageDataManager dataManage = MessageDataManager.getInstance(context);
            dataManage.refreshAll();
        }
    }

    /**
     * Uses the same Intent and request code as isServiceAlarmOn. AlarmManager replaces an
     * earlier alarm for an equal PendingIntent, so calling this again restarts the schedule:
     * 5*60*1000 = 300,000 ms to the first run, then every 8*60*60*1000 = 28,800,000 ms.
     */
    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent intent = new Intent(context, CacheService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            // 5分钟后首次执行，之后每8小时执行一次
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5*60*1000, 8*60*60*1000, pendingIntent);
        } else {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static boolean isServiceAlarmOn(Context context) {
        Intent intent = new Intent(context, CacheService.class);
        return (PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null);
    }
}
