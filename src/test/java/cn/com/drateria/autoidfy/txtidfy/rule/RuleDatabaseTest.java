package cn.com.drateria.autoidfy.txtidfy.rule;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import cn.cydatix.online.smsapi.CoreTestSupport;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RuleDatabaseTest {

    @Before
    public void setUp() {
        CoreTestSupport.resetSdk();
    }

    @Test
    public void aChangedRuleReplacesItsRowAndADeleteRemovesIt() {
        Context context = RuntimeEnvironment.getApplication();
        RuleDatabase db = RuleDatabase.getInstance(context);
        db.insertRule("K9", 1000L, "0", "(中奖)&(链接)", 3, 1, 45, 1, 38, 1);
        db.insertRule("K8", 1000L, "0", "(发票)", 1, 1, 45, 1, 40, 3);
        db.insertRule("K9", 2000L, "0", "(领奖)&(手续费)", 3, 1, 46, 1, 39, 2);

        List<RuleRecord> rules = RuleUpdater.getRules(context);
        assertEquals(2, rules.size());
        RuleRecord changed = "K9".equals(rules.get(0).getId()) ? rules.get(0) : rules.get(1);
        assertEquals("(领奖)&(手续费)", changed.getRule());
        assertEquals(39, changed.getRiskTwoId());

        db.deleteRule("K9");
        assertEquals(1, RuleUpdater.getRules(context).size());
    }
}
