/*
 * Records one log entry with an id, detail text and a time. The fields have package access, so
 * other classes in this package can read or change them without going through the accessors.
 */
package cn.cydatix.online.smsapi.entity;

public class SafeLog {
    /**
     * 短信端口号
     */
    String id;

    /**
     * 详细信息
     */
    String content;

    /**
     * 时间
     */
    long time;

    public SafeLog(String id, String content, long time) {
        this.id = id;
        this.content = content;
        this.time = time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
