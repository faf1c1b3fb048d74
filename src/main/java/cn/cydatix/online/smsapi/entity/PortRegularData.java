/*
 * Holds the rule data for a port (a code, a message, a popup flag, the rule text in regularMsg and
 * its update time). All fields are set only through the constructor, as the class has no setters.
 */
package cn.cydatix.online.smsapi.entity;

public class PortRegularData {

    private String code;
    private String message;
    private boolean allowPopup;
    private String regularMsg;
    private long updateTime;

    public PortRegularData(String code, String message, boolean allowPopup, String regularMsg, long updateTime) {
        this.code = code;
        this.message = message;
        this.allowPopup = allowPopup;
        this.regularMsg = regularMsg;
        this.updateTime = updateTime;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public boolean isAllowPopup() {
        return allowPopup;
    }

    public String getRegularMsg() {
        return regularMsg;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PortRegularData that = (PortRegularData) o;

        // Equality ignores code, message and allowPopup. Two instances match when updateTime and
        // regularMsg agree, and a null regularMsg matches only null.
        if (updateTime != that.updateTime) return false;
        return regularMsg != null ? regularMsg.equals(that.regularMsg) : that.regularMsg == null;

    }

    @Override
    public int hashCode() {
        int result = regularMsg != null ? regularMsg.hashCode() : 0;
        // Folds the 64-bit time into 32 bits by XORing its high and low halves. updateTime
        // 4294967301 has halves 1 and 5, giving 4, which is added to 31 times the regularMsg hash.
        result = 31 * result + (int) (updateTime ^ (updateTime >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PortRegularData{" +
                "code='" + code + '\'' +
                ", message='" + message + '\'' +
                ", allowPopup=" + allowPopup +
                ", regularMsg='" + regularMsg + '\'' +
                ", updateTime=" + updateTime +
                '}';
    }
}
