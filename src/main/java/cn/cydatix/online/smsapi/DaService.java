package cn.cydatix.online.smsapi;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

public class DaService extends IntentService {

    public DaService() {
        super("DaService");
    }

    protected void onHandleIntent(Intent intent) {
        long backgroundTime = intent.getLongExtra("extra_background_life_time", 0);
        if (backgroundTime > 0) {
            DaDatabase da = DaDatabase.getInstance(this);
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(backgroundTime);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_YEAR);

            Calendar nowCal = Calendar.getInstance();
            nowCal.set(Calendar.YEAR, year);
            nowCal.set(Calendar.MONTH, month);
            nowCal.set(Calendar.DAY_OF_YEAR, day);
            nowCal.set(Calendar.HOUR, 0);
            nowCal.set(Calendar.SECOND, 0);
            nowCal.set(Calendar.MINUTE, 0);
            nowCal.set(Calendar.MILLISECOND, 0);
            long dayStartTime = nowCal.getTimeInMillis();

            // 先取出记录
            SQLiteDatabase db = da.getWritableDatabase();
            String selection = "event_type =? and occur_time =?";
            String selectionArgs[] = new String[] {
                    "18", String.valueOf(dayStartTime)
            };
            Cursor cursor = db.query("da", null, selection, selectionArgs, null, null, null);
            DaRecord record = null;
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    record = new DaRecord();
                    record.eventType = cursor.getInt(cursor.getColumnIndex("event_type"));
                    record.occurTime = cursor.getLong(cursor.getColumnIndex("occur_time"));
                    record.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    record.appName = cursor.getString(cursor.getColumnIndex("app_name"));
                    record.appVersionCode = cursor.getString(cursor.getColumnIndex("app_version_code"));
                    record.appVersionName = cursor.getString(cursor.getColumnIndex("app_version_name"));
                    record.deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
                    record.modelId = cursor.getString(cursor.getColumnIndex("model_id"));
                    record.menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
                    record.sdkVersionCode = cursor.getInt(cursor.getColumnIndex("sdk_version_code"));
                    record.sdkVersionName = cursor.getString(cursor.getColumnIndex("sdk_version_name"));
                    record.iccid = cursor.getString(cursor.getColumnIndex("iccid"));
                    record.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
                    record.appVersionName = cursor.getString(cursor.getColumnIndex("android_version"));
                    record.phoneModel = cursor.getString(cursor.getColumnIndex("phone_model"));
                    record.imei = cursor.getString(cursor.getColumnIndex("imei"));
                    record.manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
                    record.phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
                    record.ext1 = cursor.getString(cursor.getColumnIndex("ext_1"));
                    record.ext2 = cursor.getString(cursor.getColumnIndex("ext_2"));
                    record.ext2 = cursor.getString(cursor.getColumnIndex("ext_3"));
                    record.ext2 = cursor.getString(cursor.getColumnIndex("ext_4"));
                }
                cursor.close();
            }
            if (record != null) { // 计数加一
                String timeStr = record.ext1;
                if (timeStr == null) {
                    timeStr = "0";
                }
                int time = Integer.valueOf(timeStr);
                time ++;
                record.ext1 = String.valueOf(time);
                da.updateRecord(dayStartTime, record);
            }
            else { // 插入新记录
                record = new DaRecord(this, 18, null, null);
                record.occurTime = dayStartTime;
                da.insertRecord(record);
            }
        } else {
            if (!NetUtil.isConnected(this)) {
                return;
            }

            DaDatabase da = DaDatabase.getInstance(this);
            int count = da.count();
            if (count > 50) {
                int start = 0;
                do {
                    String rawJsonStr = da.getRecordJson(start);
                    if (rawJsonStr != null) {
                        try {
                            JSONObject rawJson = new JSONObject(rawJsonStr);
                            String jsonResult = rawJson.optString("result");
                            long lastTime = rawJson.optLong("lastTime");
                            if (!uploadRecord(jsonResult)) {
                                break;
                            }
                            da.deleteRecordsBefore(lastTime);
                            start += 50;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                while (start <= count);
            } else {
                String jsonStr = da.getAllRecordJson();
                if (uploadRecord(jsonStr)) {
                    da.deleteRecordsBefore(System.currentTimeMillis());
                }
            }
        }
    }

    private boolean uploadRecord(String jsonStr) {
        if (jsonStr == null || jsonStr.length() == 0) {
            return false;
        }

        try {
            Map<String, String> params = new HashMap();
            params.put("DaRecord", Crypto.encryptAes(jsonStr));
            params.put("Isencrypt", "1");
            String daFileUrl = PreferenceManager.getDefaultSharedPreferences(this)
                    .getString("cn.cydatix.online.smsapi.url_up_da_file", null);
            if (daFileUrl == null) {
                daFileUrl = new String(ServerConstants.saveDataRecordUrl);
            }
            byte[] data = HttpUtil2.post(daFileUrl , params, this);
            String sData = new String(data);
            JSONObject result = new JSONObject(sData);
            String code = result.getString("Returncode");
            if (!"200".equals(code)) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    protected static void scheduleAlarm(Context context) {
        Intent intent = new Intent(context, DaService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000,
                24 * 60 * 60 * 1000,
                pendingIntent);
    }

    protected static boolean isAlarmScheduled(Context context) {
        Intent intent = new Intent(context, DaService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            return true;
        }
        return false;
    }
}
