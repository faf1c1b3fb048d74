package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;

import java.util.List;

public interface SmsIdentifyManager {
    /**
     * Success delivers the typed result. Failure carries no details.
     */
    interface ResultListener<T> {
        /**
         * 成功的回调
         */
        void loadSuccess(T result);

        /**
         * 失败回调
         */
        void loadFail();
    }

    /**
     * 同步返回数据
     *
     * @param context 上下文,不可为空
     * @param port    服务号码,不可为空
     * @param content 短信内容,不可为空
     */
    SmsIdentifyResult smsTrueCheck(Context context, String port, String content);


    /**
     * 异步请求接口
     *
     * @param context  上下文,不可为空
     * @param port     服务号码,不可为空
     * @param content  短信内容,不可为空
     * @param callback 成功失败的回调
     */
    void smsTrueCheckAsync(Context context, String port, String content, ResultListener<SmsIdentifyResult> callback);

    /**
     * 获取开关
     *
     * @return true 打开开关
     */
    boolean getSupportState(Context context, String port);


    /**
     * 获取消息id获取短信检异数据
     */
    IdentifyInfo selectIdentifyInfo(Context context, String messageId);


    /**
     * 获取全部异常短信
     */
    List<IdentifyInfo> selectAllIdentifyInfo(Context context);

    /**
     * 获取指定类型:检异信息
     *
     * @param context 上下文
     * @param result  类型
     */
    List<IdentifyInfo> selectIdentifyInfosByResult(Context context, int result);


    /**
     * 是否是白名单
     */
    boolean isWhite(String sms_from);
}
