/*
 * Holds one rule: its id, its source text, two point levels, two risk-type levels and a parsed
 * RuleCondition. parse builds that condition from the text using the engine's shared word map.
 * match asks the condition whether a set of found words satisfies it. The condition is transient,
 * so default serialization drops it, and DefaultRuleEngine writes and restores it separately.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import android.support.annotation.Keep;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * 规则{@code Rule}，封装了规则原文、分类信息及其匹配方式
 */

@Keep
public class Rule implements Serializable {
    private String ruleId;
    private String rule;

    private int pointLevelOne;
    private int pointLevelTwo;
    private int riskTypeLevelOne;
    private int riskTypeLevelTwo;

    /**
     * Default deserialization does not run field initializers, so this field is null in a
     * read-back Rule until setWordRegulation is called.
     */
    private transient RuleCondition wordRegulation = new RuleCondition();

    /**
     * 获取一个{@code Rule}实例
     */
    Rule() {
    }

    public Rule(String ruleText) {
        this();
        this.rule = ruleText;
    }

    /**
     * 返回规则原文
     *
     * @return 规则的原文表示
     */
    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public void setRuleId(String ruleId) {
        this.ruleId = ruleId;
    }

    public int getPointLevelOne() {
        return pointLevelOne;
    }

    public void setPointLevelOne(int pointLevelOne) {
        this.pointLevelOne = pointLevelOne;
    }

    public int getPointLevelTwo() {
        return pointLevelTwo;
    }

    public void setPointLevelTwo(int pointLevelTwo) {
        this.pointLevelTwo = pointLevelTwo;
    }

    public int getRiskTypeLevelOne() {
        return riskTypeLevelOne;
    }

    public void setRiskTypeLevelOne(int riskTypeLevelOne) {
        this.riskTypeLevelOne = riskTypeLevelOne;
    }

    public int getRiskTypeLevelTwo() {
        return riskTypeLevelTwo;
    }

    public void setRiskTypeLevelTwo(int riskTypeLevelTwo) {
        this.riskTypeLevelTwo = riskTypeLevelTwo;
    }

    public String getRuleId() {
        return ruleId;
    }

    RuleCondition getWordRegulation() {
        return wordRegulation;
    }

    void setWordRegulation(RuleCondition wordRegulation) {
        this.wordRegulation = wordRegulation;
    }

    /**
     * 解析规则原文
     *
     * @param tokens 一个包含了所有规则词汇的词表
     * @throws WrongRuleException 当规则不合法时抛出
     */
    void parse(Map<String, Token> tokens) throws WrongRuleException {
        // A WrongRuleException from the condition's parse propagates unchanged to the caller of
        // addRule.
        wordRegulation.parse(rule, this, tokens);
    }

    /**
     * 判断规则是否被词语集合满足
     *
     * @param tokens 词语集合
     * @return 满足返回{@code true}，否则为{@code false}
     */
    boolean match(Set<Token> tokens) {
        // Any exception thrown while matching, including one caused by a condition that was never
        // restored, counts as no match.
        try {
            return wordRegulation.matches(tokens);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public String toString() {
        return rule;
    }
}
