package cn.cydatix.online.smsapi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.cydatix.online.util.AssetReader;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.FileUtil;
import cn.cydatix.online.util.HttpUtil2;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 客户端统计信息上报
 * <p>
 * Reports the SDK version and the switches to the report address of the synced URL list. The
 * answer may name an about page, which is kept in the private files and shown by
 * MessageMenuActivity.
 */
public class StatReporter {
    // about页面的默认文件名
    public static final byte[] defaultAboutName = {97, 98, 111, 117, 116, 46, 104, 116, 109, 108};

    public void report(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String url = prefs.getString("cn.cydatix.online.smsapi.url_up_report_file", null);
        if (url == null) {
            return;
        }

        Map<String, String> params = new HashMap<>();
        params.put("Version_code", Version.getInstance(context).getVersionCode() + "");
        params.put("Card_enabled", SmsPlus.isCardEnabled(context) ? "1" : "0");
        params.put("Spam_enabled", SmsPlus.isSpamEnabled(context) ? "1" : "0");
        params.put("Fullscreen_enabled", SmsPlus.isFullscreenEnabled(context) ? "1" : "0");
        params.put("Cache_time", prefs.getString("UPDATE_CACHE_TIME", ""));

        try {
            byte[] result = HttpUtil2.post(url, params, context);
            JSONObject json = new JSONObject(new String(result));
            if (!"200".equals(json.optString("Returncode"))) {
                return;
            }

            // 缓存about页面
            String aboutUrl = json.optString("About_url", "");
            if (!TextUtils.isEmpty(aboutUrl)
                    && HttpUtil2.download(aboutUrl, FileUtil.getFile(context, cacheName(aboutUrl)))) {
                prefs.edit().putString("ABOUT_HTML_CACHE", aboutUrl).apply();
            }
        } catch (Exception e) {
        }
    }

    public byte[] readCachedBytes(Context context, String url) {
        return FileUtil.readBytes(context, cacheName(url));
    }

    public String cachedFilePath(Context context, String url) {
        return FileUtil.getFile(context, cacheName(url)).getAbsolutePath();
    }

    /**
     * Reads the asset of this name and keeps a copy in the cache.
     */
    public byte[] readAssetBytes(Context context, String name) {
        byte[] data = AssetReader.readAssetBytes(context, name);
        if (data != null && data.length > 0) {
            FileUtil.writeBytes(context, cacheName(name), data);
        }
        return data;
    }

    private static String cacheName(String url) {
        return Crypto.base64Encode(url) + "/" + url.substring(url.lastIndexOf('/') + 1);
    }
}
