package cn.cydatix.online.util;

import android.content.Context;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import cn.com.drateria.base.utils.HttpHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP client of the SDK. When the default SharedPreferences string
 * cn.cydatix.online.smsapi.server_address (scheme://host:port) is set, every request goes to that
 * address with the original path and query. The forms that take a Context add the common
 * parameters of HttpHelper.newDefaultParamsMap and keep the application Context, which the other
 * forms use to read the setting. Failures throw IOException. get(url) reads a
 * file:///android_asset/ URL from the assets (AssetReader) instead.
 */
public class HttpUtil2 {
    public static final String PREF_SERVER_ADDRESS = "cn.cydatix.online.smsapi.server_address";
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;
    private static Context appContext;

    public static byte[] request(String url) throws IOException {
        return get(url);
    }

    public static byte[] request(String url, Map<String, String> params, Context context) throws IOException {
        return post(url, params, context);
    }

    public static byte[] post(String url, Map<String, String> params, Context context) throws IOException {
        String body = encode(withDefaults(params, context));
        return execute(url, "POST", body.getBytes("UTF-8"), null);
    }

    public static byte[] get(String url) throws IOException {
        if (url.startsWith("file:///android_asset/")) {
            return AssetReader.readAssetBytes(getContext(), url.substring("file:///android_asset/".length()));
        }
        return execute(url, "GET", null, null);
    }

    public static byte[] get(String url, Map<String, String> params, Context context) throws IOException {
        String query = encode(withDefaults(params, context));
        if (query.length() > 0) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        return execute(url, "GET", null, null);
    }

    public static byte[] download(String url) throws IOException {
        return get(url);
    }

    /**
     * Writes the body to dest; false when the request or the write fails.
     */
    public static boolean download(String url, File dest) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            execute(url, "GET", null, out);
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
            }
        }
    }

    private static Map<String, String> withDefaults(Map<String, String> params, Context context) {
        Map<String, String> all = new HashMap<String, String>();
        if (context != null) {
            keepContext(context);
            all.putAll(HttpHelper.newDefaultParamsMap(context));
        }
        if (params != null) {
            all.putAll(params);
        }
        return all;
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            String value = entry.getValue() == null ? "" : entry.getValue();
            sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
        }
        return sb.toString();
    }

    private static synchronized void keepContext(Context context) {
        Context app = context.getApplicationContext();
        appContext = app != null ? app : context;
    }

    private static synchronized Context getContext() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null) {
                return (Context) app;
            }
        } catch (Exception e) {
        }
        return appContext;
    }

    /**
     * The address a request really goes to. Without any Context the setting can't be read, so the
     * request is refused rather than sent to the address given.
     */
    static URL resolve(String url) throws IOException {
        URL target = new URL(url);
        Context context = getContext();
        if (context == null) {
            throw new IOException("no context to read " + PREF_SERVER_ADDRESS);
        }
        String server = PreferenceManager.getDefaultSharedPreferences(context).getString(PREF_SERVER_ADDRESS, null);
        if (TextUtils.isEmpty(server)) {
            return target;
        }
        String file = target.getFile();
        if (!file.startsWith("/")) {
            file = "/" + file;
        }
        URL base = new URL(server);
        return new URL(base.getProtocol(), base.getHost(), base.getPort(), file);
    }

    private static byte[] execute(String url, String method, byte[] body, OutputStream sink) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) resolve(url).openConnection();
        InputStream input = null;
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod(method);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int code = conn.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            input = conn.getInputStream();
            OutputStream out = sink != null ? sink : new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
            return sink != null ? null : ((ByteArrayOutputStream) out).toByteArray();
        } finally {
            if (input != null) {
                input.close();
            }
            conn.disconnect();
        }
    }
}
