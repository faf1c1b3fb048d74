/*
 * Classifies SMS text with keyword rules. init loads the rules into the RuleEngine singleton and
 * the filler-word filter on a work thread, then calls the waiting listeners. matchKeyWord filters
 * the content, matches it against the compiled rules, and reduces the matched rules' risk types
 * and sender-number types to one result code. Any non-zero result is saved through RecordUploader
 * together with an MD5 of the address plus the filtered content.
 */
package cn.com.drateria.autoidfy.txtidfy;

import android.content.Context;
import android.support.annotation.Keep;

import cn.com.drateria.autoidfy.txtidfy.rule.RuleRecord;
import cn.com.drateria.autoidfy.txtidfy.rule.RuleUpdater;
import cn.com.drateria.autoidfy.txtidfy.keyword.Rule;
import cn.com.drateria.autoidfy.txtidfy.keyword.RuleEngine;
import cn.com.drateria.autoidfy.txtidfy.keyword.UnavailableException;
import cn.com.drateria.autoidfy.txtidfy.keyword.UselessWordFilter;
import cn.com.drateria.autoidfy.txtidfy.keyword.WrongRuleException;
import cn.com.drateria.base.TimerObserver;
import cn.com.drateria.base.store.RecordUploader;
import cn.com.drateria.base.utils.DeviceUtil;
import cn.com.drateria.base.utils.NumUtil;
import cn.cydatix.online.util.Crypto;
import cn.com.drateria.base.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * @description: 对短信文本进行关键词匹配
 */
@Keep
public class TxtIdentifyApi {

    @Keep
    public interface KeyWordInitFinished {
        void finished();
    }

    /**
     * Application context, so the static reference does not hold on to an activity.
     */
    private static Context sContext;
    /**
     * Listeners waiting for init; each is removed before it is called, so it runs at most once.
     */
    private static List<KeyWordInitFinished> sKeyWordInitFinishedList = new ArrayList<>();
    /**
     * A call made while init is in progress returns at once. The flag is cleared after the
     * listeners run, so a later call reloads the rules.
     */
    private static volatile boolean sIsIniting = false;
    
    /**
     * 初始化规则引擎 初始化一次即可
     */
    public static void init(Context context) {
        if (sIsIniting) {
            return;
        }
        sIsIniting = true;
        sContext = context.getApplicationContext();
        ThreadUtil.runOnWorkThread(new Runnable() {
            @Override
            public void run() {
                // Rules load first, then the filler-word filter, and only then are the listeners
                // told.
                initKeyWord();
                initKeyWordPreProcess();
                // Takes the same class lock as registerKeyWordInitFinished, so a registration
                // cannot interleave with draining; listeners run on the work thread.
                synchronized (TxtIdentifyApi.class) {
                    while(!sKeyWordInitFinishedList.isEmpty()) {
                        KeyWordInitFinished keyWordInitFinished = sKeyWordInitFinishedList.remove(0);
                        keyWordInitFinished.finished();
                    }
                }
                sIsIniting = false;
            }
        });
        // Runs on the calling thread, on every call that gets past the guard.
        TimerObserver.getInstance(context).regist(RecordUploader.getInstance());
    }

    public static synchronized void registerKeyWordInitFinished(KeyWordInitFinished keyWordInitFinished) {
        sKeyWordInitFinishedList.add(keyWordInitFinished);
    }

    private static void initKeyWordPreProcess() {
        UselessWordFilter.getInstance().load(sContext);
    }

    /**
     * 初始化规则引擎，如果初始化之前规则引擎已有规则会先清空已有规则
     *
     * @return 是否初始化成功
     */
    private static boolean initKeyWord() {
        // The update runs before getRules so the rules are read from the refreshed set; clear
        // removes old rules so a re-init does not add them twice.
        RuleUpdater.updateRules(sContext);
        List<RuleRecord> ruleRecords = RuleUpdater.getRules(sContext);
        RuleEngine.getInstance().clear();
        for (RuleRecord record : ruleRecords) {
            try {
                Rule rule = new Rule(record.getRule());
                rule.setRuleId(record.getId());
                rule.setPointLevelOne(record.getPointOneId());
                rule.setPointLevelTwo(record.getPointTwoId());
                rule.setRiskTypeLevelOne(record.getRiskOneId());
                rule.setRiskTypeLevelTwo(record.getRiskTwoId());
                RuleEngine.getInstance().addRule(rule);
            } catch (WrongRuleException ignore) {
            }
        }
        // Runs once, after all rules have been added.
        RuleEngine.getInstance().compile();
        return ruleRecords != null && !ruleRecords.isEmpty();
    }

    /**
     * 匹配关键词
     *
     * @param address 短信地址
     * @param content 短信内容
     * @return int 0 未命中 1 可疑电话 2 风险短信 6 名单短信
     */
    public static int matchKeyWord(String address, String content) throws UnavailableException {
        // Stays 0 when no rule matches or when no matched rule applies to the sender.
        int result = 0;
        String uselessWordFilteredContent = UselessWordFilter.getInstance().filter(content);
        Set<Rule> rules = RuleEngine.getInstance().match(uselessWordFilteredContent);
        if (rules.size() > 0) {
            String ruleId = null;
            // Precedence: a risk-type-38 rule whose number type fits ends the loop with 2; type 40
            // sets 6 and keeps looking; type 39 sets 1 only if 6 is not already set. For example,
            // matched rules of types 40 and 39 give 6 in either order, and adding a fitting 38
            // rule gives 2.
            ruleLoop:
            for (Rule rule : rules) {
                int riskType = rule.getRiskTypeLevelTwo();
                switch (riskType) {
                    case 38: // 风险短信
                        if (matchPoint(address, rule.getPointLevelTwo())) {
                            result = 2;
                            ruleId = rule.getRuleId();
                            break ruleLoop;
                        } else {
                            continue;
                        }
                    case 39: // 可疑电话
                        if (matchPoint(address, rule.getPointLevelTwo())) {
                            if (result != 6) {
                                result = 1;
                                ruleId = rule.getRuleId();
                            }
                        }
                        continue;
                    case 40: // 名单短信
                        result = 6;
                        ruleId = rule.getRuleId();
                        continue;
                    default:
                        // This break leaves only the switch, so rules of other risk types are
                        // ignored and the loop continues.
                        break;
                }
            }
            if (result != 0) {
                // ruleId is the id of the last rule that set the result.
                RecordUploader.getInstance().saveRecord(sContext, 0, 1, ruleId, "", address, "", "", "", System.currentTimeMillis(), "3.0.1-" + DeviceUtil.getSimImsi(sContext), Crypto.md5(address + uselessWordFilteredContent));
            }
        }
        return result;
    }

    /**
     * 判断号码类型是否符合规则要求的号码类型，45 表示任意号码
     */
    private static boolean matchPoint(String address, int point) {
        boolean result = false;
        int numType = NumUtil.getNumType(address);
        // 45 accepts any address. Values 46 to 49 each require the matching NumUtil type, and any
        // other value rejects the address; for example, 46 matches only when getNumType returns
        // mobileType.
        if (point == 45) {
            result = true;
        } else if (point == 46 && numType == NumUtil.mobileType) {
            result = true;
        } else if (point == 47 && numType == NumUtil.interType) {
            result = true;
        } else if (point == 48 && numType == NumUtil.numType) {
            result = true;
        } else if (point == 49 && numType == NumUtil.telephoneType) {
            result = true;
        }
        return result;
    }
}
