/*
 * Carries the outcome of checking one SMS: the kind of check that produced it, a tip text, a check
 * id, and two result codes. The constants give the allowed code values and two string keys. The
 * class checks nothing, so its setters store any int or string.
 */
package cn.cydatix.online.smsapi.entity;

public class SmsIdentifyResult {
    public static final String KEY_IDENTIFY_RESULT = "identify_result";
    public static final String KEY_SHOW_WATER_MAKER = "show_watermarker";

    //规则
    public static final int IDENTIFY_TYPE_RULE = 1;
    //人工
    public static final int IDENTIFY_TYPE_HUMAN = 2;
    /**
     * The only type code here without a comment of its own.
     */
    public static final int IDENTIFY_TYPE_REAL = 3;
    //已熔断
    public static final int IDENTIFY_TYPE_FUSE = 4;
    //大模型
    public static final int IDENTIFY_TYPE_MODEL = 5;

    /**
     * The single negative result code, apart from the 0 to 3 range of the other outcomes.
     */
    public static final int IDENTIFY_RESULT_ERROR = -1;
    //正常
    public static final int IDENTIFY_RESULT_SAFE = 0;
    //疑似有风险
    public static final int IDENTIFY_RESULT_SPAM = 1;
    //处理中
    public static final int IDENTIFY_RESULT_WORKING = 2;
    //人工检测完毕
    public static final int IDENTIFY_RESULT_HUMAN_DONE = 3;


    /**
     * Nothing ties type or result to the constants above; callers must compare against them.
     */
    private int type;//使用类型
    private String tip;//消息内容
    private String checkId;//唯一id
    private int result;//检测结果
    /**
     * Held apart from result, so a check can report a state such as in progress alongside its own
     * verdict.
     */
    private int checkResult;//真假结果


    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
