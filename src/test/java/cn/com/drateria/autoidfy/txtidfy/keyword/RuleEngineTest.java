package cn.com.drateria.autoidfy.txtidfy.keyword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Set;

import org.junit.Test;

public class RuleEngineTest {

    @Test
    public void compiledRulesMatchTextsAndWrongRulesAreRefused() throws Exception {
        RuleEngine engine = RuleEngine.getInstance();
        engine.clear();
        Rule fraud = new Rule("(中奖|领奖)&(链接[官方])");
        Rule wildcard = new Rule("(验证?码)");
        engine.addRule(fraud);
        engine.addRule(wildcard);
        try {
            engine.addRule(new Rule("中奖&(链接)"));
            fail("a group without brackets must be refused");
        } catch (WrongRuleException expected) {
        }
        try {
            engine.addRule(new Rule("(领奖)&链接"));
            fail("a later group without brackets must be refused too");
        } catch (WrongRuleException expected) {
        }
        try {
            engine.match("中奖");
            fail("the engine is unavailable until compiled");
        } catch (UnavailableException expected) {
        }
        engine.compile();

        Set<Rule> hits = engine.match("恭喜您中奖了，请点击链接领取");
        assertEquals(1, hits.size());
        assertTrue(hits.contains(fraud));
        assertTrue(engine.match("恭喜中奖，请点击官方链接").isEmpty());
        assertTrue(engine.match("您的验证1码是1234").contains(wildcard));
        assertTrue(engine.match("普通的一条短信").isEmpty());
        // the refused rule's first group must not make it a candidate
        assertTrue(engine.match("请尽快领奖").isEmpty());
    }
}
