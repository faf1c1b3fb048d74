package cn.com.drateria.autoidfy.recovery;

import android.content.Context;
import android.support.annotation.Keep;

import cn.com.drateria.base.sms.SmsDatabase;
import cn.com.drateria.base.utils.ThreadUtil;

/**
 * @description: 风险短信上报恢复入口
 */
@Keep
public class RecoveryApi {

    @Keep
    public interface RecoveryCallback {
        void callback(boolean success);
    }

    /**
     * 异步上报恢复短信
     *
     * @param context
     * @param port    短信端口
     * @param content 短信内容
     * @param threadId 会话标识
     * @param callback 上报结果回调
     */
    public static void recoveryAsync(Context context, String port, String content, String threadId,
                                     RecoveryCallback callback) {
        // The callback is posted to the UI thread after the request finishes.
        ThreadUtil.runOnWorkThread(new RecoveryTask(context, port, content, threadId, callback));
    }

    /**
     * 同步上报恢复短信
     *
     * @param context
     * @param port    短信端口
     * @param threadId 会话标识
     * @param content 短信内容
     */
    public static boolean recovery(Context context, String port, String threadId, String content) {
        // Sends the request on the caller's thread and returns the outcome directly.
        return new RecoveryTask(context, port, content, threadId).doRecovery();
    }

    /**
     * 是否有风险记录
     *
     * @param context 上下文
     * @param address 短信地址
     * @return 是否有风险记录
     */
    public static boolean isRecoveryMessageExist(Context context, String address, String content) {
        // The pair is passed through as given to hasBlockedMessage, which treats the first
        // argument as the address.
        return SmsDatabase.getInstance(context).hasBlockedMessage(address, content);
    }

}
