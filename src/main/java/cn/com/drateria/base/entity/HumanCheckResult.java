package cn.com.drateria.base.entity;

import android.support.annotation.Keep;

/**
 * 人工检测结果
 */
@Keep
public class HumanCheckResult {
    private String checkid;
    private String date;
    private String sendNum;
    private String content;
    private int riskType;
    private String advise;

    public void setCheckid(String checkid) {
        this.checkid = checkid;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSendNum(String sendNum) {
        this.sendNum = sendNum;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRiskType(int riskType) {
        this.riskType = riskType;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }
}
