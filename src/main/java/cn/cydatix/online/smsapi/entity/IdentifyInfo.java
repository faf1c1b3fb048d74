/*
 * Carries the outcome of identifying one SMS: the message and its sender port, its text, when it
 * was identified, the rule or check id used, the hit flag, the identification method, the tip text
 * and the local or server check outcome. It is a mutable holder with no logic, and every field can
 * be replaced through its setter after construction.
 */
package cn.cydatix.online.smsapi.entity;

/**
 * 识别信息
 */
public class IdentifyInfo {

    /**
     * 短信Id
     */
    private String messageId;

    /**
     * 扫描规则文件的端口号
     */
    private String port;

    /**
     * 短信内容
     */
    private String content;

    /**
     * 识别时间
     */
    private long identifyTime;

    /**
     * 验证结果
     */
    private String checkId;

    /**
     * 是否为命中规则，或者疑似骚扰短信
     */
    private int result;

    /**
     * 识别方式
     */
    private int identifyType;

    /**
     * 识别结果
     */
    private String resultTips;

    /**
     * 本地/服务端校验结果
     */
    private int checkResult;

    /**
     *
     * @param messageId 短信Id
     * @param port 扫描规则文件的端口号
     * @param content 短信内容
     * @param identifyTime 识别时间
     * @param checkId 验证结果
     * @param result 是否为命中规则，或者疑似骚扰短信
     * @param identifyType 识别方式
     * @param resultTips 识别结果
     * @param checkResult 本地/服务端校验结果
     */
    public IdentifyInfo(String messageId, String port, String content, long identifyTime, String checkId, int result, int identifyType, String resultTips, int checkResult) {
        // Arguments are taken by position, and several neighbours share a type: port and content
        // are both Strings, while result, identifyType and checkResult are all ints. Swapping two
        // of them compiles but stores the values in the wrong fields.
        this.messageId = messageId;
        this.port = port;
        this.content = content;
        this.identifyTime = identifyTime;
        this.checkId = checkId;
        this.result = result;
        this.identifyType = identifyType;
        this.resultTips = resultTips;
        this.checkResult = checkResult;
    }

    public int getCheckResult() {
        return checkResult;
    }

    public void setCheckResult(int checkResult) {
        this.checkResult = checkResult;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIdentifyType() {
        return identifyType;
    }

    public void setIdentifyType(int identifyType) {
        this.identifyType = identifyType;
    }

    public String getResultTips() {
        return resultTips;
    }

    public void setResultTips(String resultTips) {
        this.resultTips = resultTips;
    }

    public String getCheckId() {
        return checkId;
    }

    public void setCheckId(String checkId) {
        this.checkId = checkId;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * identifyTime is kept as the raw long the caller passed, with no unit conversion, and is
     * returned unchanged.
     */
    public long getIdentifyTime() {
        return identifyTime;
    }

    public void setIdentifyTime(long identifyTime) {
        this.identifyTime = identifyTime;
    }
}
