/*
 * Describes a message display template tied to an SMS port: its content, title and default title,
 * several logo variants and a small logo, a primary color, page style and template ids, the
 * template's own buttons and a default button list, plus scene ids and share and download flags.
 * It is a plain mutable holder. Identity is narrow: equals and hashCode look only at port and
 * provinceCode, so two templates for the same port and province count as the same key in a HashSet
 * or HashMap whatever their other fields hold.
 */
package cn.cydatix.online.smsapi.entity;

import java.io.Serializable;
import java.util.List;

public class Model implements Serializable {

    /**
     * 模板对应的短信端口号
     */
    private String port;

    /**
     * 模板内容
     */
    private String modelContent;

    /**
     * 模板标题
     */
    private String subject;

    /**
     * 模板主LOGO
     */
    private String logo;

    /**
     * 模板主LOGO-姜黄
     */
    private String logoCo;

    /**
     * 模板主LOGO-粉色
     */
    private String logoCp;

    /**
     * 模板主LOGO-浅橙
     */
    private String logoSo;

    /**
     * 模板主LOGO-浅粉
     */
    private String logoSp;

    /**
     * 模板小LOGO
     */
    private String smallLogo;

    /**
     * 模板主色
     */
    private String primaryColor;

    /**
     * 模板按钮信息
     */
    private List<Menu> buttonList;

    /**
     * 按钮信息
     */
    private List<Menu> defaultButtonList;

    /**
     * 模板页面样式
     */
    private String styleID;

    /**
     * 模板ID
     */
    private String modelID;

    /**
     * 默认标题
     */
    private String defaultSubject;

    /**
     * 模板是否是分享的模板
     */
    private boolean needShare;

    private String pictureUrl;

    private String updateTime;

    /**
     * provinceCode is the second and last field used for equality. null is allowed and matches
     * only another null.
     */
    private String provinceCode;

    /**
     * 场景id
     */
    private int sceneId;
    /**
     * 父场景id
     */
    private int parentSceneId;
    /**
     * 是否隐藏下载更多
     */
    private boolean hideDownload;

    public boolean isHideDownload() {
        return hideDownload;
    }

    public void setHideDownload(boolean hideDownload) {
        this.hideDownload = hideDownload;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogoCo() {
        return logoCo;
    }

    public void setLogoCo(String logoCo) {
        this.logoCo = logoCo;
    }

    public String getLogoCp() {
        return logoCp;
    }

    public void setLogoCp(String logoCp) {
        this.logoCp = logoCp;
    }

    public String getLogoSo() {
        return logoSo;
    }

    public void setLogoSo(String logoSo) {
        this.logoSo = logoSo;
    }

    public String getLogoSp() {
        return logoSp;
    }

    public void setLogoSp(String logoSp) {
        this.logoSp = logoSp;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getDefaultSubject() {
        return defaultSubject;
    }

    public void setDefaultSubject(String defaultSubject) {
        this.defaultSubject = defaultSubject;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public List<Menu> getButtonList() {
        return buttonList;
    }

    public void setButtonList(List<Menu> buttonList) {
        this.buttonList = buttonList;
    }

    public List<Menu> getDefaultButtonList() {
        return defaultButtonList;
    }

    public void setDefaultButtonList(List<Menu> defaultButtonList) {
        this.defaultButtonList = defaultButtonList;
    }

    public String getModelID() {
        return modelID;
    }

    public void setModelID(String modelID) {
        this.modelID = modelID;
    }

    public String getStyleID() {
        return styleID;
    }

    public void setStyleID(String styleID) {
        this.styleID = styleID;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public boolean isNeedShare() {
        return needShare;
    }

    public void setNeedShare(boolean needShare) {
        this.needShare = needShare;
    }

    public String getModelContent() {
        return modelContent;
    }

    public void setModelContent(String modelContent) {
        this.modelContent = modelContent;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public int getParentSceneId() {
        return parentSceneId;
    }

    public void setParentSceneId(int parentSceneId) {
        this.parentSceneId = parentSceneId;
    }

    /**
     * port must be non-null on this object, since port.equals is called on it directly; a null
     * port on the other object simply compares unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Model model = (Model) o;

        if (!port.equals(model.port)) return false;
        return provinceCode != null ? provinceCode.equals(model.provinceCode) : model.provinceCode == null;

    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal models hash alike: 31 times port.hashCode()
        // plus the province hash, or plus 0 when provinceCode is null. A null port throws
        // NullPointerException here.
        int result = port.hashCode();
        result = 31 * result + (provinceCode != null ? provinceCode.hashCode() : 0);
        return result;
    }
}
