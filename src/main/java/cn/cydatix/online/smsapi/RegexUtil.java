package cn.cydatix.online.smsapi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.StringSplitter;
import cn.com.drateria.base.utils.NumUtil;

/**
 * 短信模板匹配及号码判断的正则工具，模板部分由 StringSplitter 完成
 */
class RegexUtil {

    private static final Pattern IMAGE_URL = Pattern.compile(
            "https?://[^\\s'\"()<>]+?\\.(?:png|jpg|jpeg|gif|bmp|webp)", Pattern.CASE_INSENSITIVE);

    private static final Pattern ICCID = Pattern.compile("^89[0-9A-Fa-f]{17,18}$");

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
        return StringSplitter.stripSpaces(str);
    }

    /**
     * 去除空格，换行替换为 ~br#
     */
    static String removeSpaceAndReplaceLine(String str) {
        return StringSplitter.stripBreaks(str);
    }

    /**
     * 查找模板中的分组，依次返回 分组key, 分组模板, 分组key, 分组模板 ...
     */
    static List<String> findSmsModelArrayKeys(String smsModel) {
        return smsModel == null ? null : StringSplitter.splitTemplateTags(smsModel);
    }

    /**
     * 按模板提取短信中的 key-value；不匹配时返回 null
     *
     * @param full true 整条短信须与模板匹配，false 在短信中查找模板
     */
    static List<KeyValuePair> findSmsModelKeyValuePairs(String smsBody, String smsModel, boolean full) {
        List<String> names = StringSplitter.splitNames(smsModel);
        List<String> values = StringSplitter.extractValues(smsBody, smsModel, full);
        if (names.size() == 0 || values.size() != names.size()) {
            return null;
        }
        List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();
        for (int i = 0; i < names.size(); i++) {
            pairs.add(new KeyValuePair(names.get(i), values.get(i)));
        }
        return pairs;
    }

    /**
     * 模板转正则：转义普通字符；toGroup 为 true 时占位符转为捕获组，否则保留 ${name} 由调用方替换
     */
    static String convertPatternChar(String smsModel, boolean toGroup) {
        return StringSplitter.normalize(smsModel, toGroup);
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
}
