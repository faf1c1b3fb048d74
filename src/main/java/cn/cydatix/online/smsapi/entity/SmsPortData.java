/*
 * Plain holder for what is known about one SMS sender number. It stores a display name, large and
 * small logo URLs, a color string, menu entries, an industry name, a description, the company and
 * its id. Two flags record whether authenticity checks are supported and whether any data exists.
 * It has only getters and setters and is neither Parcelable nor Serializable. getMenuList returns
 * the stored list itself, so changes to it show up in this object.
 */
package cn.cydatix.online.smsapi.entity;

import java.util.List;

public class SmsPortData {
    private String port;
    private String name;
    private String logoUrl;
    private String smallLogoUrl;
    /**
     * Kept as text; SmsCardData.getIntPrimaryColor can turn it into an int, with white for empty
     * or bad values.
     */
    private String primaryColor;
    /**
     * Null until setMenuList is called.
     */
    private List<Menu> menuList;
    private String proName;// 行业类型名称
    private String destnumDesc; // 描述
    private String company;
    /**
     * Zero when no id has been set.
     */
    private long companyInfoId; // 公司运营id
    private boolean supportTruth;//支持真实性鉴定
    /**
     * False by default; only a setter changes it.
     */
    private boolean hasData;

    public boolean isHasData() {
        return hasData;
    }

    public void setHasData(boolean hasData) {
        this.hasData = hasData;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getSmallLogoUrl() {
        return smallLogoUrl;
    }

    public void setSmallLogoUrl(String smallLogoUrl) {
        this.smallLogoUrl = smallLogoUrl;
    }

    public String getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(String primaryColor) {
        this.primaryColor = primaryColor;
    }

    public List<Menu> getMenuList() {
        return menuList;
    }

    public String getProName() {
        return proName;
    }

    public void setProName(String proName) {
        this.proName = proName;
    }

    public String getDestnumDesc() {
        return destnumDesc;
    }

    public void setDestnumDesc(String destnumDesc) {
        this.destnumDesc = destnumDesc;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public long getCompanyInfoId() {
        return companyInfoId;
    }

    public void setCompanyInfoId(long companyInfoId) {
        this.companyInfoId = companyInfoId;
    }

    public boolean isSupportTruth() {
        return supportTruth;
    }

    public void setSupportTruth(boolean supportTruth) {
        this.supportTruth = supportTruth;
    }

    public void setMenuList(List<Menu> menuList) {
        this.menuList = menuList;
    }
}
