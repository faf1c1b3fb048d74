/*
 * Turns a map of named fields parsed from an SMS into the three strings a card shows: a title, a
 * main content value and a remark. extract picks the field names for the given style code and
 * hands the lists to pickValues. Each name gets the prefix "txt_" when detectPrefix finds any key
 * that starts with it. pickValues takes the first content name that is present, then gets the
 * title from the configured title field or from the matched name itself, and finally takes the
 * first remark that is present. Matched entries are removed from the caller's map, so the map
 * comes back smaller.
 */
package cn.cydatix.online.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 不同业务编码，提取短信内容字符串对应的 展示内容
 */
public class TextFieldExtractor {

    /**
     * Extract [title, content, remark] from the parsed message fields.
     *
     * @param styleId   style id of the card
     * @param textField the textField map built from original message content
     * @return a three-element array: [title, content, remarkText]
     */
    public static String[] extract(String styleId, Map<String, String> textField) {
        final String EMPTY = "";

        // A null or empty map returns three empty strings before styleId is used.
        if (textField == null || textField.isEmpty()) {
            return new String[]{EMPTY, EMPTY, EMPTY};
        }

        // styleId must not be null, because a switch on a null String throws
        // NullPointerException. A code with no case leaves titleKey and primaryKeys empty, so only
        // a remark can come back, and title and content stay "".
        String titleKey = EMPTY;
        // Candidate content field names in priority order. pickValues stops at the first one whose
        // value is present and non-null, so when a message carries several of these fields, the
        // order here decides which one wins.
        List<String> primaryKeys = new ArrayList<>();
        List<String> remarkKeys = new ArrayList<>();

        // auto-detect key prefix from textField keys
        final String prefix = detectPrefix(textField);

        // 提示 is tried before 备注. When both are present, the remark is the 提示 value and the 备注
        // entry stays in the map.
        remarkKeys.add(prefix + "提示");
        remarkKeys.add(prefix + "备注");

        // ---- per-bill-code configuration ----
        switch (styleId) {
            // A code with one content name and no title key is titled with that name minus "txt_".
            // For example, 10003 with {"txt_本期须还金额":"120"} gives ["本期须还金额","120",""].
            case "10003":
                primaryKeys.add(prefix + "本期须还金额");
                break;
            case "10004":
                primaryKeys.add(prefix + "已还金额");
                break;
            // For 10001 the list becomes 存入金额, 支出金额, 账单金额, checked in that order. Code 10002
            // checks only 账单金额.
            case "10001":
                primaryKeys.add(prefix + "存入金额");
                primaryKeys.add(prefix + "支出金额");
                // falls through to the bill amount
            case "10002":
                primaryKeys.add(prefix + "账单金额");
                break;
            case "10012":
                // Codes that set titleKey take the title from that field's value rather than from
                // the content name. For example, 10012 with
                // {"txt_入住时间":"T","txt_店名":"A","txt_备注":"R"} gives ["T","A","R"].
                titleKey = prefix + "入住时间";
                primaryKeys.add(prefix + "店名");
                break;
            case "10010":
                titleKey = prefix + "使用日期";
                primaryKeys.add(prefix + "项目名称");
                break;
            case "10013":
                titleKey = prefix + "项目名称";
                primaryKeys.add(prefix + "券号");
                break;
            case "10014":
                primaryKeys.add(prefix + "礼品名称");
                break;
            case "10015":
                primaryKeys.add(prefix + "状态");
                break;
            case "10016":
                primaryKeys.add(prefix + "取件状态");
                break;
            case "10017":
                primaryKeys.add(prefix + "消费金额");
                break;
            case "10006":
                primaryKeys.add(prefix + "退票结果");
                break;
            // Codes 41 and 10018 share this list of code-like field names and the 有效期 title. Only
            // 10018 skips the title fallback in pickValues. When 有效期 is absent, 41 gets the
            // matched name as its title, while 10018 gets "". For example, 10018 with
            // {"验证码":"1234"} gives ["","1234",""].
            case "41":
            case "10018":
                titleKey = prefix + "有效期";
                primaryKeys.add(prefix + "动态密码");
                primaryKeys.add(prefix + "动态登录密码");
                primaryKeys.add(prefix + "验证码");
                primaryKeys.add(prefix + "动态码");
                primaryKeys.add(prefix + "随机码");
                primaryKeys.add(prefix + "随机密码");
                primaryKeys.add(prefix + "校验码");
                primaryKeys.add(prefix + "代码");
                primaryKeys.add(prefix + "验证代码");
                primaryKeys.add(prefix + "授权码");
                primaryKeys.add(prefix + "激活码");
                primaryKeys.add(prefix + "解锁码");
                primaryKeys.add(prefix + "短信密码");
                primaryKeys.add(prefix + "操作码");
                primaryKeys.add(prefix + "认证码");
                primaryKeys.add(prefix + "安全码");
                primaryKeys.add(prefix + "邀请码");
                primaryKeys.add(prefix + "交易码");
                primaryKeys.add(prefix + "动态口令");
                primaryKeys.add(prefix + "口令");
                primaryKeys.add(prefix + "短信码");
                primaryKeys.add(prefix + "一次性口令");
                primaryKeys.add(prefix + "认证密码");
                primaryKeys.add(prefix + "认证代码");
                primaryKeys.add(prefix + "短信口令");
                primaryKeys.add(prefix + "验证密码");
                primaryKeys.add(prefix + "钥匙串");
                primaryKeys.add(prefix + "补给码");
                primaryKeys.add(prefix + "验证符");
                primaryKeys.add(prefix + "校验符");
                primaryKeys.add(prefix + "鉴权码");
                primaryKeys.add(prefix + "检验码");
                primaryKeys.add(prefix + "签到码");
                primaryKeys.add(prefix + "动态密钥");
                primaryKeys.add(prefix + "上网密码");
                primaryKeys.add(prefix + "确认码");
                primaryKeys.add(prefix + "挑战码");
                primaryKeys.add(prefix + "效验码");
                primaryKeys.add(prefix + "服务码");
                primaryKeys.add(prefix + "安全代码");
                primaryKeys.add(prefix + "查询码");
                primaryKeys.add(prefix + "打印码");
                primaryKeys.add(prefix + "校证码");
                primaryKeys.add(prefix + "兑换码");
                primaryKeys.add(prefix + "重置码");
                primaryKeys.add(prefix + "登录码");
                primaryKeys.add(prefix + "标记代码");
                primaryKeys.add(prefix + "动态登录密码");
                primaryKeys.add(prefix + "用途码");
                primaryKeys.add(prefix + "注册码");
                primaryKeys.add(prefix + "验证号");
                break;
            case "10009":
                titleKey = prefix + "影片名称";
                primaryKeys.add(prefix + "观影时间");
                break;
            case "10011":
                primaryKeys.add(prefix + "订单状态");
                break;
            case "10019":
                primaryKeys.add(prefix + "还款日");
                break;
            case "10020":
                // This name is not looked up as written. pickValues swaps any name containing xx金额
                // for the first map key containing 金额, in the map's iteration order, so when there
                // are several amount fields the choice depends on that order. If no key contains
                // 金额, the name itself is looked up.
                primaryKeys.add(prefix + "xx金额"); // special placeholder
                break;
            case "10021":
                primaryKeys.add(prefix + "缴费时间");
                break;
            case "10022":
                primaryKeys.add(prefix + "用量");
                break;
            case "10027":
                primaryKeys.add(prefix + "缴费金额");
                break;
            case "10028":
                primaryKeys.add(prefix + "缴费日");
                break;
            case "10029":
                primaryKeys.add(prefix + "保费");
                break;
            case "10030":
                primaryKeys.add(prefix + "承保状态");
                break;
            case "10031":
                titleKey = prefix + "报案日期";
                primaryKeys.add(prefix + "报案状态");
                break;
            case "10032":
                primaryKeys.add(prefix + "车险到期状态");
                break;
            case "10033":
                primaryKeys.add(prefix + "贷款金额");
                break;
            case "10034":
                primaryKeys.add(prefix + "需还款金额");
                break;
            case "10035":
                primaryKeys.add(prefix + "逾期状态");
                break;
            case "10036":
                primaryKeys.add(prefix + "支出金额");
                break;
            case "10037":
                primaryKeys.add(prefix + "退款金额");
                break;
            case "10039":
                primaryKeys.add(prefix + "购买金额");
                break;
            case "10040":
                primaryKeys.add(prefix + "收益");
                break;
            case "10041":
                primaryKeys.add(prefix + "开户状态");
                break;
            case "10043":
                primaryKeys.add(prefix + "车辆动态");
                break;
            case "10044":
                primaryKeys.add(prefix + "订单状态");
                break;
            case "10045":
                primaryKeys.add(prefix + "提现金额");
                break;
            case "10046":
                primaryKeys.add(prefix + "支付金额");
                break;
            case "10047":
                primaryKeys.add(prefix + "优惠内容");
                break;
            case "10048":
                primaryKeys.add(prefix + "新增积分");
                break;
            case "10049":
                primaryKeys.add(prefix + "可兑换积分");
                break;
            case "10050":
                primaryKeys.add(prefix + "账户余额");
                break;
            case "10051":
                primaryKeys.add(prefix + "话费总额");
                break;
            case "10052":
                primaryKeys.add(prefix + "缴费金额");
                break;
            case "10053":
                primaryKeys.add(prefix + "兑换积分");
                break;
            case "10054":
                titleKey = prefix + "截止日期";
                primaryKeys.add(prefix + "余额状态");
                break;
            case "10055":
                primaryKeys.add(prefix + "消费金额");
                break;
            case "10056":
                titleKey = prefix + "截止时间";
                primaryKeys.add(prefix + "剩余流量");
                break;
            case "10057":
                primaryKeys.add(prefix + "收到话费");
                break;
            case "10058":
                primaryKeys.add(prefix + "赠送流量");
                break;
            case "10059":
                primaryKeys.add(prefix + "积分数量");
                break;
            case "10060":
            case "10061":
            case "10062":
                titleKey = prefix + "截止时间";
                primaryKeys.add(prefix + "流量状态");
                break;
            case "10063":
                primaryKeys.add(prefix + "停机状态");
                break;
            case "10065":
                primaryKeys.add(prefix + "新办理的产品");
                break;
            case "10066":
                primaryKeys.add(prefix + "中国移动业务");
                break;
            case "10067":
                primaryKeys.add(prefix + "套餐名称");
                break;
            case "10068":
                primaryKeys.add(prefix + "将开通的业务");
                break;
            case "10071":
            case "10072":
                primaryKeys.add(prefix + "点播业务");
                break;
            case "10073":
                primaryKeys.add(prefix + "套餐名称");
                break;
            case "10075":
                primaryKeys.add(prefix + "您的星级");
                break;
            case "10076":
            case "10077":
                primaryKeys.add(prefix + "您现在的星级");
                break;
            case "10078":
                primaryKeys.add(prefix + "订购业务");
                break;
            case "10079":
                primaryKeys.add(prefix + "开通业务");
                break;
            case "10080":
                primaryKeys.add(prefix + "业务名称");
                break;
            case "10084":
                primaryKeys.add(prefix + "参与活动");
                break;
            case "10085":
                primaryKeys.add(prefix + "交费金额");
                break;

            case "10086":
                primaryKeys.add(prefix + "您的网龄");
                break;
            case "10088":
                primaryKeys.add(prefix + "上课时间");
                break;
            case "10091":
                primaryKeys.add(prefix + "考试时间");
                break;
            case "10092":
                primaryKeys.add(prefix + "预约状态");
                break;
            case "10093":
                primaryKeys.add(prefix + "受理状态");
                break;
            case "10094":
                titleKey = prefix + "登录时间";
                primaryKeys.add(prefix + "登录状态");
                break;

            case "10095":
                primaryKeys.add(prefix + "车辆状态");
                break;

            case "10096":
                titleKey = prefix + "震动时间";
                primaryKeys.add(prefix + "报警状态");
                break;
        }

        // ---- common extraction using config above ----
        return pickValues(styleId, titleKey, primaryKeys, remarkKeys, textField);
    }

    /**
     * 检测短信字段使用的前缀（"txt_" 或空）
     */
    private static String detectPrefix(Map<String, String> textField) {
        // Returns "txt_" as soon as any one key starts with it, otherwise "". That single prefix
        // goes on every configured name, so in a map that mixes prefixed and unprefixed keys, only
        // the prefixed keys can match.
        String prefix = "";
        for (Map.Entry<String, String> entry : textField.entrySet()) {
            if (entry.getKey().startsWith("txt_")) {
                prefix = "txt_";
                break;
            }
        }
        return prefix;
    }

    /**
     * Common value extraction: removes and returns the first matching primary content
     * together with its title, and the first matching remark.
     */
    private static String[] pickValues(String styleId,
                                       String titleKey,
                                       List<String> primaryKeys,
                                       List<String> remarkKeys,
                                       Map<String, String> textField) {
        // Each result starts as "" but can become null from Map.remove. The checks at the end turn
        // any such null back into "".
        String title = "";
        String content = "";
        String remark = "";

        // find the metric value: the first matching value
        if (primaryKeys.size() > 0) {
            for (String key : primaryKeys) {

                // handle the dynamic key: 金额（xx金额）
                if (key.contains("xx金额")) {
                    for (Map.Entry<String, String> entry : textField.entrySet()) {
                        if (entry.getKey().contains("金额")) {
                            // Reassigning the loop variable changes only the name used in this
                            // pass. primaryKeys itself keeps the placeholder.
                            key = entry.getKey(); // replace the placeholder with the first key containing 金额
                            break;
                        }
                    }
                }

                // remove both reads and deletes the entry, so a matched value is taken out of the
                // caller's map. A missing key and a key mapped to null both give null here, and
                // the loop moves on to the next name. If no name matches, content is left null
                // from the last attempt.
                content = textField.remove(key);
                if (content != null) {
                    if (titleKey.equals("")) { // no title key configured, use primaryKey as title
                        // replace drops every "txt_" in the name, so "txt_账单金额" becomes "账单金额". An
                        // unprefixed name is kept as is.
                        title = key.replace("txt_", "");
                    } else {
                        // The title field is looked up and removed only after some content has
                        // matched. When nothing matches, the title entry stays in the map and the
                        // title stays "".
                        title = textField.remove(titleKey);

                        // 动态密码 (10018) keeps an empty title
                        if (!"10018".equals(styleId)) {
                            // use key as title if title is empty or null
                            if (title == null || title.length() == 0) {
                                // Suppose 10012 gets {"txt_店名":"A"} with no 入住时间. The remove above
                                // returns null, so the title becomes 店名 and the result is
                                // ["店名","A",""].
                                title = key.replace("txt_", "");
                            }
                        }
                    }
                    // Stopping at the first hit leaves the later content names, and any fields
                    // that match them, in the map.
                    break;
                }
            }
        }

        // find remark or safe tips
        if (remarkKeys.size() > 0) {
            for (String key : remarkKeys) {
                // As with content, the first remark name with a non-null value wins and is
                // removed. If neither name is present, remark ends as null.
                remark = textField.remove(key);
                if (remark != null) {
                    break;
                }
            }
        }

        // use an empty string if not get
        if (content == null) {
            content = "";
        }
        if (remark == null) {
            remark = "";
        }
        if (title == null) {
            title = "";
        }

        // Index 0 is the title, 1 the content and 2 the remark, the order documented on extract.
        return new String[]{title, content, remark};
    }
}
