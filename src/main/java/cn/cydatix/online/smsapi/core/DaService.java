/*
 * IntentService that records and uploads usage events stored in DaDatabase. An intent with a
 * positive extra_background_life_time adds one event of type 18 for that time's calendar day,
 * using one row per day keyed by local midnight with the count kept in ext_1. Any other intent,
 * including the alarm from setServiceAlarm, which fires five minutes after being set and then
 * daily, uploads stored events AES-encrypted in batches of 50 when a network is up. Rows are
 * deleted only after the server answers Returncode "200". isServiceAlarmOn reports whether the
 * alarm's PendingIntent exists.
 */
package cn.cydatix.online.smsapi.core;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import cn.cydatix.online.smsapi.LogEntry;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.NetUtil;
import cn.cydatix.online.util.ServerConstants;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DaService extends IntentService {

    public DaService() {
        super("DaService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so the read and increment
     * below do not race with another intent.
     */
    protected void onHandleIntent(Intent intent) {
        long backgroundTime = intent.getLongExtra("extra_background_life_time", 0);
        if (backgroundTime > 0) {
            DaDatabase da = DaDatabase.getInstance(this);
            Calendar cal = Calendar.getInstance();
            // The time is truncated to local midnight: any moment of a day maps to that day's
            // 00:00:00.000, so all events of one day share a key.
            cal.setTimeInMillis(backgroundTime);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH);
            int day = cal.get(Calendar.DAY_OF_YEAR);

            Calendar dayStartCal = Calendar.getInstance();
            dayStartCal.set(Calendar.YEAR, year);
            dayStartCal.set(Calendar.MONTH, month);
            dayStartCal.set(Calendar.DAY_OF_YEAR, day);
            dayStartCal.set(Calendar.HOUR_OF_DAY, 0);
            dayStartCal.set(Calendar.SECOND, 0);
            dayStartCal.set(Calendar.MINUTE, 0);
            dayStartCal.set(Calendar.MILLISECOND, 0);
            long dayStartTime = dayStartCal.getTimeInMillis();

            // 先取出记录
            SQLiteDatabase db = da.getWritableDatabase();
            // Finds the counter row for that day; only the first matching row is read.
            String selection = "event_type =? and occur_time =?";
            String selectionArgs[] = new String[] {
                    "18", String.valueOf(dayStartTime)
            };
            Cursor cursor = db.query("da", null, selection, selectionArgs, null, null, null);
            LogEntry record = null;
            if (cursor != null && cursor.getCount() != 0) {
                if (cursor.moveToNext()) {
                    record = new LogEntry(this, 18);
                    record.setExt1(cursor.getString(cursor.getColumnIndex("ext_1")));
                }
                cursor.close();
            }
            // Increments the count stored as text, treating null as 0: "3" becomes "4".
            if (record != null) { // 计数加一
                String countStr = record.getExt1();
                if (countStr == null) {
                    countStr = "0";
                }
                int count = Integer.valueOf(countStr);
                count ++;
                record.setExt1(String.valueOf(count));
                da.updateCounter(dayStartTime, record);
            }
            else { // 插入新记录
                // The first event of a day inserts a new row with the device info; ext_1 is not
                // set here, and a later event that finds it null counts from 0.
                record = new LogEntry(this, 18);
                record.setOccurTime(dayStartTime);
                record.fillDeviceInfo();
                da.insertEvent(record);
            }
        } else {
            // Offline runs return at once; nothing is uploaded until the next intent.
            if (!NetUtil.isConnected(this)) {
                return;
            }

            DaDatabase da = DaDatabase.getInstance(this);
            int count = da.count();
            // Above 50 rows, uploads go in batches. start counts uploaded rows: with 120 rows,
            // batches run at start 0, 50 and 100, then start is 150 and the loop ends; a failed
            // upload or an empty query ends it sooner.
            if (count > 50) {
                int start = 0;
                do {
                    // Uploaded rows are deleted, so each query returns the next earliest rows.
                    String rawJsonStr = da.queryEvents(50);
                    if (rawJsonStr != null) {
                        try {
                            JSONObject rawJson = new JSONObject(rawJsonStr);
                            String jsonResult = rawJson.optString("result");
                            long lastTime = rawJson.optLong("lastTime");
                            if (!uploadRecord(jsonResult)) {
                                break;
                            }
                            // Deleting up to the batch's last time keeps a failed later batch from
                            // resending rows already accepted.
                            da.deleteBefore(lastTime);
                            start += 50;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        break;
                    }
                }
                while (start <= count);
            } else {
                // With 50 or fewer rows, one query and one upload are enough; on success every row
                // older than now is deleted.
                String jsonStr = da.queryEvents(count);
                try {
                    if (jsonStr != null && uploadRecord(new JSONObject(jsonStr).optString("result"))) {
                        da.deleteBefore(System.currentTimeMillis());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true only when the server replies with Returncode "200"; an empty payload or any
     * exception returns false, so the caller keeps the rows.
     */
    private boolean uploadRecord(String jsonStr) {
        if (jsonStr == null || jsonStr.length() == 0) {
            return false;
        }

        try {
            Map<String, String> params = new HashMap();
            params.put("DaRecord", Crypto.encryptAes(jsonStr));
            params.put("Isencrypt", "1");
            // A URL stored in default shared preferences overrides the built-in upload URL.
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

    /**
     * Request code 0 and the same intent give the same PendingIntent each time. On, it sets an
     * RTC_WAKEUP alarm starting five minutes from now and repeating every 86,400,000 ms; off, it
     * cancels the alarm and the PendingIntent so isServiceAlarmOn then reports false.
     */
    public static void setServiceAlarm(Context context, boolean isOn) {
        Intent intent = new Intent(context, DaService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
        AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        if (isOn) {
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5 * 60 * 1000,
                    24 * 60 * 60 * 1000,
                    pendingIntent);
        } else {
            am.cancel(pendingIntent);
            pendingIntent.cancel();
        }
    }

    public static boolean isServiceAlarmOn(Context context) {
        Intent intent = new Intent(context, DaService.class);
        // FLAG_NO_CREATE returns null instead of creating one, so the result shows whether the
        // alarm's PendingIntent is still registered.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            return true;
        }
        return false;
    }
}
