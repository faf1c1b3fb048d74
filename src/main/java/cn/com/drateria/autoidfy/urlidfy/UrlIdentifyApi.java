/*
 * Public entry points for URL identification: an asynchronous check that runs an IdentifyTask on a
 * worker thread and reports through URLIdenCallback, a synchronous check that runs it on the
 * calling thread, and plain URL extraction.
 */
package cn.com.drateria.autoidfy.urlidfy;

import android.content.Context;
import android.support.annotation.Keep;

import cn.com.drateria.base.store.RecordUploader;
import cn.com.drateria.base.TimerObserver;
import cn.com.drateria.base.utils.ThreadUtil;

import java.util.List;

/**
 * 获取URL地址
 */
@Keep
public class UrlIdentifyApi {

    /**
     * 识别文字中的Url，并判断是否是诈骗URL，异步方式
     * @param context app context
     * @param text 待筛选文字
     * @param source 文字来源
     * @param callback 异步回调
     */
    public static void identifyURLAsync(Context context, String text, String source, URLIdenCallback<Boolean> callback) {
        // Both check methods register the record uploader with the timer observer before starting
        // the task.
        TimerObserver.getInstance(context).regist(RecordUploader.getInstance());
        ThreadUtil.runOnWorkThread(new IdentifyTask(context, source, text, callback));
    }

    /**
     * 识别文字中的Url，并判断是否是诈骗URL，同步操作
     * @param context app context
     * @param text  待筛选文字
     * @param source 文字来源
     * @return 识别操作结果
     */
    public static boolean identifyURLSync(Context context, String text, String source) {
        TimerObserver.getInstance(context).regist(RecordUploader.getInstance());
        // Blocks the caller for the whole request and returns true when the service does not flag
        // the text or cannot be reached.
        return new IdentifyTask(context, source, text).identify();
    }

    /**
     * 获取待筛选文字中的URL
     * @param text 待筛选文字
     * @return URL
     */
    public static List<String> fetchURL(String text) {
        return UrlExtractor.extractUrls(text);
    }

    @Keep
    public interface URLIdenCallback<T> {
        void callback(T result);
    }
}
