/*
 * Pulls bracketed tags from the start and end of SMS text and joins them with "$;$"; splitting the
 * joined string is left to StringSplitter. It also holds a fixed keyword list that is filled once
 * when the class loads.
 */
package cn.cydatix.online.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SmsKeywordUtil {
    /**
     * Private and filled only by the static block below, in insertion order.
     */
    private static final List<String> KEYWORDS = new ArrayList<String>();

    static {
        KEYWORDS.add("感悟");
        KEYWORDS.add("转发");
        KEYWORDS.add("段子");
        KEYWORDS.add("TD");
        KEYWORDS.add("退订");
        KEYWORDS.add("提示");
        KEYWORDS.add("温馨");
        KEYWORDS.add("提醒");
        KEYWORDS.add("福利");
        KEYWORDS.add("注意");
        KEYWORDS.add("事项");
        KEYWORDS.add("优惠");
        KEYWORDS.add("月末");
        KEYWORDS.add("月初");
        KEYWORDS.add("年终");
        KEYWORDS.add("推荐");
        KEYWORDS.add("官方");
        KEYWORDS.add("节日");
        KEYWORDS.add("新春");
        KEYWORDS.add("新年");
        KEYWORDS.add("告知");
        KEYWORDS.add("流量");
        KEYWORDS.add("话费");
        KEYWORDS.add("2015");
        KEYWORDS.add("2016");
        KEYWORDS.add("2017");
        KEYWORDS.add("2018");
        KEYWORDS.add("2019");
        KEYWORDS.add("2020");
        KEYWORDS.add("抢红包");
        KEYWORDS.add("领红包");
        KEYWORDS.add("邀请");
        KEYWORDS.add("我爱");
        KEYWORDS.add("会员");
        KEYWORDS.add("注册");
        KEYWORDS.add("账号");
        KEYWORDS.add("登陆");
        KEYWORDS.add("彩铃");
        KEYWORDS.add("双11");
        KEYWORDS.add("618");
        KEYWORDS.add("818");
        KEYWORDS.add("生日");
        KEYWORDS.add("关怀");
        KEYWORDS.add("欢迎");
        KEYWORDS.add("大放送");
        KEYWORDS.add("气象局");
    }

    public static String extractBracketTag(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        String tags = null;
        // A leading tag counts only if the text starts with "【"; the first "】" anywhere in the
        // text ends it.
        if (content.startsWith("【") && content.indexOf("】") != -1) {
            tags = content.substring(content.indexOf("【") + 1, content.indexOf("】"));
        }
        // A trailing tag runs from the last "【" to the final "】". Examples: "【A】hello【B】" gives
        // "A$;$B", "hello【B】" gives "B", "【A】hello" gives "A", and text with neither gives null.
        if (content.endsWith("】") && content.lastIndexOf("【") != -1) {
            if (TextUtils.isEmpty(tags)) {
                tags = content.substring(content.lastIndexOf("【") + 1, content.lastIndexOf("】"));
            } else {
                tags = TextUtils.concat(tags, "$;$",
                        content.substring(content.lastIndexOf("【") + 1, content.lastIndexOf("】"))).toString();
            }
        }
        return tags;
    }

    public static List<String> splitTags(String tagsString) {
        // Splitting is handed entirely to StringSplitter.split.
        return StringSplitter.split(tagsString);
    }
}
