package cn.com.drateria.humanidfy;

import android.support.annotation.Keep;

/**
 * 人工检测接口的结果回调，response 为服务端返回的JSON文本
 */
@Keep
public interface ResultCallback {
    void loadResult(boolean success, Object response);
}
