package cn.cydatix.online.smsapi;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

/**
 *  类说明: 定时上传文件信息
 */
public class AnaSmsFileService extends IntentService {
	//处理异步请求的默认实现
	//IntentService是Android中的一个基类，它在单独的线程中处理异步操作
	//请确保构造函数实现，并在子类中实现onHandleIntent() 方法
	
	//为IntentService创建可执行的Service，所做的就是：继承IntentService，实现onHandleIntent
    public AnaSmsFileService() {
        super(AnaSmsFileService.class.getSimpleName());//使用service的名字构造工作线程
        //class.getSimpleName返回源代码中给出的基础类的简称
        //如：class.getSimpleName()为"Button"
    }
    /**
     * Runs once per alarm delivery on the worker thread. It returns early with no network or an
     * empty record, so the upload time is saved only after a "200" reply.
     */
    @Override//重写IntentService的onHandleIntent方法
    protected void onHandleIntent(Intent intent) {//在工作线程里面处理意图
    	
        if (!NetUtil.isConnected(this)) {//如果没有连接网络，那么不处理Service任务
            return;
        }

        FileRecordStore store = FileRecordStore.getInstance(this);
        String fileRecord = store.readRecord();//得到FileRecord的记录
        if (fileRecord == null || fileRecord.length() == 0) {//如果没有记录，那么Return
        	return;
        }

        //上传文件信息
        long timestamp = System.currentTimeMillis();//得到现在的时间

        // The timestamp is taken before the request, so the saved upload time marks when the
        // attempt began, not when the reply arrived.
        try {//截取异常
        	//map中有FileRecord
            Map<String, String> map = new HashMap<String, String>();
            map.put("FileRecord", fileRecord);//上传给服务器的数据，映射
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            // A URL stored under this preference key overrides the built-in default.
            String urlString = prefs.getString("cn.cydatix.online.smsapi.url_up_ana_file", null);
            if (urlString == null) {
                urlString = new String(ServerConstants.saveFileRecordUrl);
            }
            
            byte[] result = HttpUtil2.post(urlString, map, this);
            // If post returns null, this throws and the catch skips saving. A reply without
            // "Returncode" also throws, at getString.
            String jsonStr = new String(result);//byte[]转换为String

            JSONObject jsonObj = new JSONObject(jsonStr);
            String returncode = jsonObj.getString("Returncode");
            if ("200".equals(returncode)) {
                store.saveUploadTime(timestamp);//储存上传时间
            }
        } catch (Exception ex) {
        }
    }
    
    //设定定时上传文件信息时间
    protected static void setAlarm(Context context, boolean set) {
        Intent intent = new Intent(context, AnaSmsFileService.class);
        // isAlarmSet looks up this same Intent with request code 0 and FLAG_NO_CREATE, so both
        // must stay identical.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The arithmetic fits in int. The first run is 3,600,000 ms from now and the interval is
        // 24 * 3600 * 1000 = 86,400,000 ms.
        if (set) {
        	// 一小时后首次执行，之后每天执行一次
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 3600 * 1000, 24 * 3600 * 1000, pendingIntent);
        } else {
            am.cancel(pendingIntent);
            // AlarmManager.cancel leaves the PendingIntent alive. Cancelling it too makes
            // isAlarmSet return false afterwards.
            pendingIntent.cancel();
        }
    }
    
    //判断定时上传文件信息时间
    protected static boolean isAlarmSet(Context context) {
        Intent intent = new Intent(context, AnaSmsFileService.class);
        // FLAG_NO_CREATE returns null instead of creating one, so this only reports whether a
        // matching PendingIntent exists.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE) != null;
    }
}
