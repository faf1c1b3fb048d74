package cn.cydatix.online.smsapi;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.cydatix.online.util.FileUtil;

/**
 * 短信回执记录文件：按签名保存收到与阅读时间，供AnaSmsFileService上传
 */
class FileRecordStore {
    private static final String FILE_NAME = "sms_file_record";
    private static FileRecordStore instance;

    private Context context;
    private List<ResponseRecord> records;
    private int lastId;
    private long uploadTime;

    private FileRecordStore(Context context) {
        this.context = context.getApplicationContext();
        load();
    }

    static synchronized FileRecordStore getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new FileRecordStore(context);
        }
        return instance;
    }

    /**
     * 记录一条收到的短信
     */
    synchronized void save(String sign, long receiveTime) {
        ResponseRecord record = new ResponseRecord();
        record.id = ++lastId;
        record.sign = sign;
        record.type = ResponseRecord.TYPE_RECEIVED;
        record.status = ResponseRecord.STATUS_UNREAD;
        record.receiveTime = receiveTime;
        records.add(record);
        store();
    }

    synchronized List<ResponseRecord> query(String sign) {
        List<ResponseRecord> result = new ArrayList<ResponseRecord>();
        for (ResponseRecord record : records) {
            if (record.sign.equals(sign)) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * 记录阅读时间
     */
    synchronized void update(String sign, int id, long readTime) {
        for (ResponseRecord record : records) {
            if (record.id == id && record.sign.equals(sign)) {
                record.status = ResponseRecord.STATUS_READ;
                record.readTime = readTime;
                store();
                return;
            }
        }
    }

    /**
     * 上次上传后新增或变化的记录，JSON数组；没有时返回null
     */
    synchronized String readRecord() {
        JSONArray array = new JSONArray();
        try {
            for (ResponseRecord record : records) {
                if (record.receiveTime > uploadTime || record.readTime > uploadTime) {
                    array.put(record.toJson());
                }
            }
        } catch (Exception e) {
            return null;
        }
        return array.length() == 0 ? null : array.toString();
    }

    /**
     * 保存上传时间，已上传的已读记录不再保留
     */
    synchronized void saveUploadTime(long time) {
        uploadTime = time;
        List<ResponseRecord> kept = new ArrayList<ResponseRecord>();
        for (ResponseRecord record : records) {
            if (record.status != ResponseRecord.STATUS_READ || record.readTime > time) {
                kept.add(record);
            }
        }
        records = kept;
        store();
    }

    private void load() {
        records = new ArrayList<ResponseRecord>();
        byte[] data = FileUtil.readBytes(context, FILE_NAME);
        if (data == null || data.length == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(data, "UTF-8"));
            lastId = json.optInt("lastId");
            uploadTime = json.optLong("uploadTime");
            JSONArray array = json.optJSONArray("records");
            for (int i = 0; array != null && i < array.length(); i++) {
                records.add(ResponseRecord.fromJson(array.getJSONObject(i)));
            }
        } catch (Exception e) {
            records.clear();
        }
    }

    private void store() {
        try {
            JSONArray array = new JSONArray();
            for (ResponseRecord record : records) {
                array.put(record.toJson());
            }
            JSONObject json = new JSONObject();
            json.put("lastId", lastId);
            json.put("uploadTime", uploadTime);
            json.put("records", array);
            FileUtil.writeBytes(context, FILE_NAME, json.toString().getBytes("UTF-8"));
        } catch (Exception e) {
        }
    }
}
