package cn.com.drateria.autoidfy.urlidfy;

import android.util.Patterns;

import java.util.regex.Matcher;

/**
 * 本地识别url，不访问网络: 符合网址格式时返回其主机名
 */
class DefaultUrlProbe extends UrlProbe {

    @Override
    String probe(String url) throws Exception {
        Matcher matcher = Patterns.WEB_URL.matcher(url);
        if (!matcher.matches()) {
            return null;
        }
        String host = url.replaceFirst("^(?i)(http|https|ftp)://", "");
        int end = host.length();
        for (char c : new char[]{'/', ':', '?'}) {
            int i = host.indexOf(c);
            if (i >= 0 && i < end) {
                end = i;
            }
        }
        return host.substring(0, end);
    }
}
