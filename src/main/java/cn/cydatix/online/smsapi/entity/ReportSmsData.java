/*
 * Mutable record of one reported SMS: port, content, status and id. status starts as 已举报 and id as
 * 0 until their setters are called.
 */
package cn.cydatix.online.smsapi.entity;

public class ReportSmsData {
    private String port;
    private String content;
    private String status = "已举报";
    private long id;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
