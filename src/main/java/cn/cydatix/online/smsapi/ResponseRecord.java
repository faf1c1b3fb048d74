package cn.cydatix.online.smsapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信回执记录：收到时间与阅读时间
 */
class ResponseRecord {
    // 类型：1 收到的短信
    public static final int TYPE_RECEIVED = 1;
    // 状态：0 未读，1 已读
    public static final int STATUS_UNREAD = 0;
    public static final int STATUS_READ = 1;

    public int id;
    public String sign;
    public int type;
    public int status;
    public long receiveTime;
    public long readTime;

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", id);
        json.put("sign", sign);
        json.put("type", type);
        json.put("status", status);
        json.put("receiveTime", receiveTime);
        json.put("readTime", readTime);
        return json;
    }

    static ResponseRecord fromJson(JSONObject json) {
        ResponseRecord record = new ResponseRecord();
        record.id = json.optInt("id");
        record.sign = json.optString("sign");
        record.type = json.optInt("type");
        record.status = json.optInt("status");
        record.receiveTime = json.optLong("receiveTime");
        record.readTime = json.optLong("readTime");
        return record;
    }
}
