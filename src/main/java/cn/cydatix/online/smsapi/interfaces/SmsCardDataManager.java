package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.SmsCardData;

/**
 * 卡片的入口
 */
public interface SmsCardDataManager {
    /**
     * @param messageBody  短信内容
     * @param serverCode   服务号
     * @param systemInMs   原始短信时间
     * @param pcid         唯一消息
     * @param matched      是否模板匹配
     */
    SmsCardData getCardData(Context context, String messageBody, String serverCode, long systemInMs, String pcid, boolean matched);

    /**
     * Public interface constants. Changing their text changes the keys seen by every caller and
     * implementer.
     */
    String KEY_FOR_IGNORE = "txt_ignore";
    String KEY_FOR_JOINT = "txt_joint";
}
