package cn.com.drateria.base.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.drateria.base.TimerExecutor;
import cn.com.drateria.base.utils.HttpHelper;
import cn.com.drateria.base.utils.ThreadUtil;
import cn.cydatix.online.util.HttpUtil2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保存关键词命中和风险url识别记录，定时任务触发时在工作线程上传
 */
public class RecordUploader implements TimerExecutor {
    private static final String PREF_URL_UP_REPORT_FILE = "cn.cydatix.online.smsapi.url_up_report_file";
    private static final String TABLE = "record";
    private static RecordUploader instance;

    private RecordStore store;

    public static synchronized RecordUploader getInstance() {
        if (instance == null) {
            instance = new RecordUploader();
        }
        return instance;
    }

    /**
     * 保存关键词命中记录
     */
    public void saveRecord(Context context, int status, int type, String ruleId, String content, String address,
                           String url, String source, String extra, long time, String version, String hash) {
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("status", status);
        values.put("type", type);
        values.put("rule_id", ruleId);
        values.put("content", content);
        values.put("address", address);
        values.put("url", url);
        values.put("source", source);
        values.put("extra", extra);
        values.put("time", time);
        values.put("version", version);
        getStore(context).getWritableDatabase().replace(TABLE, null, values);
    }

    /**
     * 保存风险url识别记录
     */
    public void saveIdentifyEvent(Context context, int status, int type, String urls, String source, long time, String hash) {
        ContentValues values = new ContentValues();
        values.put("hash", hash);
        values.put("status", status);
        values.put("type", type);
        values.put("url", urls);
        values.put("source", source);
        values.put("time", time);
        getStore(context).getWritableDatabase().replace(TABLE, null, values);
    }

    @Override
    public void execute(final Context context) {
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                upload(context);
            }
        });
    }

    private synchronized void upload(Context context) {
        String url = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_URL_UP_REPORT_FILE, null);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        SQLiteDatabase db = getStore(context).getWritableDatabase();
        List<String> hashes = new ArrayList<>();
        JSONArray records = new JSONArray();
        Cursor cursor = db.query(TABLE, null, null, null, null, null, "time");
        try {
            while (cursor.moveToNext()) {
                JSONObject record = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (!cursor.isNull(i)) {
                        record.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                records.put(record);
                hashes.add(cursor.getString(cursor.getColumnIndex("hash")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            cursor.close();
        }
        if (hashes.isEmpty()) {
            return;
        }
        Map<String, String> params = HttpHelper.newDefaultParamsMap(context);
        params.put("Records", records.toString());
        try {
            byte[] response = HttpUtil2.post(url, params, context);
            if (200 == new JSONObject(new String(response)).optInt("Returncode")) {
                for (String hash : hashes) {
                    db.delete(TABLE, "hash=?", new String[]{hash});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized RecordStore getStore(Context context) {
        if (store == null) {
            store = new RecordStore(context.getApplicationContext());
        }
        return store;
    }

    private static class RecordStore extends SQLiteOpenHelper {
        RecordStore(Context context) {
            super(context, "cn_cydatix_online_fraud_record.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (hash varchar PRIMARY KEY, status integer, type integer, "
                    + "rule_id varchar, content text, address varchar, url text, source varchar, extra text, "
                    + "time integer, version varchar)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
