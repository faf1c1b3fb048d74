/*
 * Checked exception that carries the Rule that failed to parse. Only this package can create it,
 * and callers read the rule back through getWrongRule.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import android.support.annotation.Keep;

/**
 * 当向{@link RuleEngine#addRule(Rule)}传入的规则不合法时，抛出此异常
 */

@Keep
public class WrongRuleException extends Exception {
    private Rule wrongRule;

    WrongRuleException(Rule wrongRule) {
        this.wrongRule = wrongRule;
    }

    public Rule getWrongRule() {
        return wrongRule;
    }
}
