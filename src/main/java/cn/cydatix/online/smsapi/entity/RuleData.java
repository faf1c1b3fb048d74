/*
 * Holds one rule record: its id, rule text, operate time, province and a state code, all
 * replaceable through setters.
 */
package cn.cydatix.online.smsapi.entity;

public class RuleData {
    private String id;
    private String rule;
    private long operate_time;
    private String prov;
    private int state;


    /**
     * This four-argument form leaves state at the int default 0; the five-argument constructor
     * below sets it explicitly.
     */
    public RuleData(String id, String rule, long operate_time, String prov) {
        this.id = id;
        this.rule = rule;
        this.operate_time=operate_time;
        this.prov=prov;
    }

    public RuleData(String id, String rule, long operate_time, String prov, int state) {
        this.id = id;
        this.rule = rule;
        this.operate_time=operate_time;
        this.prov=prov;
        this.state=state;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getRule() {
        return rule;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }

    public long getOperate_time() {
        return operate_time;
    }

    public void setOperate_time(long operate_time) {
        this.operate_time = operate_time;
    }

    public String getProv() {
        return prov;
    }

    public void setProv(String prov) {
        this.prov = prov;
    }
}
