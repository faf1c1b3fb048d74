/*
 * Builds the HTML for an SMS card from an HTML template and the message text, and returns it with
 * a hidden height hint that the caller can read. htmlToCreateCard is the only entry point. It
 * first inlines the template's stylesheet and cuts out the `<body ...>...</body>` section. It then
 * fills that section with at most one block filler, chosen by the first marker it finds. After
 * that it substitutes the shared placeholders, localizes image URLs and fills the bottom menu.
 * Finally it puts the section back into the template. Each block filler may append a
 * "count-of-row" HTML comment, which calculateCardHeight later reads to size the card.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import cn.cydatix.online.util.HttpUtil2;
import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.DensityUtil;
import cn.cydatix.online.smsapi.core.CacheDatabase;

/**
 * 默认名片模板生成器
 */
class DefHtmlUtil implements HtmlParser {
    /** The template's title tap call: removed when hidden, else filled with escaped arguments. */
    private static final String TAP_TITLE_CALL = "Android.tapTitle(${txt_threadId}, '${txt_portNumber}', '${txt_serverName}')";

    /**
     * Created on the first getInstance call; every helper below is static, so the instance holds
     * no state of its own.
     */
    private static DefHtmlUtil instance;

    private DefHtmlUtil() {
    }

    public static DefHtmlUtil getInstance() {
        if (instance == null) {
            instance = new DefHtmlUtil();
        }
        return instance;
    }

    /**
     * 根据模板和短信内容组装生成HTML
     *
     * @param context      上下文
     * @param template     模板
     * @param smsBody      这条短信完整内容
     * @param smsModel     策略模板
     * @param threadId     对话ID
     * @param serverName   服务方名称
     * @param portNumber   端口号码
     * @param sceneType    场景类型
     * @param urlImg       图片地址
     * @param menuJson     名片底部菜单
     * @param sdkLogoUrl   名片logo地址
     * @param hide         是否是隐私短信
     * @param isSpam       是否是垃圾短信
     * @return 返回结果
     */
    @Override
    public String htmlToCreateCard(Context context, String template, String smsBody, String smsModel, int threadId,
            String serverName, String portNumber, String sceneType, String urlImg, String menuJson, String sdkLogoUrl,
            boolean hide, boolean isSpam) {
        String html = null;

        // An empty template or an empty message returns the template as given, with no stylesheet
        // inlining and no height hint.
        if (template == null || template.length() == 0) {
            return template;
        }

        if (smsBody == null || smsBody.length() == 0) {
            return template;
        }

        // The untouched message is kept for ${txt_pureSms}, ${txt_origin} and the height
        // calculation; the normalized copy below is what model patterns are matched against.
        String smsBody_old = smsBody;
        // Inlining runs before the body is located, so bodyStart and bodyEnd are indexes into the
        // inlined template. The head substring taken near the end relies on this.
        template = inlineStylesheets(context, template);

        // The model decides which RegexUtil normalization is applied: the ~br# token in the model
        // selects removeSpaceAndReplaceLine, otherwise removeSpaceAndLine is used.
        if (smsModel != null && smsModel.contains("~br#")) {
            smsBody = RegexUtil.removeSpaceAndReplaceLine(smsBody);
        } else {
            smsBody = RegexUtil.removeSpaceAndLine(smsBody);
        }

        String placeholder;
        int bodyStart;
        int bodyEnd;

        // Only the first `<body` and the first `</body>` are used; a template missing either is
        // returned unchanged.
        bodyStart = template.indexOf("<body");
        bodyEnd = template.indexOf("</body>");

        if (bodyStart >= 0 && bodyEnd >= 0) {
            // The extra 7 is the length of "</body>", so the closing tag is part of the section
            // and is replaced along with it later.
            html = template.substring(bodyStart, bodyEnd + 7);
        }
        if (html == null || html.length() == 0) {
            return template;
        }

        // 模板中原始的body部分，最后整体替换回模板
        String html_old = html;

        // Only one block filler runs, tested in this order: table rows, title content,
        // verification code, ${txt_model}, ${url_img}, progress, nine-patch, and otherwise
        // ${txt_pureSms}. A template carrying two markers gets only the first filled.
        if (html.contains("$tableRow$")) {
            String tagStart = "$tableRow$";
            // The row template is the text between $tableRow$ and #tableRow#; one copy of it is
            // made per extracted key/value pair.
            int rowStart = html.indexOf(tagStart) + tagStart.length();
            String tagEnd = "#tableRow#";
            int rowEnd = html.indexOf(tagEnd);
            String smsModel_temp = smsModel;
            String html_tableRow = "";
            String str_tableRow = "";
            String html_temp = "";
            if (rowStart >= 0 && rowEnd >= 0) {
                // 创建元组对象
                List<KeyValuePair> tuples = new ArrayList<KeyValuePair>();

                // 修正模板关键字数组
                List<String> keysList = null, realKeysList = null, keywordsList = null;
                // The array keys come in pairs: even positions hold a key name, odd positions hold
                // the keyword pattern that repeats for it. For example, [k1, w1, k2, w2] gives
                // keys [k1, k2] and keywords [w1, w2]. An odd count skips the pairing and falls
                // back to a plain match.
                keysList = RegexUtil.findSmsModelArrayKeys(smsModel_temp);
                float num_of_row = 0.0F;
                if (keysList != null && keysList.size() % 2 == 0) {
                    realKeysList = new ArrayList<String>();
                    keywordsList = new ArrayList<String>();

                    int i, j;
                    for (i = 0; i < keysList.size(); i++) {
                        j = i + 1;
                        if (j % 2 == 0) {
                            keywordsList.add(keysList.get(i));
                        } else {
                            realKeysList.add(keysList.get(i));
                        }
                    }

                    // Each keyword pattern is stripped from the working copy of the model, so the
                    // outer match reports the repeated region under one tuple whose key is the
                    // name plus "[]".
                    if (realKeysList.size() > 0 && (keywordsList.size() == realKeysList.size())) {
                        for (i = 0; i < realKeysList.size(); i++) {
                            smsModel_temp = smsModel_temp.replace(keywordsList.get(i), "");
                        }
                    }

                    // 1、查找匹配资费短信，返回匹配元组
                    List<KeyValuePair> temp = null;
                    // Top-level match of the normalized body against the stripped model. Tuples
                    // whose key is an array key are expanded into several rows; all other tuples
                    // become rows as they are.
                    temp = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel_temp, true);
                    if (temp != null && temp.size() > 0) {
                        for (KeyValuePair tuple : temp) {
                            String key = tuple.getKey();
                            boolean temp_is_in_keys = false;
                            for (i = 0; i < realKeysList.size(); i++) {
                                if ((realKeysList.get(i) + "[]").equals(key)) {
                                    temp_is_in_keys = true;
                                    break;
                                }
                            }

                            if (temp_is_in_keys) {
                                for (i = 0; i < realKeysList.size(); i++) {
                                    String realKey = realKeysList.get(i) + "[]";
                                    String keyword = keywordsList.get(i);
                                    if (realKey.equals(key)) {
                                        String value = tuple.getValue();
                                        // Finds the run of identical characters at the end of the
                                        // keyword, which is used as a separator. For example,
                                        // "ab;;" gives last ";" and, after one loop turn, suffix
                                        // ";;" with kL 3, where the check stops at "b". The
                                        // keyword needs at least two characters for these
                                        // substrings.
                                        int kL = keyword.length();
                                        String keyword_lastchar = keyword.substring(kL - 1);
                                        String keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                        String keyword_suffix = keyword_lastchar;
                                        while (keyword_lastchar.equals(keyword_secondchar)) {
                                            keyword_suffix = keyword_suffix + keyword_lastchar;
                                            kL--;
                                            keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                        }

                                        // Appends the separator unless the value already ends with
                                        // it or with it plus one character. For example, with
                                        // ";;", "a;;bc" becomes "a;;bc;;" (3 < 4), while "a;;b"
                                        // stays as it is (3 < 3 is false). This lets the last
                                        // repetition match the keyword pattern.
                                        if (value != null && (value.lastIndexOf(keyword_suffix) + keyword_suffix.length()
                                                < value.length() - 1)) {
                                            value = value + keyword_suffix;
                                        }

                                        String regex = RegexUtil.convertPatternChar(keyword, false);
                                        // Every ${...} placeholder in the converted keyword
                                        // becomes a lazy wildcard. Combined with DOTALL, each
                                        // find() then takes the shortest stretch, line breaks
                                        // included, that fits one repetition.
                                        regex = regex.replaceAll("\\$\\{([^\\$\\{]*?)\\}", ".*?");
                                        regex = "(" + regex + ")";
                                        List<String> list = new ArrayList<String>();
                                        Pattern p = Pattern
                                                .compile(regex, Pattern.DOTALL);
                                        Matcher m = p.matcher(value);
                                        // The outer parentheses added above give the pattern at
                                        // least one group, so every match is kept as one
                                        // repetition.
                                        while (m.find()) {
                                            boolean c_flag = false;
                                            if (m.groupCount() > 0) {
                                                c_flag = true;
                                            }
                                            if (c_flag) {
                                                list.add(m.group(0));
                                            }
                                        }

                                        List<KeyValuePair> line;
                                        for (String item : list) {
                                            line = RegexUtil
                                                    .findSmsModelKeyValuePairs(item, keyword, false);
                                            if (line != null && line.size() > 0) {
                                                int a = -1, b = -1;
                                                for (int i2 = 0; i2 < line.size(); i2++) {
                                                    KeyValuePair tuple2 = line.get(i2);
                                                    if ("txt_key".equals(tuple2.getKey())) {
                                                        a = i2;
                                                    } else if ("txt_value"
                                                            .equals(tuple2.getKey())) {
                                                        b = i2;
                                                    }
                                                }
                                                // When a repetition yields both txt_key and
                                                // txt_value, it collapses into one row: the captured
                                                // key text becomes the label and the captured value
                                                // becomes the content. Otherwise each of its pairs
                                                // becomes its own row.
                                                if ((a >= 0) && (b >= 0)) {
                                                    tuples.add(new KeyValuePair(
                                                            line.get(a).getValue(),
                                                            line.get(b).getValue()));
                                                } else {
                                                    for (KeyValuePair tuple2 : line) {
                                                        tuples.add(tuple2);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                tuples.add(tuple);
                            }
                        }
                    }
                } else {
                    // Without a valid key/keyword pairing, every tuple from a direct match of the
                    // model becomes a row.
                    tuples = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel_temp, true);
                }

                // No tuples leaves str_tableRow empty. The replace below then inserts nothing and
                // changes nothing, so the markers stay in the page and no row hint is emitted.
                if (tuples != null && tuples.size() > 0) {

                    html_temp = html.substring(rowStart, rowEnd);

                    for (KeyValuePair tuple : tuples) {
                        String key = tuple.getKey();
                        String value = tuple.getValue();
                        if (key != null && value != null) {
                            // Pairs named txt_ignore or txt_joint, or with a null key or value,
                            // produce no row and add nothing to the row count.
                            if (!"txt_ignore".equals(key) && !"txt_joint".equals(key)) {
                                num_of_row += 1.0F;

                                int line_of_key = 0;
                                int line_of_value = 0;
                                // Width is measured on the display name, such as the part after
                                // the last underscore, because that is the text shown in the row.
                                key = extractDisplayName(key);
                                int widthOfKey = countDisplayWidth(key);
                                int widthOfValue = countDisplayWidth(value);

                                // A key wraps every 14 width units and a value every 20. For
                                // example, a key of width 30 gives 30/14 = 2 plus one for the
                                // remainder, so 3 lines. A value of width exactly 20 is not over
                                // 1.0 and counts as 0 lines.
                                if (widthOfKey / 14F > 1.0F) {
                                    line_of_key = widthOfKey / 14;
                                    if (widthOfKey % 14 > 0) {
                                        line_of_key += 1;
                                    }
                                }

                                if (widthOfValue / 20F > 1.0F) {
                                    line_of_value = widthOfValue / 20;
                                    if (widthOfValue % 20 > 0) {
                                        line_of_value += 1;
                                    }
                                }

                                {
                                    int max_line_of_row = 0;
                                    // Each line beyond the first adds 0.65 of a row. For example,
                                    // a 3-line key adds 1.3, so that row counts 2.3.
                                    max_line_of_row = Math.max(line_of_key, line_of_value);
                                    if (max_line_of_row > 0) {
                                        num_of_row = (float) (num_of_row + ((max_line_of_row - 1) * 0.65));
                                    }
                                }
                                // Key and value are HTML-encoded before insertion, so text from
                                // the message cannot add markup to the card.
                                html_tableRow += html_temp
                                        .replace("${txt_tableRowKey}", TextUtils.htmlEncode(key))
                                        .replace("${txt_tableRowValue}", TextUtils.htmlEncode(value));
                            }
                        }
                    }
                    // The hint appended here reads, for example, "table;2.3". calculateCardHeight
                    // multiplies it by PORTRAIT_DP_TABLE_EVERY_LINE.
                    html_tableRow = html_tableRow + "<!--div id=\"count-of-row\">table;" + num_of_row
                            + "</div-->";
                    // The replaced text is the whole marker-wrapped template, so both markers
                    // disappear together with the row template.
                    str_tableRow = tagStart + html_temp + tagEnd;
                } else {
                    str_tableRow = "";
                }

            } else {
                str_tableRow = "";
            }

            // Links are added after encoding, so the anchor tags created by linkifyUrls are not
            // escaped.
            html = html.replace(str_tableRow, linkifyUrls(html_tableRow));

        } else if (html.contains("$titleContent$")) {
            html = fillTitleContent(html, smsBody, smsModel);
        } else if (html.contains("$veryCode$")) {
            html = fillVeryCode(html, smsBody, smsModel);
        } else if (html.contains("${txt_model}")) {
            placeholder = "${txt_model}";
            // This inserts the normalized body, not the original, so whitespace and line handling
            // follow the RegexUtil call chosen above.
            html = html.replace(placeholder, TextUtils.htmlEncode(smsBody));
        } else if (html.contains("${url_img}")) {
            placeholder = "${url_img}";
            // The image URL is inserted without encoding; cacheImagesLocally later swaps it for a
            // local file path if the image is cached.
            html = html.replace(placeholder, urlImg);
        } else if (html.contains("$progressTitle$")) {
            html = fillProgress(html, smsBody, smsModel);
        } else if (html.contains("$ninePatch$")) {
            html = fillNinePatch(html, smsBody, smsModel);
        } else {
            placeholder = "${txt_pureSms}";
            // The original text is encoded first, so the `<br />` tags and the anchors added
            // afterwards survive as markup.
            String txt_pureSms = replaceLineBreaks(TextUtils.htmlEncode(smsBody_old));
            txt_pureSms = linkifyUrls(txt_pureSms);
            html = html.replace(placeholder, txt_pureSms);
        }

        // 隐私短信关闭按钮不显示
        if (hide) {
            // The hidden branch must run before the shared substitutions below. It removes
            // TAP_TITLE_CALL here so that the JS-escaped replacement further down finds nothing to
            // fill.
            placeholder = "<div class=\"close\"";
            html = html.replace(placeholder, placeholder + " hidden");
            // 隐藏场景码
            placeholder = "${txt_sceneType}";
            // Scene-type placeholders are cleared first. The one inserted just below in place of
            // the server name and port is then filled with sceneType later, so the scene type
            // appears only where the name used to be.
            html = html.replace(placeholder, "");
            // 隐藏服务号码与小号
            placeholder = "<p>${txt_serverName}</p><p>${txt_portNumber}</p>";
            html = html.replace(placeholder, "<p>${txt_sceneType}</p>");
            // 隐藏name跳转
            placeholder = TAP_TITLE_CALL;
            html = html.replace(placeholder, "");
            // 隐藏提示按钮
            placeholder = "id=\"tipDetail\"";
            html = html.replace(placeholder, placeholder + " hidden");
        }

        // 垃圾短信最新提示开起
        if (isSpam) {
            // Only the exact attribute string is unhidden; a spam title written differently in the
            // template stays hidden.
            placeholder = "class=\"rubbish-title\" hidden=\"true\"";
            html = html.replace(placeholder, "class=\"rubbish-title\"");
        }

        // 名片logo
        if (sdkLogoUrl != null && !"".equals(sdkLogoUrl)) {
            // Only a logo div that matches this default markup character for character is swapped
            // for sdkLogoUrl; any other logo markup stays as it is.
            placeholder = "<div id=\"title-logo\" style=\"background-image: url('http://admin.cardservice.example/uploadpic/2016121034000012.png')\" class=\"title-logo\"></div>";
            html = html.replace(placeholder,
                    "<div id=\"title-logo\" style=\"background-image: url('" + sdkLogoUrl + "')\" class=\"title-logo\"></div>");
        }

        placeholder = "${txt_serverName}";
        // The literal string "null" is treated like null, so neither ends up printed on the card.
        if ("null".equals(serverName) || null == serverName) {
            serverName = "";
        }
        if (portNumber == null || "null".equals(portNumber)) {
            portNumber = "";
        }
        // This has to come before the ${txt_serverName} and ${txt_portNumber} replacements.
        // Otherwise the call's arguments would be HTML-encoded rather than JS-escaped.
        // ${txt_threadId} inside the call is still filled in three statements later.
        html = html.replace(TAP_TITLE_CALL,
                "Android.tapTitle(${txt_threadId}, '" + escapeJsString(portNumber) + "', '"
                        + escapeJsString(serverName) + "')");
        html = html.replace(placeholder, TextUtils.htmlEncode(serverName));
        placeholder = "${txt_portNumber}";

        html = html.replace(placeholder, TextUtils.htmlEncode(portNumber));
        placeholder = "${txt_threadId}";
        // The thread id is an int, so it needs no escaping.
        html = html.replace(placeholder, String.valueOf(threadId));
        if ("null".equals(sceneType) || null == sceneType) {
            sceneType = "";
        }
        placeholder = "${txt_sceneType}";
        // Unlike the server name and the port, sceneType is inserted without HTML encoding.
        html = html.replace(placeholder, sceneType);
        placeholder = "${txt_origin}";
        // ${txt_origin} gets the same encode, line-break and link treatment as ${txt_pureSms},
        // applied to the original message text.
        String txt_origin = replaceLineBreaks(TextUtils.htmlEncode(smsBody_old));
        txt_origin = linkifyUrls(txt_origin);
        html = html.replace(placeholder, txt_origin);
        placeholder = "${txt_appName}";
        html = html.replace(placeholder, AppUtil.getAppName(context));

        // Image URLs are localized before the menu is filled, so URLs that only appear in menu
        // items are not localized.
        String body = cacheImagesLocally(context, html);
        // Menu URLs are filled with the possibly blanked portNumber and with the normalized body.
        body = fillMenuItems(context, body, portNumber, smsBody, smsModel, menuJson, hide);

        // 去掉forbidCard的hidden属性
        body = body.replace("id=\"forbidCard\" hidden", "id=\"forbidCard\"");

        // The template is searched for the original section, so every occurrence of that exact
        // text is replaced with the filled body.
        html = template.replace(html_old, body);

        // body之前部分的图片缓存替换
        String head = html.substring(0, bodyStart);

        String cachedHead = cacheImagesLocally(context, head);
        html = html.replace(head, cachedHead);

        // The height hint is added after the closing tags as an HTML comment. It is computed from
        // the finished document, which includes any count-of-row hint from the block fillers.
        html += "<!--div id=\"height-of-content\">" + calculateCardHeight(context, html, smsBody_old, hide) + "</div-->";

        return html;
    }

    /**
     * 在HTML文本内容中把\r \n换成<br/>
     * 
     * @param src 原字符串
     * @return 返回结果
     */
    private static String replaceLineBreaks(String src) {

        String result = src;

        String conStr = "<br />";

        // "\r\n" must be handled before the single characters, or a Windows line ending would
        // become two breaks.
        result = result.replace("\r\n", conStr);
        result = result.replace("\r", conStr);
        result = result.replace("\n", conStr);

        return result;
    }

    /**
     * 转义JS字符串参数中的非字母数字字符
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            if (Character.isLetterOrDigit(ch)) {
                sb.append(ch);
            } else {
                sb.append(String.format("\\u%04x", (int) ch));
            }
        }
        return sb.toString();
    }

    /**
     * 将字符串中的网址替换成超链接
     */
    private static String linkifyUrls(String input) {
        String tmp_url = "";
        List<String> urlsList = new ArrayList<String>();
        // The nested classes form a union: a URL continues over letters, digits and the characters
        // : / - _ # ? = . & and ends at any other character, such as a space or '<'.
        Pattern p = Pattern.compile("(http|https)://[0-9A-Za-z:/[-]_#[?][=][.][&]]*");
        Matcher m = p.matcher(input);

        while (m.find()) {
            String tmp = m.group(0);
            // A match is skipped only when it equals the one found just before it; the same URL
            // found again later is added again.
            if (!tmp_url.equals(tmp)) {
                tmp_url = tmp;
                urlsList.add(tmp);
            }
        }

        // Each listed URL is wrapped with String.replace, so every occurrence of that text in the
        // input is wrapped.
        for (int i = 0; i < urlsList.size(); i++) {
            String url = urlsList.get(i);
            input = input.replace(url, "<a href = \"" + url + "\">" + url + "</a>");
        }

        return input;
    }

    /**
     * 组装标题正文里的内容
     */
    private static String fillTitleContent(String html, String smsBody, String smsModel) {
        // Same pairing and expansion as the table branch of htmlToCreateCard. The differences are
        // the $titleContent$/#titleContent# markers, the ${txt_tcTitle}/${txt_tcContent}
        // placeholders, wrap widths of 48 and 32, 0.5 per extra line and the "tc" hint.
        String startTag = "$titleContent$";
        String endTag = "#titleContent#";
        int contentStart = html.indexOf(startTag) + startTag.length();
        int contentEnd = html.indexOf(endTag);

        String html_row = "";
        // 前端通过该行数定高
        float num_of_row = 0.0F;
        String str_row = "";
        String html_temp = "";

        // The start index already includes the marker length, so this check does not detect a
        // missing start marker; the caller only calls here when $titleContent$ is present.
        if (contentStart >= 0 && contentEnd >= 0) {

            // 创建元组对象
            List<KeyValuePair> tuples = new ArrayList<KeyValuePair>();

            // 修正模板关键字数组
            List<String> keysList = null, realKeysList = null, keywordsList = null;
            keysList = RegexUtil.findSmsModelArrayKeys(smsModel);
            // smsModel is a parameter here, so stripping keywords from it does not affect the
            // model the caller passes to later helpers.
            if (keysList != null && keysList.size() % 2 == 0) {
                realKeysList = new ArrayList<String>();
                keywordsList = new ArrayList<String>();

                int i, j;
                for (i = 0; i < keysList.size(); i++) {
                    j = i + 1;
                    if (j % 2 == 0) {
                        keywordsList.add(keysList.get(i));
                    } else {
                        realKeysList.add(keysList.get(i));
                    }
                }

                if ((realKeysList.size() > 0) && (keywordsList.size() == realKeysList.size())) {
                    for (i = 0; i < realKeysList.size(); i++) {
                        smsModel = smsModel.replace(keywordsList.get(i), "");
                    }
                }

                List<KeyValuePair> temp = null;
                // Top-level match against the stripped model; tuples with an array key plus "[]"
                // are expanded below, all others become rows directly.
                temp = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel, true);
                if (temp != null && temp.size() > 0) {
                    for (KeyValuePair tuple : temp) {
                        String key;
                        key = tuple.getKey();
                        boolean temp_is_in_keys = false;
                        for (i = 0; i < realKeysList.size(); i++) {
                            if ((realKeysList.get(i) + "[]").equals(key)) {
                                temp_is_in_keys = true;
                                break;
                            }
                        }

                        if (temp_is_in_keys) {
                            for (i = 0; i < realKeysList.size(); i++) {
                                String realKey = realKeysList.get(i) + "[]";
                                String keyword = keywordsList.get(i);
                                if (realKey.equals(key)) {
                                    String value = tuple.getValue();
                                    int kL = keyword.length();
                                    // Separator detection, as in htmlToCreateCard: the trailing
                                    // run of one repeated character in the keyword.
                                    String keyword_lastchar = keyword.substring(kL - 1);
                                    String keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                    String keyword_suffix = keyword_lastchar;
                                    while (keyword_lastchar.equals(keyword_secondchar)) {
                                        keyword_suffix = keyword_suffix + keyword_lastchar;
                                        kL--;
                                        keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                    }

                                    // Appends the separator so that the final repetition is
                                    // terminated like the others.
                                    if (value != null
                                            && (value.lastIndexOf(keyword_suffix) + keyword_suffix.length() < value
                                                    .length() - 1)) {
                                        value = value + keyword_suffix;
                                    }

                                    String regex = RegexUtil.convertPatternChar(keyword, false);
                                    regex = regex.replaceAll("\\$\\{([^\\$\\{]*?)\\}", ".*?");
                                    regex = "(" + regex + ")";
                                    List<String> list = new ArrayList<String>();
                                    Pattern p = Pattern
                                            .compile(regex, Pattern.DOTALL);
                                    Matcher m = p.matcher(value);
                                    while (m.find()) {
                                        boolean c_flag = false;
                                        if (m.groupCount() > 0) {
                                            c_flag = true;
                                        }
                                        if (c_flag) {
                                            list.add(m.group(0));
                                        }
                                    }

                                    List<KeyValuePair> line;
                                    // Each repetition is parsed on its own against the keyword; a
                                    // txt_key/txt_value pair collapses into one row.
                                    for (String item : list) {
                                        line = RegexUtil.findSmsModelKeyValuePairs(item, keyword,
                                                false);
                                        if (line != null && line.size() > 0) {
                                            int a = -1, b = -1;
                                            for (int i2 = 0; i2 < line.size(); i2++) {
                                                KeyValuePair tuple2 = line.get(i2);
                                                if ("txt_key".equals(tuple2.getKey())) {
                                                    a = i2;
                                                } else if ("txt_value".equals(tuple2.getKey())) {
                                                    b = i2;
                                                }
                                            }
                                            if ((a >= 0) && (b >= 0)) {
                                                tuples.add(new KeyValuePair(line.get(a)
                                                        .getValue(), line.get(b).getValue()));
                                            } else {
                                                for (KeyValuePair tuple2 : line) {
                                                    tuples.add(tuple2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            tuples.add(tuple);
                        }
                    }
                }
            } else {
                tuples = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel, true);
            }

            if (tuples != null && tuples.size() > 0) {

                // The row template between the two markers; it is copied once per row.
                html_temp = html.substring(contentStart, contentEnd);

                for (KeyValuePair tuple : tuples) {
                    String key, value;
                    key = tuple.getKey();
                    value = tuple.getValue();

                    if (key != null && value != null) {
                        if (!"txt_ignore".equals(key) && !"txt_joint".equals(key)) {
                            num_of_row += 1.0F;

                            int line_of_key = 0;
                            int line_of_value = 0;
                            key = extractDisplayName(key);
                            int widthOfKey = countDisplayWidth(key);
                            int widthOfValue = countDisplayWidth(value);

                            // A key of width 100 gives 100/48 = 2 plus one, so 3 lines, and adds
                            // (3 - 1) × 0.5 = 1.0, so that row counts 2.0.
                            if (widthOfKey / 48F > 1.0F) {
                                line_of_key = widthOfKey / 48;
                                if (widthOfKey % 48 > 0) {
                                    line_of_key += 1;
                                }
                            }

                            if (widthOfValue / 32F > 1.0F) {
                                line_of_value = widthOfValue / 32;
                                if (widthOfValue % 32 > 0) {
                                    line_of_value += 1;
                                }
                            }

                            {
                                int max_line_of_row = 0;
                                max_line_of_row = Math.max(line_of_key, line_of_value);
                                if (max_line_of_row > 0) {
                                    num_of_row = (float) (num_of_row
                                            + ((max_line_of_row - 1) * 0.5));
                                }
                            }
                            html_row += html_temp.replace("${txt_tcTitle}", TextUtils.htmlEncode(key)).replace(
                                    "${txt_tcContent}", TextUtils.htmlEncode(value));

                        }
                    }
                }
                // A "tc;" hint followed by the row total, read by calculateCardHeight.
                html_row = html_row + "<!--div id=\"count-of-row\">tc;" + num_of_row + "</div-->";
                str_row = startTag + html_temp + endTag;
            }
        }
        // With no tuples, str_row is empty, the replace changes nothing and both markers remain.
        html = html.replace(str_row, linkifyUrls(html_row)); 
        return html;
    }

    /**
     * 替换验证码以及验证码关键词
     */
    private static String fillVeryCode(String html, String smsBody, String smsModel) {

        // verycode 前端通过该行数定高
        int num_of_row = 1;

        List<KeyValuePair> tuples = null;
        // Every captured pair fills its own ${key} placeholder; placeholders with no captured
        // value are left as they are.
        tuples = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel, true);
        if (tuples != null && tuples.size() > 0) {
            String key, value, placeholder;
            for (KeyValuePair tuple : tuples) {
                key = tuple.getKey();
                value = tuple.getValue();

                if (key != null && value != null) {
                    // The placeholder is built from the tuple key as given, such as ${txt_code}
                    // for key txt_code, with no display-name extraction.
                    placeholder = "${" + key + "}";
                    html = html.replace(placeholder, TextUtils.htmlEncode(value));
                }
            }
        }
        // 替换剩余的关键词
        String placeholder = "${txt_有效期}";
        // Removes the validity placeholder whether or not the message supplied it, so the literal
        // placeholder never shows on the card.
        html = html.replace(placeholder, "");

        // The row count is always 1, so the card height for this layout does not depend on the
        // number of pairs.
        return html = html + "<!--div id=\"count-of-row\">very_code;" + num_of_row + "</div-->";
    }

    /**
     * 组装进度条短信
     */
    private static String fillProgress(String html, String smsBody, String smsModel) {

        String key, value;

        // Two sections: the title section receives the ordinary pairs as rows, and the content
        // section receives one progress row per repetition of an array keyword.
        String titleStartTag = "$progressTitle$";
        String titleEndTag = "#progressTitle#";
        int titleStart = html.indexOf(titleStartTag) + titleStartTag.length();
        int titleEnd = html.indexOf(titleEndTag);

        String contentStartTag = "$progressContent$";
        String contentEndTag = "#progressContent#";
        int contentStart = html.indexOf(contentStartTag) + contentStartTag.length();
        int contentEnd = html.indexOf(contentEndTag);

        // 不满足以下条件时原样返回
        if (titleStart >= 0 && titleEnd >= 0 && contentStart >= 0 && contentEnd >= 0) {
            List<String> keysList = null, realKeysList = null, keywordsList = null;
            keysList = RegexUtil.findSmsModelArrayKeys(smsModel);
            // Unlike the other fillers, there is no plain fallback. Without an even key list and
            // at least one key, the html is returned with its markers untouched.
            if (keysList != null && keysList.size() % 2 == 0) {
                realKeysList = new ArrayList<String>();
                keywordsList = new ArrayList<String>();

                int i, j;
                for (i = 0; i < keysList.size(); i++) {
                    j = i + 1;
                    if (j % 2 == 0) {
                        keywordsList.add(keysList.get(i));
                    } else {
                        realKeysList.add(keysList.get(i));
                    }
                }

                // Keywords are stripped so that each array region comes back as one tuple named
                // key plus "[]".
                if (realKeysList.size() > 0 && (keywordsList.size() == realKeysList.size())) {
                    for (i = 0; i < realKeysList.size(); i++) {
                        smsModel = smsModel.replace(keywordsList.get(i), "");
                    }

                    // 创建元组对象
                    List<KeyValuePair> tuples = null, tuplesTableRow = null;
                    // tuplesTableRow collects the plain pairs for the title section;
                    // tuplesTableRowLine collects one pair list per repetition for the content
                    // section.
                    tuples = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel, true);
                    tuplesTableRow = new ArrayList<KeyValuePair>();
                    List<List<KeyValuePair>> tuplesTableRowLine = new ArrayList<List<KeyValuePair>>();

                    // num_of_row前端通过该行数定高
                    float num_of_row = 0.0F;
                    String html_tableRow = "";
                    String html_tableRow2 = "";

                    String str_tableRow = "";
                    String str_tableRow2 = "";

                    // 1、查找匹配资费短信，返回匹配元组
                    if (tuples != null && tuples.size() > 0) {
                        for (KeyValuePair tuple : tuples) {
                            key = tuple.getKey();
                            boolean temp_is_in_keys = false;
                            for (i = 0; i < realKeysList.size(); i++) {
                                if ((realKeysList.get(i) + "[]").equals(key)) {
                                    temp_is_in_keys = true;
                                    break;
                                }
                            }

                            if (temp_is_in_keys) {
                                for (i = 0; i < realKeysList.size(); i++) {
                                    String realKey = realKeysList.get(i) + "[]";
                                    String keyword = keywordsList.get(i);
                                    if (realKey.equals(key)) {
                                        value = tuple.getValue();
                                        int kL = keyword.length();
                                        String keyword_lastchar = keyword.substring(kL - 1);
                                        String keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                        String keyword_suffix = keyword_lastchar;
                                        while (keyword_lastchar.equals(keyword_secondchar)) {
                                            keyword_suffix = keyword_suffix + keyword_lastchar;
                                            kL--;
                                            keyword_secondchar = keyword.substring(kL - 2, kL - 1);
                                        }

                                        if (value != null
                                                && (value.lastIndexOf(keyword_suffix) + keyword_suffix
                                                        .length() < value.length() - 1)) {
                                            value = value + keyword_suffix;
                                        }

                                        String regex = RegexUtil.convertPatternChar(keyword, false);
                                        regex = regex
                                                .replaceAll("\\$\\{([^\\$\\{]*?)\\}", ".*?");
                                        regex = "(" + regex + ")";
                                        List<String> list = new ArrayList<String>();
                                        Pattern p = Pattern.compile(regex, Pattern.DOTALL);
                                        Matcher m = p.matcher(value);
                                        while (m.find()) {
                                            boolean c_flag = false;
                                            if (m.groupCount() > 0) {
                                                c_flag = true;
                                            }
                                            if (c_flag) {
                                                list.add(m.group(0));
                                            }
                                        }

                                        for (String item : list) {
                                            List<KeyValuePair> line = RegexUtil.findSmsModelKeyValuePairs(
                                                    item, keyword, false);
                                            if (line != null && line.size() > 0) {
                                                tuplesTableRowLine.add(line);
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Any tuple not named after an array key goes to the static rows.
                                tuplesTableRow.add(tuple);
                            }
                        }
                    }

                    /** 首先解析静态值，即不在keywordsList队列中的值 */
                    String replace_old = html.substring(titleStart, titleEnd); 
                    // Static rows start at 1.2 each, plus 0.5 per wrapped line beyond the first,
                    // using the same 48/32 widths as the title filler.
                    if (tuplesTableRow.size() > 0) {

                        for (KeyValuePair tuple : tuplesTableRow) {
                            key = tuple.getKey();
                            value = tuple.getValue();
                            if (key != null && value != null) {
                                if (!"txt_ignore".equals(key) && !"txt_joint".equals(key)) {

                                    // 前端通过该行数定高
                                    num_of_row = (float) (num_of_row + 1.2);

                                    // Unlike the other table fillers, the key is inserted below
                                    // without HTML encoding; only the value is encoded.
                                    int line_of_key = 0;
                                    int line_of_value = 0;
                                    key = extractDisplayName(key);
                                    int widthOfKey = countDisplayWidth(key);
                                    int widthOfValue = countDisplayWidth(value);

                                    if (widthOfKey / 48F > 1.0F) {
                                        line_of_key = widthOfKey / 48;
                                        if (widthOfKey % 48 > 0) {
                                            line_of_key += 1;
                                        }
                                    }

                                    if (widthOfValue / 32F > 1.0F) {
                                        line_of_value = widthOfValue / 32;
                                        if (widthOfValue % 32 > 0) {
                                            line_of_value += 1;
                                        }
                                    }

                                    {
                                        int max_line_of_row = 0;
                                        max_line_of_row = Math.max(line_of_key, line_of_value);
                                        if (max_line_of_row > 0) {
                                            num_of_row = (float) (num_of_row + ((max_line_of_row - 1) * 0.5));
                                        }
                                    }

                                    // Rows are built from the title section's text and accumulated
                                    // into html_tableRow.
                                    html_tableRow += replace_old.replace("${txt_tcTitle}", key)
                                            .replace("${txt_tcContent}", TextUtils.htmlEncode(value));
                                }
                            }
                        }
                    }
                    // The title section is always replaced, even with no rows. It then reduces to
                    // the progress hint alone, so the markers never remain.
                    str_tableRow = titleStartTag + replace_old + titleEndTag;

                    /** 其次解析动态值，即包含keywordsList队列的值 */
                    str_tableRow2 = html.substring(contentStart, contentEnd);
                    // Each repetition is searched by the key names below. Only these four names
                    // feed a progress row; any other captured name is ignored.
                    if (tuplesTableRowLine.size() > 0) {

                        String businessNameKey = "txt_业务名称";
                        String totalKey = "txt_全部";
                        String usedKey = "txt_已使用";
                        String remainingKey = "txt_剩余";

                        for (List<KeyValuePair> tuples2 : tuplesTableRowLine) {

                            String titleKey = "";

                            // 前端通过该行数定高
                            num_of_row += 1.0F;

                            String titleValue = null;
                            String totalValue = null;
                            String usedValue = null;
                            String remainingValue = null;

                            // When a name appears more than once in a repetition, the later value
                            // wins.
                            for (KeyValuePair tuple2 : tuples2) {
                                if (businessNameKey.equals(tuple2.getKey())) {// 业务名称
                                    titleValue = tuple2.getValue();
                                    titleKey = titleValue;
                                } else if (totalKey.equals(tuple2.getKey())) {// 全部
                                    totalValue = tuple2.getValue();
                                } else if (usedKey.equals(tuple2.getKey())) {// 已使用
                                    usedValue = tuple2.getValue();
                                } else if (remainingKey.equals(tuple2.getKey())) {// 剩余
                                    remainingValue = tuple2.getValue();
                                }
                            }

                            float total = 0.0F;
                            float used = 0.0F;
                            float remaining = 0.0F;

                            if (null != totalValue) {
                                // Units are turned into separators and the pieces are added up. GB
                                // and G become "000," so they are scaled by 1000 as text. For
                                // example, "1GB200MB" gives "1000,200," and a total of 1200. "MB"
                                // is replaced before "M", and "分钟" before "分", so no stray letters
                                // are left behind.
                                String[] temp2 = totalValue.replace("MB", ",").replace("M", ",")
                                        .replace("GB", "000,").replace("G", "000,")
                                        .replace("分钟", ",").replace("分", ",").replace("条", ",")
                                        .replace("元", ",").split(",");
                                // Every piece, including the empty one after a trailing comma,
                                // goes through NumberUtil.parseFloat.
                                for (int k = 0, len = temp2.length; k < len; k++) {
                                    total += NumberUtil.parseFloat(temp2[k]);
                                }
                            }

                            if (null != usedValue) {
                                String[] temp2 = usedValue.replace("MB", ",").replace("M", ",")
                                        .replace("GB", "000,").replace("G", "000,")
                                        .replace("分钟", ",").replace("分", ",").replace("条", ",")
                                        .replace("元", ",").split(",");
                                for (int k = 0, len = temp2.length; k < len; k++) {
                                    used += NumberUtil.parseFloat(temp2[k]);
                                }
                            }

                            if (null != remainingValue) {
                                String[] temp2 = remainingValue.replace("MB", ",").replace("M", ",")
                                        .replace("GB", "000,").replace("G", "000,")
                                        .replace("分钟", ",").replace("分", ",").replace("条", ",")
                                        .replace("元", ",").split(",");
                                for (int k = 0, len = temp2.length; k < len; k++) {
                                    remaining += NumberUtil.parseFloat(temp2[k]);
                                }
                            }

                            // 动态百分比、数值校正，算法逻辑
                            if (total == 0.0F) {
                                // Missing numbers are derived from the other two. For example,
                                // total 1000, used absent and remaining 300 gives used = 700. A
                                // value counts as missing when it parsed to zero, not only when it
                                // was absent.
                                total = used + remaining;
                            }
                            if (used == 0.0F) {
                                used = total - remaining;
                            }
                            if (remaining == 0.0F) {
                                remaining = total - used;
                            }

                            int progressNum = 0;
                            if (total > 0.0F) {
                                // The percent is the used share, truncated toward zero. For
                                // example, 700/1000 gives 70, and 2/3 gives 66. With total 0 it
                                // stays 0.
                                progressNum = (int) ((used / total) * 100);
                            }

                            // With no remaining text, one is made from the derived number and a
                            // unit guessed from the used text. Any M or G maps to "MB", so "5GB"
                            // used gives, for example, "300.0MB".
                            if (remainingValue == null) {
                                String unit = "";
                                if (usedValue != null) {
                                    if (usedValue.contains("MB") || usedValue.contains("M")
                                            || usedValue.contains("GB") || usedValue.contains("G")) {
                                        unit = "MB";
                                    } else if (usedValue.contains("分钟") || usedValue.contains("分")) {
                                        unit = "分钟";
                                    } else if (usedValue.contains("条")) {
                                        unit = "条";
                                    } else if (usedValue.contains("元")) {
                                        unit = "元";
                                    }
                                }
                                remainingValue = remaining + unit;
                            }

                            // 判断标题单行高度
                            int line_of_key = 0;
                            // The business name is reduced to its display name before measuring.
                            // Each progress row counts 1.0 plus 0.5 per wrapped title line past
                            // the first.
                            titleKey = extractDisplayName(titleKey);
                            int widthOfKey = countDisplayWidth(titleKey);
                            if (widthOfKey / 48F > 1.0F) {
                                line_of_key = widthOfKey / 48;
                                if (widthOfKey % 48 > 0) {
                                    line_of_key += 1;
                                }
                            }

                            if (line_of_key > 0) {
                                num_of_row = (float) (num_of_row + ((line_of_key - 1) * 0.5));
                            }

                            // The key label is the display name of "txt_剩余", which is "剩余". The
                            // remaining text is HTML-encoded, and the percent is inserted as a
                            // plain integer.
                            html_tableRow2 += str_tableRow2.replace("${txt_progressTitle}", TextUtils.htmlEncode(titleKey))
                                    .replace("${txt_progressKey}", extractDisplayName(remainingKey))
                                    .replace("${txt_progressValue}", TextUtils.htmlEncode(remainingValue))
                                    .replace("${txt_progressPercent}", String.valueOf(progressNum));
                        }

                    }
                    // The content section is replaced including its markers; with no repetitions
                    // it is removed entirely.
                    str_tableRow2 = contentStartTag + str_tableRow2 + contentEndTag;

                    // Only the title section is linkified; the progress rows are inserted as
                    // built.
                    html = html.replace(str_tableRow, linkifyUrls(html_tableRow + "<!--div id=\"count-of-row\">progress;"+ num_of_row + "</div-->"));
                    html = html.replace(str_tableRow2, html_tableRow2);
                }
            }
        }
        return html;
    }

    /**
     * 组装9宫格标题
     */
    private static String fillNinePatch(String html, String smsBody, String smsModel) {

        String key, str_tableRow = "";
        String html_ninePatch = "";
        String str_ninePatch = "";

        String startTag = "$ninePatch$";
        String endTag = "#ninePatch#";

        // Same index arithmetic as the other fillers: the start index includes the marker length,
        // so only a missing end marker reliably fails the check.
        int contentStart = html.indexOf(startTag) + startTag.length();
        int contentEnd = html.indexOf(endTag);

        if (contentStart >= 0 && contentEnd >= 0) {
            str_tableRow = html.substring(contentStart, contentEnd);
            String columnStartTag = "$ninePatchColumn$";
            String columnEndTag = "#ninePatchColumn#";
            // The column template sits inside the row template. Each group of three columns
            // replaces the column section within one copy of the row template.
            int columnStart = str_tableRow.indexOf(columnStartTag) + columnStartTag.length();
            int columnEnd = str_tableRow.indexOf(columnEndTag);

            String htmlTemp = "";
            String strTableColumn2 = "";

            if (columnStart >= 0 && columnEnd >= 0) {
                htmlTemp = str_tableRow.substring(columnStart, columnEnd);

                List<KeyValuePair> tuplesColumns = null;
                tuplesColumns = RegexUtil.findSmsModelKeyValuePairs(smsBody, smsModel, true);
                if (tuplesColumns != null && tuplesColumns.size() > 0) {

                    // itemIndex counts only the items that are kept, starting at 1, so
                    // ${txt_itemIndex} stays consecutive when txt_ignore or txt_joint entries are
                    // skipped.
                    int itemIndex = 1;
                    for (int i = 0; i < tuplesColumns.size(); i++) {
                        key = tuplesColumns.get(i).getKey();
                        if (key != null) {
                            if (!"txt_ignore".equals(key) && !"txt_joint".equals(key)) {

                                // Only the display name of each key is used, HTML as is; the
                                // captured values are not shown in this layout.
                                strTableColumn2 += htmlTemp.replace("${txt_itemIndex}",
                                        String.valueOf(itemIndex)).replace("${txt_npTitle}",
                                        extractDisplayName(key));

                                // 每隔三项进行拼接
                                if (itemIndex % 3 == 0) {
                                    // Every third item closes a row. For example, 7 items give
                                    // rows for items 1–3 and 4–6, and item 7 is emitted by the
                                    // remainder check below.
                                    html_ninePatch += str_tableRow.replace(columnStartTag + htmlTemp
                                            + columnEndTag, strTableColumn2);
                                    strTableColumn2 = "";
                                }
                                itemIndex++;
                            }
                        }
                    }
                    // Emits the last, partly filled row, which has one or two columns.
                    if (strTableColumn2.length() > 0) {
                        html_ninePatch += str_tableRow.replace(columnStartTag + htmlTemp
                                + columnEndTag, strTableColumn2);
                    }
                }
            }
            // Once both row markers exist, the section is replaced even if no columns were filled,
            // so an empty match removes the block. Without the markers, str_ninePatch stays empty
            // and nothing changes.
            str_ninePatch = startTag + str_tableRow + endTag;
        }

        return html.replace(str_ninePatch, html_ninePatch);
    }

    /**
     * 名片图片缓存存储
     * 
     * @param context 上下文
     * @param html HTML文本
     * @return 返回结果
     */
    private static String cacheImagesLocally(Context context, String html) {
        String result = html;

        List<String> localUrls;
        String url;
        boolean cached;
        File f;
        byte[] bytes;

        // Every image URL that RegexUtil.findImageUrls finds is handled, and whether it ends up
        // cached is checked one URL at a time.
        localUrls = RegexUtil.findImageUrls(result);
        for (int i = 0, len = localUrls.size(); i < len; i++) {
            url = localUrls.get(i);
            cached = ImageLoader.isImageCached(context, url);
            if (!cached) {
                // Bytes from ImageResource take priority. Only when they are null is the URL
                // handed to ImageLoader.cacheImageSync.
                if ((bytes = ImageResource.bytesForImageUrl(context, url)) != null) {
                    ImageLoader.cacheImageWithBytesSync(context, bytes, url);
                } else {
                    ImageLoader.cacheImageSync(context, url);
                }
            }

            // The URL is rewritten only when a cached file exists, so a failed caching step leaves
            // the original URL in place.
            f = ImageLoader.getCachedImageAbsolutePath(context, url);
            if (f != null && f.exists()) {
                // String.replace rewrites every occurrence of the URL, including ones inside other
                // markup such as links.
                result = result.replace(url, "file:///" + f);
            }
        }

        return result;
    }

    /**
     * 组装底部菜单
     */
    private static String fillMenuItems(Context context, String html, String thisNumber, String thisSms, String smsModel,
            String menu, boolean hide) {
        String startTag = "$menuItem$";
        String endTag = "#menuItem#";
        // Same marker index arithmetic as the block fillers; the menu section is handled only if
        // the end marker exists.
        int contentStart = html.indexOf(startTag) + startTag.length();
        int contentEnd = html.indexOf(endTag);

        String itemTemplate = "";
        String itemsHtml = "";
        List<Menu> menuList = null;

        if (contentStart >= 0 && contentEnd >= 0) {
            itemTemplate = html.substring(contentStart, contentEnd);
            if (menu != null) {
                try {
                    // Each entry must have Tagname, Tagtypes and Optionurl. The first entry
                    // missing one throws into the empty catch. Entries parsed before it are kept,
                    // and malformed JSON leaves menuList null.
                    JSONArray jsonArray = new JSONArray(menu);
                    menuList = new ArrayList<Menu>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.getJSONObject(i);
                        String title = object.getString("Tagname");
                        String type = object.getString("Tagtypes");
                        String url = object.getString("Optionurl");

                        Menu menuTmp = new Menu(title, type, url);
                        // 判断菜单跳转目标是否为本应用（app_后的包名与本机packageName匹配）
                        if (hide) {
                            // In hidden mode, an entry whose URL names this app's own package
                            // after "app_" is dropped. The package name runs up to the next
                            // underscore or to the end of the URL. For example, "app_com.x.y_open"
                            // gives "com.x.y".
                            String packageName = context.getPackageName();
                            boolean flag = false;
                            String tmp = url;
                            int start = tmp.indexOf("app_");
                            if (start != -1) {
                                int end = tmp.indexOf("_", start + 4);
                                if (end == -1) {
                                    end = tmp.length();
                                    tmp = tmp.substring(start + 4, end);
                                } else {
                                    tmp = tmp.substring(start + 4, end);
                                }
                                // 匹配包名
                                if (packageName != null && packageName.equals(tmp)) {
                                    flag = true;
                                }
                            }
                            if (flag)
                                continue;
                        }
                        menuList.add(menuTmp);
                    }
                } catch (Exception e) {
                }
            }

            if (menuList != null && menuList.size() > 0) {
                for (int j = 0; j < menuList.size(); j++) {
                    Menu menuTmp = menuList.get(j);
                    String url = menuTmp.getOpenUrl();
                    // Placeholders in the target URL are filled per item before it goes into the
                    // template.
                    url = fillSmsPlaceholders(url, thisNumber, thisSms, smsModel);

                    // These values are inserted without HTML encoding, apart from the message
                    // parts that fillSmsPlaceholders already encodes.
                    itemsHtml += itemTemplate
                            .replace("${txt_address}", (thisNumber == null) ? "" : thisNumber)
                            .replace("${txt_menuName}", (menuTmp.getName() == null) ? "" : menuTmp.getName())
                            .replace("${txt_openType}", (menuTmp.getOpenType() == null) ? "" : menuTmp.getOpenType())
                            .replace("${txt_openUrl}", (url == null) ? "" : url);
                }
            }
            // The marker-wrapped item template is always replaced, so with no items the menu
            // section becomes empty.
            html = html.replace(startTag + itemTemplate + endTag, itemsHtml);

            if (menuList != null) {
                // The button class is changed only when a menu list exists. A null list, from a
                // null or malformed menu, leaves the class alone, while an empty list falls to
                // default and hides the bar.
                switch (menuList.size()) {
                    case 1: // 单按钮
                        break;
                    case 2: // 二按钮
                        html = html.replace("class=\"single-button\"", "class=\"double-button\"");
                        break;
                    case 3: // 三按钮
                        html = html.replace("class=\"single-button\"", "class=\"three-button\"");
                        break;
                    // Zero items, or four or more, hide the bottom bar.
                    default:
                        // 隐藏底部导航栏
                        html = html.replace("class=\"single-button\"", "class=\"single-button\" style=\"display:none;\"");
                        break;
                }
            }
        }

        return html;
    }

    /**
     * 替换菜单跳转URL中的短信占位符
     */
    private static String fillSmsPlaceholders(String html, String thisNumber, String thisSms, String smsModel) {

        if (null != html && html.length() > 0) {
            // The number is inserted as it is, while the message text is HTML-encoded.
            html = html.replace("${txt_thisNumber}", (thisNumber == null) ? "" : thisNumber);
            html = html.replace("${txt_thisSms}", (thisSms == null) ? "" : TextUtils.htmlEncode(thisSms));

            List<KeyValuePair> tuples = null;
            // Model captures fill ${key} placeholders in the URL, matched as at the top level;
            // unknown placeholders stay.
            tuples = RegexUtil.findSmsModelKeyValuePairs(thisSms, smsModel, true);
            if (tuples != null && tuples.size() > 0) {
                for (KeyValuePair tuple : tuples) {
                    String key, value, placeholder;
                    key = tuple.getKey();
                    value = tuple.getValue();

                    if (key != null && value != null) {
                        placeholder = "${" + key + "}";
                        html = html.replace(placeholder, TextUtils.htmlEncode(value));
                    }
                }
            }

            return html;

        } else {
            return html;
        }

    }

    /**
     * 提取属性显示名称
     */
    private static String extractDisplayName(String str) {
        String newStr = str;
        // Names without an underscore are returned unchanged, such as "total". With one, the text
        // inside the first "(" and the last ")" is returned when both exist, such as "b" from
        // "txt_a(b)". Otherwise the text after the last underscore is returned, such as "流量" from
        // "txt_流量".
        int underscoreIndex = str.lastIndexOf("_");
        if (underscoreIndex >= 0) {
            // The parentheses are searched in the whole name, not only after the underscore.
            int openParenIndex = str.indexOf("(");
            int closeParenIndex = str.lastIndexOf(")");
            if ((openParenIndex >= 0) && (closeParenIndex >= 0)) {
                newStr = str.substring(openParenIndex + 1, closeParenIndex);
            } else {
                newStr = str.substring(underscoreIndex + 1);
            }
        }

        return newStr;
    }

    /**
     * 将模板中link引用的css样式内容内联到HTML文件
     *
     * @param context  上下文
     * @param template
     *            模板
     * @return 返回结果
     */
    private static String inlineStylesheets(Context context, String template) {
        try {
            int linkStart;
            String styleString;

            // Only the first link tag is inlined. Its end is the first "/>" after it, so a tag
            // closed with ">" alone reaches up to a later "/>".
            linkStart = template.indexOf("<link");
            if (linkStart >= 0) {
                int c = template.indexOf("/>", linkStart);
                String linkTag = template.substring(linkStart, c + 2);

                // The URL is the text between href=" and the next quote, so a single-quoted href
                // is not found.
                c = linkTag.indexOf("href=\"");
                if (c >= 0) {
                    int d = linkTag.indexOf("\"", c + 6);
                    String cssUrl = linkTag.substring(c + 6, d);
                    CacheDatabase cDB = CacheDatabase.getInstance(context);
                    // The CacheDatabase entry is checked first, so each stylesheet URL is fetched
                    // once and then served from the cache.
                    styleString = cDB.selectCache(cssUrl);
                    if (styleString == null) {
                        // A fetch that returns null or no bytes leaves the link tag in place and
                        // caches nothing, so the next call tries the fetch again.
                        byte[] bytes = HttpUtil2.get(cssUrl);
                        if (bytes != null && bytes.length > 0) {
                            // The bytes are decoded with the platform's default charset and
                            // wrapped in a style element before caching, so cached entries are
                            // ready to insert.
                            styleString = new StringBuffer("<style>").append(new String(bytes)).append("</style>")
                                    .toString();
                            cDB.insertCache(cssUrl, styleString);
                        }
                    }
                    if (styleString != null) {
                        template = template.replace(linkTag, styleString);
                    }
                }

            }

        } catch (Exception e) {
        }

        // Any exception, such as a link tag with no "/>", is swallowed and the template is
        // returned as it was, since it is reassigned only by the final replace.
        return template;
    }

    /**
     * The chars-per-line value is in countDisplayWidth units. The other constants are heights that
     * calculateCardHeight multiplies by the density factor.
     */
    private static final int PORTRAIT_DP_COUNT_OF_CHARS_PER_LINE = 36;
    private static final int PORTRAIT_DP_CARD_TOP_BLANK = 240;
    private static final int PORTRAIT_DP_CARD_NAME_HEIGHT = 60;
    private static final int PORTRAIT_DP_CARD_BOTTOM_BLANK = 80;
    private static final int PORTRAIT_DP_CARD_CLOSE_BUTTON = 100;
    private static final int PORTRAIT_DP_TC_EVERY_LINE = 168;
    private static final int PORTRAIT_DP_PROGRESS_EVERY_LINE = 168;
    private static final int PORTRAIT_DP_VERY_CODE_EVERY_LINE = 300;
    private static final int PORTRAIT_DP_TABLE_EVERY_LINE = 100;
    private static final int PORTRAIT_DP_EXTEND_OFFSET = 120;

    /**
     * 计算名片高度
     *
     * @param context       上下文
     * @param html          html文件
     * @param smsBody       这条短信完整内容
     * @param hide          是否是隐私短信
     * @return 名片高度
     */
    private static int calculateCardHeight(Context context, String html, String smsBody, boolean hide){
        // An empty document gives 0; otherwise the result is at least dp2px(200).
        if (TextUtils.isEmpty(html)){
            return 0;
        }

        // 总高度，用于名片初始渲染高度定值【含其他高度】
        int totalHeight = 0;

        // The factor is the screen density divided by 3. For example, a density of 3.0 gives 1.0
        // and a density of 2.0 gives about 0.667.
        float density = DensityUtil.getScreenDensity(context)/ 3.0f;

        // 一般短信正文根据短信内容计算高度
        String smsBodyCopy = replaceLineBreaks(smsBody);
        // Line breaks become `<br />` and then split the text. Trailing empty lines are dropped by
        // split, but empty lines in between still count as one line each.
        String[] lines = smsBodyCopy.split("<br />");
        int countOfLines = lines.length;
        int linesOfBody = 0;
        for (int i = 0; i < countOfLines; i++){
            String line = lines[i];
            int widthOfLine = countDisplayWidth(line);
            // Every line counts at least once. A line of width 80 counts 80/36 = 2 plus one for
            // the remainder, so 3.
            if (widthOfLine < PORTRAIT_DP_COUNT_OF_CHARS_PER_LINE){
                widthOfLine = PORTRAIT_DP_COUNT_OF_CHARS_PER_LINE;
            }
            int numOfLine = widthOfLine / PORTRAIT_DP_COUNT_OF_CHARS_PER_LINE;
            if (widthOfLine % PORTRAIT_DP_COUNT_OF_CHARS_PER_LINE > 0) {
                numOfLine += 1;
            }
            linesOfBody += numOfLine;
        }
        // For example, 3 body lines at factor 1.0 give 60 × 3 = 180.
        int bodyHeight = (int) (PORTRAIT_DP_CARD_NAME_HEIGHT * linesOfBody * density);

        // ============特殊模板行高计算开始============
        // 优先获取特殊模板参考行数进行定高
        int row = 0;
        String count_row_meta = "<!--div id=\"count-of-row\">";
        // Only the first count-of-row hint in the document is read, and this is the one the block
        // filler wrote.
        int count_row_meta_index = html.indexOf(count_row_meta);
        if (count_row_meta_index >= 0) {
            int count_row_meta_index_upbound = count_row_meta_index + count_row_meta.length();
            String count_row_sep1 = "</div-->";
            int count_row_sep1_index = html.indexOf(count_row_sep1, count_row_meta_index_upbound);
            // The hint has the form "kind;rows". A value that does not split into exactly two
            // parts, or an unknown kind, leaves row at 0.
            String countStr = html.substring(count_row_meta_index_upbound, count_row_sep1_index);
            if (!TextUtils.isEmpty(countStr)) {
                if (countStr.contains(";")) {
                    String[] numArr = countStr.split(";");
                    if (numArr.length == 2) {
                        String countKey = numArr[0];
                        float rowOfLines = NumberUtil.parseFloat(numArr[1]);
                        // Per-row heights differ by layout. For example, "table;2.3" at factor 1.0
                        // gives 2.3 × 100 = 230, and "very_code;1" gives 300.
                        switch (countKey) {
                            case "tc":
                                row = (int) (rowOfLines * PORTRAIT_DP_TC_EVERY_LINE * density);
                                break;
                            case "table":
                                row = (int) (rowOfLines * PORTRAIT_DP_TABLE_EVERY_LINE * density);
                                break;
                            case "progress":
                                row = (int) (rowOfLines * PORTRAIT_DP_PROGRESS_EVERY_LINE * density);
                                break;
                            case "very_code":
                                row = (int) (rowOfLines * PORTRAIT_DP_VERY_CODE_EVERY_LINE * density);
                                break;
                            default:
                                break;
                        }
                    }

                }
            }
        }
        // With no usable hint, the body estimate stands in for the content height.
        if (row == 0){
            row = bodyHeight;
        }

        // ============额外高度计算开始============
        // 特殊模板进行额外的高度补偿(定高后，常规补偿的高度)
        if (!hide){
            // Room for the close button is added only for non-hidden cards, matching the close div
            // hidden by htmlToCreateCard.
            row = (int) (row + (PORTRAIT_DP_CARD_CLOSE_BUTTON * density));
        }
        // Any Android.tapMenu call in the document, as menu templates may contain, adds the extra
        // offset once.
        if (html.contains("Android.tapMenu")){
            row = (int) (row + (PORTRAIT_DP_EXTEND_OFFSET * density));
        }
        // ============额外高度计算结束============

        // 计算整体定高
        // 总高度 = 内容高度 + 顶部留白 + 底部留白
        totalHeight = (int) ((int) (Math.max(row, bodyHeight) + PORTRAIT_DP_CARD_TOP_BLANK * density) + (PORTRAIT_DP_CARD_BOTTOM_BLANK * density));

        // The total is the larger of row and the body estimate, plus the top and bottom blanks,
        // each truncated to an int. For example, at factor 1.0 with row 330 it is 330 + 240 + 80 =
        // 650.
        int initHeight = DensityUtil.dp2px(context, 200);     // 最小高度
        totalHeight = totalHeight > initHeight ? totalHeight : initHeight;

        // Enlarged system font sizes stretch the height by the scale plus 0.2. For example, 1.15
        // becomes 1.35, so 650 becomes 878. A scale of 1.0 or less changes nothing.
        float scale = context.getResources().getConfiguration().fontScale;
        if (scale > 1.0) {
            scale += 0.2f;
            totalHeight = Math.round(totalHeight * scale);
        }

        return totalHeight;
    }

    /**
     * 计算文字显示宽度
     *
     * @param str 字符串
     * @return 返回结果
     */
    private static int countDisplayWidth(String str) {
        int cnt = 0;

        if (!TextUtils.isEmpty(str)) {
            // Each char outside the range \x00–\xff is replaced by two asterisks, so it counts
            // twice as wide. For example, "流量10" measures 2 + 2 + 1 + 1 = 6. Null or empty text
            // measures 0.
            str = str.replaceAll("[^\\x00-\\xff]", "**");
            cnt = str.length();
        }

        return cnt;
    }

}
