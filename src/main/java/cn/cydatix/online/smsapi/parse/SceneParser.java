/*
 * Matches an SMS against scene rules, read as JSON from AutoRecognizer, and reports the first rule
 * that fits as a SceneInfo. In each rule, matchTag entries decide whether the rule applies and
 * findTag entries extract and filter key/value pairs. The mustFind and keyMustFind flags then
 * decide whether the rule is accepted. For an accepted rule, parseScene fills a SceneInfo and sets
 * its styleId through adjustStyleId. It appends the pairs and the menus to the caller's lists. For
 * verification-code scenes, pickCodeCandidate narrows several extracted codes to the one nearest a
 * keyword.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.cydatix.online.smsapi.core.AutoRecognizer;
import cn.cydatix.online.smsapi.entity.Menu;
import cn.cydatix.online.util.KeyValuePair;
import cn.cydatix.online.util.StackTraceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneParser {
    /**
     * Returns null when the rule data is empty or no rule fits. keyValues and menus belong to the
     * caller and are only appended to, so anything already in keyValues is also passed to
     * Menu.replaceOpenUrl.
     */
    public static SceneInfo parseScene(Context context, String content, String type, String iconUrl, String port, long timestamp,
                                       List<KeyValuePair> keyValues, List<Menu> menus) {
        SceneInfo sceneInfo = null;
        // A null or malformed rule string makes the JSONObject constructor throw, which is caught
        // below and gives a null result.
        String ruleStr = AutoRecognizer.getRecognizedResult(context);
        String hitCode;
        // codeRule is declared outside the rule loop, so a keyword recorded by an earlier YZM rule
        // carries into later rules.
        String codeRule = null;
        try {
            JSONObject jsonRule = new JSONObject(ruleStr);
            JSONArray jsonArray = jsonRule.optJSONArray("data");
            if (null == jsonArray || jsonArray.length() <= 0) {
                return null;
            }
            JSONObject ruleModel;
            JSONArray matchRule;
            boolean hitRule = false;
            // Rules are tried in array order, and the first accepted rule ends the loop through
            // the break after its menus.
            for (int i = 0; i < jsonArray.length(); i++) {
                // 消息原文
                String msg = content;
                int status = 0;
                // 是否有匹配关键字的标志
                boolean hasFindKeyword = false;
                // 排除关键字的标志
                boolean hasExcludeKeyword = false;
                // Json中的场景配置规则
                ruleModel = jsonArray.optJSONObject(i);
                hitCode = "";
                String sceneTag = ruleModel.optString("sceneTag");
                // HFBZ、LLBZ场景只处理10086开头的号码
                if ("HFBZ".equals(sceneTag) || "LLBZ".equals(sceneTag)) {
                    if (!port.startsWith("10086")) {
                        continue;
                    }
                }
                //解析匹配标识，排除关键字
                matchRule = ruleModel.optJSONArray("matchTag");
                if (null == matchRule || matchRule.length() <= 0) {
                    continue;
                }
                // Entry order matters. A type 1 entry strips its regex from the working text, so a
                // type 2 or 3 entry later in the list never sees the removed text.
                for (int j = 0; j < matchRule.length(); j++) {
                    JSONObject jsonObject = matchRule.optJSONObject(j);
                    String keyword = jsonObject.optString("regex");
                    switch (jsonObject.optInt("typeId")) {
                        case 1:
                            // replaceAll treats the keyword as a regular expression, not as
                            // literal text.
                            msg = msg.replaceAll(keyword, "");
                            break;

                        case 2:
                            // Each type 2 entry overwrites the flag, but the break below stops the
                            // loop at the first exclusion that is found.
                            hasExcludeKeyword = Pattern.compile(keyword).matcher(msg).find();
                            break;

                        case 3:
                            // Once one type 3 keyword has matched, later type 3 entries are
                            // skipped. For YZM, codeRule therefore ends up as the keyword that
                            // matched, or as the last one tried if none matched.
                            if (hasFindKeyword) {
                                break;
                            }
                            hasFindKeyword = Pattern.compile(keyword).matcher(msg).find();
                            if ("YZM".equals(sceneTag)) {
                                codeRule = keyword;
                            }
                            break;
                    }
                    if (hasExcludeKeyword) {
                        break;
                    }
                }
                // 如果没有匹配的关键字或有排除关键字,直接换规则
                if (!hasFindKeyword || hasExcludeKeyword) {
                    continue;
                }
                List<KeyValuePair> tempList = new ArrayList<>();
                // Extraction restarts from the unmodified message, because the matchTag removals
                // only served the applicability test.
                msg = content;
                JSONArray jsonArr = ruleModel.optJSONArray("findTag");
                boolean fitAllKeys = true;
                // keys holds the default keys marked keyMustFind. dataMap maps each default key to
                // the key of the pair extracted for it and is used only to test which keys were
                // found.
                Set<String> keys = new HashSet<>(); //需要必须匹配的key集合
                Map<String, String> dataMap = new HashMap<>();
                if (jsonArr != null && jsonArr.length() > 0) {
                    for (int j = 0; j < jsonArr.length(); j++) {
                        JSONObject objRule = jsonArr.optJSONObject(j);
                        // Type 4 strips text before extraction, type 5 extracts pairs, and type 6
                        // filters them. A type 6 entry sees only pairs extracted by entries before
                        // it.
                        switch (objRule.optInt("typeId")) {
                            case 4:
                                msg = msg.replaceAll(objRule.optString("regex"), "");
                                break;

                            case 5:
                                // When defaultKey is absent, optString supplies the fixed fallback
                                // key given here.
                                String key = objRule.optString("defaultKey", "提醒");
                                if (objRule.optBoolean("keyMustFind")) {
                                    keys.add(key);
                                }
                                KeyValuePair valuePair = null;
                                JSONArray regexList = objRule.optJSONArray("regexList");
                                if (null != regexList && regexList.length() > 0) {
                                    for (int k = 0; k < regexList.length(); k++) {
                                        JSONObject rule = regexList.optJSONObject(k);
                                        String regex = rule.optString("regex");
                                        Matcher matcher = Pattern.compile(regex).matcher(msg);
                                        while (matcher.find()) {
                                            // With one capture group, the key is the default key
                                            // and group 1 is the value. With two groups, group 1
                                            // is the key and group 2 the value, or the reverse
                                            // when reverse is set. Matches with any other group
                                            // count add nothing new.
                                            if (matcher.groupCount() == 1) {
                                                // 如果正则只匹配到标识，默认标识到value上
                                                valuePair = new KeyValuePair(key, matcher.group(1));
                                            } else if (matcher.groupCount() == 2) {
                                                // 如果正则匹配到标识和值，根据是否颠倒位置,标识到key或value上
                                                if (!rule.optBoolean("reverse")) {
                                                    valuePair = new KeyValuePair(matcher.group(1), matcher.group(2));
                                                } else {
                                                    valuePair = new KeyValuePair(matcher.group(2), matcher.group(1));
                                                }
                                            }
                                            if (null != valuePair) {
                                                // For YZM every match is added, so "code 1234 or
                                                // 5678" with the regex (\d{4}) yields two
                                                // candidates. For other scenes the first match is
                                                // kept.
                                                dataMap.put(key, valuePair.getKey());
                                                tempList.add(valuePair);
                                                //非验证码场景只取第一次匹配
                                                if(!"YZM".equals(sceneTag))
                                                    break;
                                            }
                                        }
                                        // The first regex in regexList that produced a pair ends
                                        // the search for this findTag entry.
                                        if (null != valuePair) {
                                            break;
                                        }
                                    }
                                }

                                //验证码场景：从候选验证码中挑选离关键字最近的一个
                                if("YZM".equals(sceneTag))
                                {
                                    // This runs after each type 5 entry, so the candidates
                                    // extracted up to this point are collapsed to one.
                                    pickCodeCandidate(msg, codeRule, tempList);
                                }
                                break;

                            //过滤规则：移除key为filterKey且值匹配正则的项
                            case 6:
                            {
                                String filterRegex = objRule.optString("regex");
                                if(tempList.size() > 0)
                                {
                                    String filterKey = objRule.optString("filterKey");
                                    List<KeyValuePair> removeList = new ArrayList<>();
                                    for(KeyValuePair kv: tempList){
                                        if(!kv.getKey().equals(filterKey))
                                            continue;
                                        // The filter regex is compiled again for every pair whose
                                        // key equals filterKey.
                                        if(Pattern.compile(filterRegex).matcher(kv.getValue()).find()){
                                            removeList.add(kv);
                                            // The dataMap removal uses the pair's own key, which
                                            // can differ from the default key it was stored under.
                                            dataMap.remove(kv.getKey());
                                        }
                                    }
                                    // Removal waits until the loop has finished, because removing
                                    // inside the for-each loop would throw
                                    // ConcurrentModificationException.
                                    tempList.removeAll(removeList);
                                }
                            }
                            break;
                        }
                    }
                }

                //mustFind：必须抽取到信息且必需的key都已找到
                boolean mustFind = ruleModel.optBoolean("mustFind");
                // fitAllKeys turns false if any required default key never received a pair.
                for(String key : keys)
                {
                    if(!dataMap.keySet().contains(key))
                    {
                        fitAllKeys = false;
                    }
                }
                // Only a mustFind rule is rejected for empty or incomplete extraction. A rule
                // without mustFind is accepted even when no pair was extracted.
                if ((mustFind && (tempList.size() <= 0 || !fitAllKeys))) {
                    continue;
                }

                hitRule = true;

                sceneInfo = new SceneInfo();
                sceneInfo.setMatched(true);
                sceneInfo.setModelId(ruleModel.optInt("modelId"));
                sceneInfo.setPrimaryColor(ruleModel.optString("primaryColor"));
                sceneInfo.setSceneName(ruleModel.optString("sceneName"));
                // A non-empty icon URL from the caller takes precedence over the rule's logo.
                if(TextUtils.isEmpty(iconUrl)){
                    sceneInfo.setLogoUrl(ruleModel.optString("logoUrl"));
                } else {
                    sceneInfo.setLogoUrl(iconUrl);
                }
                sceneInfo.setStyleId(adjustStyleId(ruleModel.optString("styleId"), sceneTag, type, tempList));
                sceneInfo.setNeedShare(ruleModel.optBoolean("needShare"));
                sceneInfo.setHideDownload(ruleModel.optBoolean("hideDownload"));
                sceneInfo.setId(ruleModel.optInt("id"));
                sceneInfo.setParentId(ruleModel.optInt("parentId"));

                // 添加关键信息
                if (tempList.size() > 0) {
                    // The pairs are added before the menus are built, so every URL below is
                    // rewritten with them in keyValues.
                    keyValues.addAll(tempList);
                }

                jsonArr=ruleModel.optJSONArray("menuList");
                // A rule without menus is still accepted. The loop just ends with no menus added.
                if (null == jsonArr || jsonArr.length() <= 0) {
                    break;
                }

                for (int k = 0; k < jsonArr.length(); k++) {
                    JSONObject rule = jsonArr.optJSONObject(k);
                    // getLong throws when menuId is missing. The catch then returns the SceneInfo
                    // already built, with any menus added before this one.
                    long menuId = rule.getLong("menuId");
                    String menuName = rule.optString("menuName");
                    String menuType = rule.optString("openType");
                    String url = rule.optString("openUrl");
                    // The URL from Menu.replaceOpenUrl, built from the port, the full content,
                    // keyValues, the timestamp and the scene name, replaces the rule's URL.
                    url = Menu.replaceOpenUrl(url, port, content, keyValues, timestamp, sceneInfo.getSceneName());
                    String menuConditionKey = rule.optString("menuConditionKey");
                    if (!TextUtils.isEmpty(menuConditionKey)) {
                        // Type 1 needs every comma-separated key to appear among the extracted
                        // pair keys, so "a,b" needs both. Type 2 needs the whole port to match the
                        // regex. Any other type drops the menu.
                        if (rule.optInt("menuConditionType") == 1) {
                            String[] conditionList = menuConditionKey.split(",");
                            List<String> menuKeyList = new ArrayList<>();
                            for (KeyValuePair keyValuePair : tempList) {
                                menuKeyList.add(keyValuePair.getKey());
                            }
                            if (menuKeyList.size() > 0 && menuKeyList.containsAll(Arrays.asList(conditionList))) {
                                menus.add(new Menu(menuId, menuName, menuType, url));
                            }
                        } else if (rule.optInt("menuConditionType") == 2) {
                            if (Pattern.compile(menuConditionKey).matcher(port).matches()) {
                                menus.add(new Menu(menuId, menuName, menuType, url));
                            }
                        }
                    } else {
                        menus.add(new Menu(menuId, menuName, menuType, url));
                    }
                }
                break;
            }
            if (hitRule) {
                return sceneInfo;
            }
        } catch (Exception e) {
            // Any exception is only logged, and the SceneInfo built so far, or null, is returned.
            Log.d("AutoRecognizeUtil", StackTraceUtil.getStackTraceString(e));
        }
        return sceneInfo;
    }

    /**
     * The candidates are the pairs keyed as the verification code. For each candidate, the
     * distance from the first occurrence of its value to the nearest keyword occurrence is found,
     * and the closest candidate wins. For "code: 1234, order 5678" with codeRule "code", the
     * keyword is at 0, 1234 at 6 and 5678 at 18, so 1234 is kept.
     */
    private static void pickCodeCandidate(String msg, String codeRule, List<KeyValuePair> tempList)
    {
        if(TextUtils.isEmpty(msg) || TextUtils.isEmpty(codeRule) || tempList == null || tempList.size() == 0)
            return;
        List<KeyValuePair> codeList = new ArrayList<>();
        for(KeyValuePair kv: tempList){
            if("txt_验证码".equals(kv.getKey()))
            {
                codeList.add(kv);
            }
        }

        if(codeList.size() > 0)
        {
            ArrayList<Integer> codeIndex = new ArrayList<>();
            /*
             将原文中出现的各关键字的位置作为索引，
             再找出在原文中离关键字位置最近的值，作为抽取出的验证码
            */
            Set<String> cs = new HashSet<>(); //满足关键词集合
            // The split pattern escapes the pipe, so a codeRule written as a regex alternation
            // like "a|b" yields the literal pieces a and b, which contains then tests as plain
            // text.
            String[] tmp = codeRule.split("\\|");
            for(String t:tmp)
            {
                // Pieces that are not in the message are skipped. If none are present, codeIndex
                // stays empty and the list is left unchanged.
                if(msg.contains(t))
                {
                    cs.add(t);
                }
            }
            for(String key:cs) {
                // The search restarts one character past each hit, so every occurrence is
                // recorded, including overlapping ones.
                for (int kidx = 0, pos = 0;(pos = msg.indexOf(key, kidx)) != -1; kidx = pos + 1) {
                    codeIndex.add(pos);
                }
            }

            String pickCode = null;
            if(codeIndex.size() > 0) {
                int diff = -1; //离源短信关键字距离
                String val = null;
                for (KeyValuePair kv : codeList) {
                    int tmpIndex = 0;
                    int tmpDiff = -1;
                    val = kv.getValue();
                    for (int t : codeIndex) {
                        // indexOf finds only the first occurrence of a value, so candidates with
                        // equal values get the same distance.
                        if (Math.abs(msg.indexOf(val) - t) < tmpDiff || tmpDiff == -1) {
                            tmpIndex = t;
                            tmpDiff = Math.abs(msg.indexOf(val) - t);
                        }
                    }

                    // The strict less-than keeps the earlier candidate when two are equally close.
                    if (Math.abs(msg.indexOf(val) - tmpIndex) < diff || diff == -1) {
                        diff = Math.abs(msg.indexOf(val) - tmpIndex);
                        pickCode = val;
                    }
                }

                //用挑选出的验证码替换原有的验证码项
                tempList.removeAll(codeList);
                KeyValuePair kv = new KeyValuePair("txt_验证码", pickCode);
                tempList.add(kv);
            }
        }
    }

    /**
     * Overrides the rule's styleId only when type is "2". Scene tags not listed here keep their
     * styleId.
     */
    private static String adjustStyleId(String styleId, String sceneTag,String type, List<KeyValuePair> kvList){
        String result = styleId;
        // sceneTag comes from optString, which returns an empty string rather than null, so the
        // string switch cannot throw here. For YHQB with type "2", a 优惠名称 pair gives 11001 and no
        // such pair gives 10026.
        switch (sceneTag){
            case "YZM":{
                if(isNativeModelType(type)){
                    result = "10018";
                }
                break;
            }
            case "YHQB":{
                boolean findName = false;
                for(KeyValuePair kv : kvList) {
                    if("txt_优惠名称".equals(kv.getKey())){
                        findName = true;
                        break;
                    }
                }
                if(isNativeModelType(type)){
                    if(findName) {
                        result = "11001";
                    } else {
                        result = "10026";
                    }
                }
                break;
            }
            case "HFBZ":
            {
                // For HFBZ, any extracted pair at all counts as finding the list.
                boolean findList = kvList != null && kvList.size() > 0;
                if(isNativeModelType(type)){
                    if(findList) {
                        result = "11002";
                    } else {
                        result = "10026";
                    }
                }
                break;
            }
            case "LLBZ":
            {
                if(isNativeModelType(type)){
                    result = "10026";
                }
                break;
            }
        }
        return result;
    }

    private static boolean isNativeModelType(String type){
        return "2".equals(type);
    }

    /**
     * Holds the result of one accepted rule. parseScene is the only code shown that sets matched
     * to true, and unset fields keep their Java defaults.
     */
    public static class SceneInfo {
        private boolean matched;
        private int modelId;
        private String primaryColor;
        private String sceneName;
        private String logoUrl;
        private String styleId;
        private boolean needShare;
        private boolean hideDownload;
        private int id;
        private int parentId;

        public boolean isMatched() {
            return matched;
        }

        public void setMatched(boolean matched) {
            this.matched = matched;
        }

        public int getModelId() {
            return modelId;
        }

        public void setModelId(int modelId) {
            this.modelId = modelId;
        }

        public String getPrimaryColor() {
            return primaryColor;
        }

        public void setPrimaryColor(String primaryColor) {
            this.primaryColor = primaryColor;
        }

        public String getSceneName() {
            return sceneName;
        }

        public void setSceneName(String sceneName) {
            this.sceneName = sceneName;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getStyleId() {
            return styleId;
        }

        public void setStyleId(String styleId) {
            this.styleId = styleId;
        }

        public boolean isNeedShare() {
            return needShare;
        }

        public void setNeedShare(boolean needShare) {
            this.needShare = needShare;
        }

        public boolean isHideDownload() {
            return hideDownload;
        }

        public void setHideDownload(boolean hideDownload) {
            this.hideDownload = hideDownload;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }
    }
}
