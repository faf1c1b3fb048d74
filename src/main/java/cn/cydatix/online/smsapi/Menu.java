/*
 * Mutable holder for one custom menu entry: a display name, an open type and an open target
 * string, set together by the constructor and changeable one at a time through setters.
 */
package cn.cydatix.online.smsapi;

class Menu {

    private String mName;

    private String mOpenType;

    private String mOpenUrl;

    /**
     * No value is checked here, so any field may be null.
     */
    public Menu(String mName, String mOpenType, String mOpenUrl) {
        this.mName = mName;
        this.mOpenType = mOpenType;
        this.mOpenUrl = mOpenUrl;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public String getOpenType() {
        return mOpenType;
    }

    public void setOpenType(String mOpenType) {
        this.mOpenType = mOpenType;
    }

    public String getOpenUrl() {
        return mOpenUrl;
    }

    public void setOpenUrl(String mOpenUrl) {
        this.mOpenUrl = mOpenUrl;
    }
}
