package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.SmsCardData;

/**
 * 卡片的入口
 */
public interface SmsCardDataManager {
    /**
     * @param port            服务号
     * @param content         短信内容
     * @param receivedMillis  原始短信时间
     * @param type            卡片取值类型
     * @param needsPrefix     字段名是否保留txt_前缀
     */
    SmsCardData getCardData(Context context, String port, String content, long receivedMillis, String type, boolean needsPrefix);

    /**
     * Public interface constants. Changing their text changes the keys seen by every caller and
     * implementer.
     */
    String KEY_FOR_IGNORE = "txt_ignore";
    String KEY_FOR_JOINT = "txt_joint";
}
