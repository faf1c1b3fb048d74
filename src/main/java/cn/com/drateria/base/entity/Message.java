package cn.com.drateria.base.entity;

import android.support.annotation.Keep;

/**
 * 短信，附带风险识别结果(safeType)和动作类型(opType)
 */
@Keep
public class Message {
    private int id;
    private int threadId;
    private String content;
    private String address;
    private int read;
    private int protocolType;
    private String date;
    private int mSafeType;
    private int mOpType;

    public Message() {
    }

    public Message(int id, int threadId, String content, String address, int read, int protocolType, String date) {
        this.id = id;
        this.threadId = threadId;
        this.content = content;
        this.address = address;
        this.read = read;
        this.protocolType = protocolType;
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getThreadId() {
        return threadId;
    }

    public void setThreadId(int threadId) {
        this.threadId = threadId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getRead() {
        return read;
    }

    public void setRead(int read) {
        this.read = read;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getmSafeType() {
        return mSafeType;
    }

    public void setmSafeType(int mSafeType) {
        this.mSafeType = mSafeType;
    }

    public int getmOpType() {
        return mOpType;
    }

    public void setmOpType(int mOpType) {
        this.mOpType = mOpType;
    }
}
