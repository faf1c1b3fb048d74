/*
 * Named rule element that records which rules it can trigger and carries a weight used as its
 * index when conditions are written out.
 */
package cn.com.drateria.autoidfy.txtidfy.keyword;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * token 是规则最小单元, 可关联一个或多个 rule.
 */
@SuppressWarnings("unused")
class Token implements Serializable{
    /**
     * 唯一标识
     */
    private String name;
    /**
     * token 对应的 rules, 不参与序列化
     */
    private transient List<Rule> rules;
    /**
     * 权值, 序列化时作为 token 的下标
     */
    private int weight;

    Token(String name) {
        this.name = name;
        rules = new ArrayList<Rule>();
    }

    void addRule(Rule rule) {
        // rules is transient, so after Java deserialization it is null and is rebuilt here on
        // first use; until then getRules returns null.
        if (rules == null)
            rules = new ArrayList<Rule>();

        // Duplicates are skipped by a linear contains check.
        if (!rules.contains(rule))
            rules.add(rule);
    }

    List<Rule> getRules() {
        return rules;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    @Override
    public String toString() {
        return name;
    }
}
