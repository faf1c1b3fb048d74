/*
 * Builds the base parameter map for requests: the API key from manifest meta-data, a caller
 * identity made of the package name plus the signing-certificate SHA-1, and a fixed SDK version
 * marker.
 */
package cn.com.drateria.base.utils;

import android.content.Context;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;

import cn.cydatix.online.util.Crypto;

import java.util.HashMap;
import java.util.Map;

/**
 * http请求辅助类
 */
@Keep
@SuppressWarnings("WeakerAccess")
public class HttpHelper {

    public static final String PARAM_USERNAME = "Username";
    public static final String PARAM_API_KEY = "Apikey";
    public static final String PARAM_SDK_VERSION_CODE = "sdkVersionCode";

    /**
     * 所有请求都有的参数
     *
     * @param context Context
     * @return 参数Map
     */
    @NonNull
    public static final Map<String, String> newDefaultParamsMap(Context context) {
        // Creates a new mutable HashMap on each call, so callers can add request-specific entries
        // without affecting other requests.
        Map<String, String> params = new HashMap<>();

        String apiKey = MetaDataUtil.readMetaDataFromApplication(context, MetaDataUtil.SMS_PLUS_KEY);
        // If the manifest lacks the key, the map holds a null value under Apikey.
        params.put(PARAM_API_KEY, apiKey);

        // 添加发送包名，以及SHA1签名
        String packageName = context.getPackageName();
        String sign = Crypto.getAppSignatureSha1(context);
        params.put(PARAM_USERNAME, packageName + "-" + sign);

        // 添加合法性标记，即SDK版本号
        params.put(PARAM_SDK_VERSION_CODE, "1");

        return params;
    }

}
