/*
 * Classifies SMS messages for fraud risk and stores flagged ones in SmsDatabase. It offers
 * single-message entry points (asynchronous with a callback, or synchronous) and a batch scan of
 * messages read from the device. The single-message paths first reuse a stored risk result, then
 * treat a message found by hasBlockedMessage as recovered (type 4). Otherwise they run
 * TxtIdentifyApi.matchKeyWord, and check URLs through UrlIdentifyApi only when the keyword result
 * is neither 2 nor 6. The section scan shares the static isWorking flag and the listener list with
 * fraudIdentiBatch, and keeps the last scanned date in default shared preferences.
 */
package cn.com.drateria.autoidfy;

import android.content.Context;
import android.preference.PreferenceManager;
import android.support.annotation.Keep;

import cn.com.drateria.autoidfy.txtidfy.TxtIdentifyApi;
import cn.com.drateria.autoidfy.txtidfy.keyword.UnavailableException;
import cn.com.drateria.autoidfy.urlidfy.UrlIdentifyApi;
import cn.com.drateria.base.entity.Message;
import cn.com.drateria.base.sms.SmsDatabase;
import cn.com.drateria.base.utils.SmsUtil;
import cn.com.drateria.base.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * @description: 风险信息识别功能入口
 */
@Keep
public class FraudIdentiApi {

    /**
     * Holds the date of the first message of the last section scan that succeeded; a missing key
     * reads as -1, meaning no scan has been saved yet.
     */
    private static final String PREF_SDK_SAFE_LAST_IDENTIFY_TIME = "sdk_safe_last_identify_time";

    /**
     * Listeners for section-scan results. Copy-on-write lets registCallBack and unRegistCallBack
     * change the list while the onResult loop iterates over it.
     */
    private static final List<FraudIdentiCallback<List<Message>>> callbacks = new CopyOnWriteArrayList<>();
    /**
     * Set by startIdenti and cleared either when a batch hits UnavailableException or after the
     * section-scan listeners have run; the section callback reads it to decide whether to save the
     * scan date.
     */
    private static boolean isWorking = false;
    /**
     * 识别短信并入库接口(批量)
     *
     * @param context  上下文
     * @param messages 短信
     * @param callback 结果回调
     */
    public static void fraudIdentiBatch(final Context context, final List<Message> messages,
                                        final FraudIdentiCallback<List<Message>> callback) {
        // The whole loop runs on a work thread and the method returns at once; the callback
        // receives only the flagged messages.
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Collects messages given safe type 2, 6 or 3; these are inserted together and
                // handed to the callback. Recovered messages are inserted one by one and are not
                // added here.
                final List<Message> safeMessages = new ArrayList<>();
                try {
                    for (Message message : messages) {
                        //匹配关键词
                        int result = TxtIdentifyApi.matchKeyWord(message.getAddress(), message.getContent());

                        // 已上报恢复的短信标记为恢复并入库
                        if (SmsDatabase.getInstance(context).hasBlockedMessage(message.getAddress(),
                                message.getContent())) {
                            // Recovered messages get op type 4, are stored at once and skip
                            // classification; matchKeyWord has already run for them above, so any
                            // rule hit it found was still recorded.
                            message.setmOpType(4);
                            SmsDatabase.getInstance(context).insertMessage(message);
                            continue;
                        }

                        // Keyword results 2 and 6 are final. Any other result (0 or 1) goes on to
                        // the URL check, and in batch mode a 1 is not kept: it ends as safe type 0
                        // unless a URL is unsafe.
                        if (result == 2) {
                            message.setmSafeType(2);
                            safeMessages.add(message);
                            continue;
                        } else if (result == 6) {
                            message.setmSafeType(6);
                            safeMessages.add(message);
                            continue;
                        }

                        //需要判断短信中是否包含url，若有，需判断每条url是否存在风险
                        List<String> urls = UrlIdentifyApi.fetchURL(message.getContent());
                        // A null or empty URL list skips the URL check, so the message ends with
                        // safe type 0.
                        if (null != urls && urls.size() > 0) {
                            //含有url
                            boolean isUrlSafe = UrlIdentifyApi.identifyURLSync(context, message.getContent(),
                                    message.getAddress());
                            // identifyURLSync gets the full content and address, not the extracted
                            // list; the list only decides whether it is called.
                            if (!isUrlSafe) {
                                message.setmSafeType(3);
                                safeMessages.add(message);
                                continue;
                            }
                        }
                        // Unflagged messages are marked 0 but are neither stored nor returned.
                        message.setmSafeType(0);

                    }
                    // Flagged messages are written in one call after the loop; an empty batch
                    // writes nothing.
                    if (safeMessages.size() > 0) {
                        SmsDatabase.getInstance(context).insertMessages(safeMessages);
                    }
                } catch (UnavailableException e) {
                    // On UnavailableException the loop stops and nothing collected so far is
                    // inserted, yet the partial list still reaches the callback, and clearing
                    // isWorking keeps fraudIdentiBySection from saving the scan date.
                    e.printStackTrace();
                    isWorking = false;
                }
                //遍历完毕
                ThreadUtil.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the UI thread on both success and failure.
                        callback.onResult(safeMessages);
                    }
                });
            }
        });
    }

    /**
     * Generic result listener: T is List<Message> for batch scans and an Integer safe-type code
     * for single-message calls.
     */
    @Keep
    public interface FraudIdentiCallback<T> {
        /**
         * 回调函数
         *
         * @param obj 回调数据
         */
        void onResult(T obj);
    }

    /**
     * 风险短信片段识别（扫描本机所有短信中的风险信息）
     *
     * @param context 上下文
     */
    public static void fraudIdentiBySection(final Context context) {
        // Must come before fraudIdentiBatch so that isWorking is true when the result arrives; a
        // batch failure clears it again, which the callback below checks.
        startIdenti();
        // The saved date and the message list are read on the caller's thread; only classification
        // moves to the work thread.
        long lastTime = getLastIdentifyTime(context);
        final List<Message> messages;
        // With no saved date, the first scan reads the last three months; later scans pass the
        // saved date to SmsUtil.getAllMessageList.
        if (-1 == lastTime) {
            messages = SmsUtil.getLastThreeMonthMessages(context);
        } else {
            messages = SmsUtil.getAllMessageList(context, lastTime);
        }
        fraudIdentiBatch(context, messages, new FraudIdentiCallback<List<Message>>() {
            @Override
            public void onResult(List<Message> list) {
                // The date is saved only when the scan had messages and the batch did not fail, and
                // it is taken from the first message in the list. An empty or failed scan leaves
                // the saved date as it was.
                if (isWorking && messages.size() > 0) {
                    setLastIdentifyTime(context, Long.valueOf(messages.get(0).getDate()));
                }
                // Every registered listener receives the same flagged list.
                for (FraudIdentiCallback<List<Message>> callback : callbacks) {
                    callback.onResult(list);
                }
                // Cleared only after the listeners run, so isWorking() still reads true inside
                // their onResult.
                isWorking = false;
            }
        });
    }

    public static void startIdenti() {
        isWorking = true;
    }

    /**
     * contains uses equals, so registering the same listener twice keeps one entry.
     */
    public static void registCallBack(FraudIdentiCallback<List<Message>> callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public static void unRegistCallBack(FraudIdentiCallback<List<Message>> callback) {
        callbacks.remove(callback);
    }


    private static long getLastIdentifyTime(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getLong(PREF_SDK_SAFE_LAST_IDENTIFY_TIME, -1L);
    }

    /**
     * apply writes to disk asynchronously; the new value is visible to the next read in memory.
     */
    private static void setLastIdentifyTime(Context context, long time) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit().putLong(PREF_SDK_SAFE_LAST_IDENTIFY_TIME, time).apply();
    }

    /**
     * 风险短信识别入口
     *
     * @param context  上下文
     * @param message  短信
     * @param callback 异步识别结果回调
     */
    public static void fraudIdenti(Context context, Message message, FraudIdentiCallback<Integer> callback) {
        // Stores results by default (insert is true).
        fraudIdenti(context, message.getAddress(), message.getContent(), message.getThreadId(),
                message.getDate(), true, callback);
    }

    /**
     * 风险短信识别入口
     *
     * @param context  上下文
     * @param message  短信
     * @param insert   是否将识别结果入库
     * @param callback 异步识别结果回调
     */
    public static void fraudIdenti(Context context, Message message, boolean insert, FraudIdentiCallback<Integer> callback) {
        fraudIdenti(context, message.getAddress(), message.getContent(), message.getThreadId(),
                message.getDate(), insert, callback);
    }

    /**
     * 风险短信识别入口
     *
     * @param context  上下文
     * @param address  短信地址
     * @param content  短信内容
     * @param threadId 会话标识
     * @param date     接收日期
     * @param callback 异步识别结果回调
     */
    public static void fraudIdenti(Context context, String address,
                                   String content, int threadId, String date, FraudIdentiCallback<Integer> callback) {
        fraudIdenti(context, address, content, threadId, date, true, callback);
    }

    /**
     * 风险短信识别入口
     *
     * @param context  上下文
     * @param address  短信地址
     * @param content  短信内容
     * @param threadId 会话标识
     * @param date     接收日期
     * @param insert   是否将识别结果入库
     * @param callback 异步识别结果回调
     */
    public static void fraudIdenti(final Context context, final String address,
                                   final String content, final int threadId, final String date, final boolean insert, final FraudIdentiCallback<Integer> callback) {
        // Returns at once; the result code reaches the callback on the UI thread. On
        // UnavailableException the callback gets 0, as fraudIdentiSync returns.
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                try {
                    //1. 判断是否为风险短信
                    //判断是否已识别过，若已识别过，返回识别结果
                    Message message = new Message();
                    message.setAddress(address);
                    message.setContent(content);
                    message.setThreadId(threadId);
                    message.setDate(date);

                    int result;
                    // A stored risk record matched by content and date wins: its safe type is
                    // returned and nothing is inserted again.
                    if (SmsDatabase.getInstance(context).hasRiskRecord(content, date)) {
                        Message originalMessage = SmsDatabase.getInstance(context).queryMessage(date, content);
                        result = originalMessage.getmSafeType();
                    } else if (SmsDatabase.getInstance(context).hasBlockedMessage(address, content)) {
                        // 已上报恢复
                        result = 4;
                        // Type 4 is stored as the op type, not the safe type, but is still
                        // returned as the result code.
                        message.setmOpType(result);
                        if (insert) {
                            SmsDatabase.getInstance(context).insertMessage(message);
                        }
                    } else {
                        //否则，需要判断是否为风险短信

                        //匹配关键词
                        result = TxtIdentifyApi.matchKeyWord(address, content);

                        // Results 2 and 6 are returned and stored when insert is true. For
                        // example, a keyword result of 1 with no URL or only safe URLs is returned
                        // as 1 and nothing is inserted.
                        if (result == 2) {
                            message.setmSafeType(2);
                            if (insert) {
                                SmsDatabase.getInstance(context).insertMessage(message);
                            }
                        } else if (result == 6) {
                            message.setmSafeType(6);
                            if (insert) {
                                SmsDatabase.getInstance(context).insertMessage(message);
                            }
                        } else {

                            //需要判断短信中是否包含url，若有，需判断每条url是否存在风险
                            List<String> urls = UrlIdentifyApi.fetchURL(content);
                            if (null != urls && urls.size() > 0) {
                                //含有url
                                boolean isUrlSafe = UrlIdentifyApi.identifyURLSync(context, content, address);
                                if (!isUrlSafe) {
                                    // An unsafe URL overrides a keyword result of 0 or 1 with 3.
                                    result = 3;
                                    message.setmSafeType(3);
                                    if (insert) {
                                        SmsDatabase.getInstance(context).insertMessage(message);
                                    }
                                }
                            }
                        }
                    }
                    // Copied into a final local so the UI-thread runnable can capture it.
                    final int safeType = result;
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(safeType);
                        }
                    });
                } catch (UnavailableException e) {
                    e.printStackTrace();
                    ThreadUtil.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(0);
                        }
                    });
                }
            }
        });
    }

    /**
     * 风险短信识别入口
     *
     * @param context      上下文
     * @param id           唯一id
     * @param threadId     会话id 在手机中的唯一id
     * @param address      地址
     * @param content      内容
     * @param protocolType 协议类型
     * @param date         接收日期
     * @return 识别后的短信类型
     */
    public static int fraudIdentiSync(Context context,
                                      int id,
                                      int threadId,
                                      String address,
                                      String content,
                                      int protocolType,
                                      String date) {
        // The catch returns whatever result held when the exception was thrown; when matchKeyWord
        // throws, it is still 0.
        int result = 0;
        Message message = new Message(id, threadId,
                content, address, 1, protocolType, date);
        // Same order of checks as the asynchronous fraudIdenti with insert set to true, but it
        // runs on the caller's thread and blocks for the database and URL checks.
        try {
            //1. 判断是否为风险短信
            //判断是否已识别过，若已识别过，返回识别结果
            if (SmsDatabase.getInstance(context).hasRiskRecord(content, date)) {
                Message originalMessage = SmsDatabase.getInstance(context).queryMessage(date, content);
                result = originalMessage.getmSafeType();
            } else if (SmsDatabase.getInstance(context).hasBlockedMessage(address, content)) {
                // 已上报恢复
                result = 4;
                message.setmOpType(result);
                SmsDatabase.getInstance(context).insertMessage(message);
            } else {
                //否则，需要判断是否为风险短信
                //匹配关键词
                result = TxtIdentifyApi.matchKeyWord(address, content);
                if (result == 2) {
                    message.setmSafeType(2);
                    SmsDatabase.getInstance(context).insertMessage(message);
                } else if (result == 6) {
                    message.setmSafeType(6);
                    SmsDatabase.getInstance(context).insertMessage(message);
                } else {
                    //需要判断短信中是否包含url，若有，需判断每条url是否存在风险
                    List<String> urls = UrlIdentifyApi.fetchURL(message.getContent());
                    if (null != urls && urls.size() > 0) {
                        //含有url
                        boolean isUrlSafe = UrlIdentifyApi.identifyURLSync(context, message.getContent(), message.getAddress());
                        if (!isUrlSafe) {
                            result = 3;
                            message.setmSafeType(3);
                            SmsDatabase.getInstance(context).insertMessage(message);
                        }
                    }
                }
            }
        } catch (UnavailableException ignore) {
        }
        return result;
    }


    /**
     * 是否存在风险短信记录
     *
     * @param date         接收日期
     * @param content      内容
     * @return 是否存在记录
     */
    public static boolean isFraudMessageExist(Context context, String date, String content) {
        return SmsDatabase.getInstance(context).hasRiskRecord(content, date);
    }

    /**
     * 获取风险类短信列表
     *
     * @param context 上下文
     * @return 风险类短信记录列表
     */
    public static List<Message> getFraudSmsList(Context context) {
        return SmsDatabase.getInstance(context).getSafeMessages();
    }

    public static List<Message> getFraudSmsListDesc(Context context) {
        return SmsDatabase.getInstance(context).getSafeMessagesDesc();
    }

    /**
     * 获取已上报恢复记录列表
     *
     * @param context 上下文
     * @return 已上报恢复记录列表
     */
    public static List<Message> getReportRecoverySmsList(Context context) {
        return SmsDatabase.getInstance(context).getFlaggedMessages();
    }

    /**
     * @param threadId 会话标识
     * @return 询问当前会话风险短信数量
     */
    public static int getFraudMsgCountByThreadId(Context context, int threadId) {
        return SmsDatabase.getInstance(context).countThreadMessages(threadId);
    }

    /**
     * @return 询问最近一条风险短信接收时间
     */
    public static long getLastFraudTime(Context context) {
        return SmsDatabase.getInstance(context).getLatestSafeDate();
    }

    /**
     * 风险短信上报恢复接口
     *
     * @param context 上下文
     * @param address　短信端口
     * @param content 短信内容
     * @return 判断是否已恢复
     */
    public static boolean isRecovery(Context context, String address, String content) {
        // Same lookup as the recovered branch of the classification paths, where a match makes
        // them report type 4.
        return SmsDatabase.getInstance(context).hasBlockedMessage(address, content);
    }

    /**
     * True from startIdenti until the section-scan listeners have run or the batch has failed.
     */
    public static boolean isWorking(){
        return isWorking;
    }
}
