package cn.cydatix.online.smsapi.interfaces;

import android.content.Context;

import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;

import java.util.List;

public interface SmsHumanCheckManager {
    /**
     * A separate type from SmsIdentifyManager.ResultListener. One callback object serves both only
     * if it implements both.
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
     * 人工检异
     *
     * @param context  上下文,不可为空
     * @param port     服务号码,不可为空
     * @param content  短信内容,不可为空
     * @param callback 成功失败的回调
     */
    void humanCheck(Context context, String port, String content, ResultListener<Boolean> callback);


    /**
     * 获取消息检异结果的详情
     *
     * @param context  上下文,不可为空
     * @param content  短信内容,不可为空
     * @param callback 回调
     */
    void getHumanCheckResult(Context context, String content, ResultListener<SmsIdentifyResult> callback);



    /**
     * 人工检异全量同步
     *
     * @param checkIds 请求id,以"|"分隔
     */
    void getHumanCheckResultBatch(Context context, String checkIds, ResultListener<List<IdentifyInfo>> callback);
}
