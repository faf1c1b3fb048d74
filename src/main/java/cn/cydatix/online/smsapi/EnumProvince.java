/*
 * Maps 31 provincial-level regions plus one nationwide entry each to a Chinese name, an ICCID
 * prefix, a server code prefix and a two-letter abbreviation. The two static lookups scan values()
 * in declaration order and return null when nothing matches.
 */
package cn.cydatix.online.smsapi;

/**
 * 全国各省、自治区、直辖市的enum
 */
public enum EnumProvince {
	

	BEIJING("北京", "01" ,"110","BJ"), // 省份名称，iccid码前两位，服务器编码前三位和简写
	TIANJING("天津", "02" ,"220","TJ"),
	HEBEI("河北", "03" ,"311","HB"),
	SHANXIJIN("山西", "04" ,"351","SX"),
	NEIMENGGU("内蒙古", "05" ,"471","NM"),
	LIAONING("辽宁", "06" ,"240","LN"),
	JILIN("吉林", "07" ,"431","JL"),
	HEILONGJIANG("黑龙江", "08" ,"451","HL"),
	SHANGHAI("上海", "09" ,"210","SH"),
	JIANGSU("江苏", "10" ,"250","JS"),
	ZHEJIANG("浙江", "11" ,"571","ZJ"),
	ANHUI("安徽", "12" ,"551","AW"),
	FUJIAN("福建", "13" ,"591","FJ"),
	JIANGXI("江西", "14" ,"791","JX"),
	SHANDONG("山东", "15" ,"531","SD"),
	HENAN("河南", "16" ,"371","HN"),
	HUBEI("湖北", "17" ,"270","WH"),
	HUNAN("湖南", "18" ,"731","CS"),
	GUANGDONG("广东", "19" ,"200","GD"),
	GUANGXI("广西", "20" ,"771","GX"),
	HAINAN("海南", "21" ,"898","HK"),
	SICHUAN("四川", "22" ,"280","SC"),
	GUIZHOU("贵州", "23" ,"851","GZ"),
	YUNNAN("云南", "24" ,"871","YN"),
	XIZANG("西藏", "25" ,"891","XZ"),
	SHANXISHAN("陕西", "26" ,"290","XA"),
	GANSU("甘肃", "27" ,"931","GS"),
	QINGHAI("青海", "28" ,"971","QH"),
	NINGXIA("宁夏", "29" ,"951","NX"),
	XINJIANG("新疆", "30" ,"991","XJ"),
	CHONGQING("重庆", "31" ,"230","CQ"),
	/**
	 * The nationwide entry uses the one-character code "0", unlike the two-digit ICCID codes of
	 * the others, so a lookup for "00" finds nothing.
	 */
	QUANGUO("全国","0","0","CN");



	
	private String name;                 // 中文名称
	private String iccidCode;            // iccid号码的前两位
	private String serverCode;           // 服务器编码的前3位
	private String briefName;            // 省、市、自治区名称简写
	/**
	 * 构造方法把值赋给变量
	 */
	private EnumProvince(String name, String iccidCode, String serverCode, String briefName){
		this.name = name;
		this.iccidCode = iccidCode;
		this.serverCode = serverCode;
		this.briefName = briefName;
	}

	/**
	 * 根据简写获取iccid码前缀
	 * @param briefName 简写
	 * @return iccid码前缀，无匹配时返回null
	 */
	protected static String iccidCodeByBriefName(String briefName) {
		// Linear scan over all 32 constants; every abbreviation is distinct, so at most one
		// matches. Matching is case-sensitive, so "bj" returns null. A null argument also returns
		// null, because equals is called on the constant's field.
		for (EnumProvince ep : values()) {
			if (ep.briefName.equals(briefName)) {
				return ep.iccidCode;
			}
		}
		return null;
	}

	/**
	 *通过iccidCode获取iccid匹配码
	 * @param iccidCode
	 * @return 返回iccidCode，无匹配时返回null
	 */
	protected static String iccidCodeByIccidCode(String iccidCode) {
		// Returns its argument when it equals some entry's ICCID code, so it acts as a membership
		// check: "05" yields "05", but "5" yields null since no padding is added.
		for (EnumProvince ep : values()) {
			if (ep.iccidCode.equals(iccidCode)) {
				return ep.iccidCode;
			}
		}
		return null;
	}

	public final String getName() {
		return name;
	}

	public final String getIccidCode() {
		return iccidCode;
	}

	public final String getServerCode() {
		return serverCode;
	}

	public final String getBriefName() {
		return briefName;
	}
	

}
