package cn.cydatix.online.smsapi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.cydatix.online.util.KeyValuePair;
import cn.com.drateria.base.utils.NumUtil;

/**
 * 短信模板匹配及号码判断的正则工具
 * 模板占位符: ${name} 取最短匹配, #{name} 取最长匹配, ${key[组模板]} 为分组, ~br# 为换行标记
 */
class RegexUtil {

    private static final Pattern IMAGE_URL = Pattern.compile(
            "https?://[^\\s'\"()<>]+?\\.(?:png|jpg|jpeg|gif|bmp|webp)", Pattern.CASE_INSENSITIVE);

    private static final Pattern ICCID = Pattern.compile("^89[0-9A-Fa-f]{17,18}$");

    private static final String LINE_MARK = "~br#";

    /**
     * 手机号码判断；传入ICCID时判断是否为移动卡(898600/898602)
     */
    static boolean isMobile(String number) {
        if (number == null) {
            return false;
        }
        String n = removeSpaceAndLine(number).replace("-", "");
        if (ICCID.matcher(n).matches()) {
            return n.startsWith("898600") || n.startsWith("898602");
        }
        return NumUtil.getNumType(n) == NumUtil.mobileType;
    }

    /**
     * 去除空格、制表符及换行
     */
    static String removeSpaceAndLine(String str) {
        if (str == null) {
            return null;
        }
        return str.replaceAll("\\s+", "");
    }

    /**
     * 去除空格，换行替换为 ~br#
     */
    static String removeSpaceAndReplaceLine(String str) {
        if (str == null) {
            return null;
        }
        String s = str.replace("\r\n", LINE_MARK).replace("\r", LINE_MARK).replace("\n", LINE_MARK);
        return s.replaceAll("\\s+", "");
    }

    /**
     * 查找模板中的分组，依次返回 分组key, 分组模板, 分组key, 分组模板 ...
     */
    static List<String> findSmsModelArrayKeys(String smsModel) {
        if (smsModel == null) {
            return null;
        }
        List<String> keys = new ArrayList<String>();
        for (String name : findPlaceholderNames(smsModel)) {
            int open = name.indexOf('[');
            if (open > 0 && name.endsWith("]") && open < name.length() - 2) {
                keys.add(name.substring(0, open));
                keys.add(name.substring(open + 1, name.length() - 1));
            }
        }
        return keys;
    }

    /**
     * 按模板提取短信中的 key-value；不匹配时返回 null
     *
     * @param full true 整条短信须与模板匹配，false 在短信中查找模板
     */
    static List<KeyValuePair> findSmsModelKeyValuePairs(String smsBody, String smsModel, boolean full) {
        if (smsBody == null || smsModel == null) {
            return null;
        }
        List<String> names = findPlaceholderNames(smsModel);
        Matcher m = Pattern.compile(convertPatternChar(smsModel, true), Pattern.DOTALL).matcher(smsBody);
        if (!(full ? m.matches() : m.find()) || m.groupCount() != names.size()) {
            return null;
        }
        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        for (int i = 0; i < names.size(); i++) {
            pairs.add(new KeyValuePair(names.get(i), m.group(i + 1)));
        }
        return pairs;
    }

    /**
     * 模板转正则：转义普通字符；toGroup 为 true 时占位符转为捕获组，否则保留 ${name} 由调用方替换
     */
    static String convertPatternChar(String smsModel, boolean toGroup) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        int len = smsModel.length();
        while (i < len) {
            char c = smsModel.charAt(i);
            int end = placeholderEnd(smsModel, i);
            if (end > 0) {
                if (c == '#') {
                    sb.append(toGroup ? "(.*)" : ".*");
                } else {
                    sb.append(toGroup ? "(.*?)" : smsModel.substring(i, end + 1));
                }
                i = end + 1;
                continue;
            }
            if ("\\^$.|?*+()[]{}".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
            i++;
        }
        return sb.toString();
    }

    /**
     * 查找HTML中的图片地址
     */
    static List<String> findImageUrls(String html) {
        List<String> urls = new ArrayList<String>();
        if (html == null) {
            return urls;
        }
        Matcher m = IMAGE_URL.matcher(html);
        while (m.find()) {
            if (!urls.contains(m.group())) {
                urls.add(m.group());
            }
        }
        return urls;
    }

    private static List<String> findPlaceholderNames(String smsModel) {
        List<String> names = new ArrayList<String>();
        int i = 0;
        while (i < smsModel.length()) {
            int end = placeholderEnd(smsModel, i);
            if (end > 0) {
                names.add(smsModel.substring(i + 2, end));
                i = end + 1;
            } else {
                i++;
            }
        }
        return names;
    }

    /**
     * 位置 start 处为 ${ 或 #{ 时返回与之配对的 } 的位置，否则返回 -1
     */
    private static int placeholderEnd(String s, int start) {
        char c = s.charAt(start);
        if ((c != '$' && c != '#') || start + 1 >= s.length() || s.charAt(start + 1) != '{') {
            return -1;
        }
        int depth = 0;
        for (int i = start + 1; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (ch == '{') {
                depth++;
            } else if (ch == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }
}
