/*
 * Maps each province to its name, two-digit ID, city code and abbreviation. It turns a
 * 20-character serial into a city code by matching the two characters at indexes 8 and 9 against
 * those IDs.
 */
package cn.cydatix.online.util;

import android.text.TextUtils;

public enum ProvinceCode {

    BEIJING("北京", "01", "110", "BJ"),
    TIANJING("天津", "02", "220", "TJ"),
    HEBEI("河北", "03", "311", "HB"),
    SHANXIJIN("山西", "04", "351", "SX"),
    NEIMENGGU("内蒙古", "05", "471", "NM"),
    LIAONING("辽宁", "06", "240", "LN"),
    JILIN("吉林", "07", "431", "JL"),
    HEILONGJIANG("黑龙江", "08", "451", "HL"),
    SHANGHAI("上海", "09", "210", "SH"),
    JIANGSU("江苏", "10", "250", "JS"),
    ZHEJIANG("浙江", "11", "571", "ZJ"),
    ANHUI("安徽", "12", "551", "AW"),
    FUJIAN("福建", "13", "591", "FJ"),
    JIANGXI("江西", "14", "791", "JX"),
    SHANDONG("山东", "15", "531", "SD"),
    HENAN("河南", "16", "371", "HN"),
    HUBEI("湖北", "17", "270", "WH"),
    HUNAN("湖南", "18", "731", "CS"),
    GUANGDONG("广东", "19", "200", "GD"),
    GUANGXI("广西", "20", "771", "GX"),
    HAINAN("海南", "21", "898", "HK"),
    SICHUAN("四川", "22", "280", "SC"),
    GUIZHOU("贵州", "23", "851", "GZ"),
    YUNNAN("云南", "24", "871", "YN"),
    XIZANG("西藏", "25", "891", "XZ"),
    SHANXISHAN("陕西", "26", "290", "XA"),
    GANSU("甘肃", "27", "931", "GS"),
    QINGHAI("青海", "28", "971", "QH"),
    NINGXIA("宁夏", "29", "951", "NX"),
    XINJIANG("新疆", "30", "991", "XJ"),
    CHONGQING("重庆", "31", "230", "CQ"),
    /**
     * Nationwide default. Its one-character ID "0" can never equal a two-character substring, so
     * it is reached only as the fallback.
     */
    QUANGUO("全国", "0", "0", "CN");

    private String provinceName;//省份名称
    private String provinceId;//省份编号
    private String cityCode;//区号
    private String provinceAbbr;//省份缩写名称

    ProvinceCode(String provinceName, String provinceId, String cityCode, String provinceAbbr) {
        this.provinceName = provinceName;
        this.provinceId = provinceId;
        this.cityCode = cityCode;
        this.provinceAbbr = provinceAbbr;
    }
    public static String cityCodeFromSerial(String serial) {
        String cityCode = QUANGUO.getCityCode();
        // Empty input, or any length other than 20, returns QUANGUO's code "0".
        if (TextUtils.isEmpty(serial) || serial.length() != 20) {
            return cityCode;
        }
        String id = serial.substring(8, 10);
        // Example: "19" at indexes 8 and 9 matches GUANGDONG and returns "200"; an unmatched pair
        // such as "99" leaves the default "0".
        for (ProvinceCode province : values()) {
            if (province.provinceId.equals(id)) {
                cityCode = province.cityCode;
                break;
            }
        }
        return cityCode;
    }
    public String getCityCode() {
        return cityCode;
    }
}
