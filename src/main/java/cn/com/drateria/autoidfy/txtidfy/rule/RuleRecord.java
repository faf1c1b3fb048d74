/*
 * Holds one row of the rule table as RuleDatabase.queryRules returns it, with the rule text
 * already decrypted. All values are fixed at construction and there are no setters.
 */
package cn.com.drateria.autoidfy.txtidfy.rule;

public class RuleRecord {
    private String id;
    private String rule;
    private int grade;
    private long operateTime;
    private String prov;
    private int pointOneId;
    private int pointTwoId;
    private int riskOneId;
    private int riskTwoId;
    private int riskThreeId;

    /**
     * The parameter order differs from insertRule's. queryRules passes id, rule, grade, operate
     * time, prov and then the five ids in this order.
     */
    public RuleRecord(String id, String rule, int grade, long operateTime, String prov,
                      int pointOneId, int pointTwoId, int riskOneId, int riskTwoId, int riskThreeId) {
        this.id = id;
        this.rule = rule;
        this.grade = grade;
        this.operateTime = operateTime;
        this.prov = prov;
        this.pointOneId = pointOneId;
        this.pointTwoId = pointTwoId;
        this.riskOneId = riskOneId;
        this.riskTwoId = riskTwoId;
        this.riskThreeId = riskThreeId;
    }

    public String getId() {
        return id;
    }

    public String getRule() {
        return rule;
    }

    public int getPointOneId() {
        return pointOneId;
    }

    public int getPointTwoId() {
        return pointTwoId;
    }

    public int getRiskOneId() {
        return riskOneId;
    }

    public int getRiskTwoId() {
        return riskTwoId;
    }
}
