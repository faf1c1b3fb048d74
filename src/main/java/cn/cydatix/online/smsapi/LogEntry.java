/*
 * Holds one event record. The constructor stamps the event type and current time and keeps only a
 * weak reference to the Context. fillDeviceInfo later copies app, SDK and device identifiers from
 * that context, and toString serializes every field into a JSON object string. Callers such as
 * LogManager call fillDeviceInfo before toString; otherwise the device fields stay null or zero.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import cn.cydatix.online.util.AppInfoUtil;
import cn.cydatix.online.util.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class LogEntry {
	/**
	 * Caller-chosen event code; LogManager passes 31 for stack-trace dumps and also uses this
	 * value as the row key in its file log.
	 */
	private int eventType;
	/**
	 * Milliseconds since the epoch, set at construction unless setOccurTime overrides it.
	 */
	private long occurTime;
	private String packageName;
	private String appName;
	private int appVersionCode;
	private String appVersionName;
	private int sdkVersionCode;
	private String sdkVersionName;
	private String deviceId;
	private String port;
	private String modelId;
	private String cardMenuId;
	private String serverMenuId;
	private String menuName;
	/**
	 * 2 when SmsPlus.isTerminal reports true for the context, otherwise 1; stays 0 until
	 * fillDeviceInfo runs with a live context.
	 */
	private int integrationType;
	private String phoneModel;
	private String iccid;
	private String imsi;
	private String androidVersion;
	private String imei;
	private String manufacturer;
	private String phoneNumber;
	/**
	 * Becomes -1 once fillDeviceInfo has run with a live context; 0 before that.
	 */
	private int bannerRank;
	private String advertId;
	private String advertName;
	private String ext1;
	private String ext2;
	private String ext3;
	private String ext4;
	/**
	 * Weak, so a queued entry does not keep the context reachable; if the context is collected
	 * before fillDeviceInfo runs, every device field keeps its default.
	 */
	private WeakReference<Context> contextRef;

	/**
	 * Only the type, time and context are captured here; the identifier lookups wait for
	 * fillDeviceInfo.
	 */
	public LogEntry(Context context, int eventType) {
		this.eventType = eventType;
		this.occurTime = System.currentTimeMillis();
		contextRef = new WeakReference<>(context);
	}

	/**
	 * LogManager calls this on its background handler thread, so the identifier lookups below run
	 * off the thread that created the entry.
	 */
	public void fillDeviceInfo() {
		if (null != contextRef) {
			Context context = contextRef.get();
			if (null != context) {
				packageName = context.getPackageName();
				appName = AppInfoUtil.getAppName(context);
				appVersionCode = AppInfoUtil.getVersionCode(context);
				appVersionName = AppInfoUtil.getVersionName(context);
				deviceId = DeviceInfo.getAndroidId(context);
				// Version.getInstance returns one cached instance, so the second call does not
				// repeat the class loading.
				sdkVersionCode = Version.getInstance(context).getVersionCode();
				sdkVersionName = Version.getInstance(context).getVersionName();
				// The value is an integer code rather than a boolean, which toString writes as "1"
				// or "2".
				integrationType = SmsPlus.isTerminal(context) ? 2 : 1;
				iccid = DeviceInfo.getIccid(context);
				imsi = DeviceInfo.getImsi(context);
				androidVersion = DeviceInfo.getOsVersion();
				phoneModel = DeviceInfo.getPhoneModel();
				imei = DeviceInfo.getImei(context);
				manufacturer = DeviceInfo.getPhoneManufacturer();
				phoneNumber = DeviceInfo.getSimPhoneNumber(context);
				bannerRank = -1;
			}
		}
	}

	public void setOccurTime(long occurTime) {
		this.occurTime = occurTime;
	}

	public int getEventType() {
		return eventType;
	}

	public long getOccurTime() {
		return occurTime;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getAppName() {
		return appName;
	}

	public int getAppVersionCode() {
		return appVersionCode;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public int getSdkVersionCode() {
		return sdkVersionCode;
	}

	public String getSdkVersionName() {
		return sdkVersionName;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getModelId() {
		return modelId;
	}

	public void setModelId(String modelId) {
		this.modelId = modelId;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	public String getPhoneModel() {
		return phoneModel;
	}

	public String getIccid() {
		return iccid;
	}

	public String getImsi() {
		return imsi;
	}

	public String getAndroidVersion() {
		return androidVersion;
	}

	public String getImei() {
		return imei;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public String getCardMenuId() {
		return cardMenuId;
	}
	
	public void setCardMenuId(String cardMenuId) {
		this.cardMenuId = cardMenuId;
	}
	
	public String getServerMenuId() {
		return serverMenuId;
	}
	
	public void setServerMenuId(String serverMenuId) {
		this.serverMenuId = serverMenuId;
	}
	
	public int getIntegrationType() {
		return integrationType;
	}
	
	public int getBannerRank() {
		return bannerRank;
	}
	
	public String getAdvertId() {
		return advertId;
	}
	
	public String getAdvertName() {
		return advertName;
	}
	
	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}
	
	public void setExt2(String ext2) {
		this.ext2 = ext2;
	}
	
	public void setExt3(String ext3) {
		this.ext3 = ext3;
	}
	
	public String getExt1() {
		return ext1;
	}
	
	public String getExt2() {
		return ext2;
	}
	
	public String getExt3() {
		return ext3;
	}
	 
	public String getExt4() {
		return ext4;
	}

	/**
	 * Builds a map in field order with numbers turned into text through concatenation, e.g.
	 * eventType 31 becomes "31", then hands it to JSONObject for the final string.
	 */
	@Override
	public String toString() {
		
		 Map<String,String> map = new LinkedHashMap<String,String>();
		 try {
			 map.put("EventType", eventType + "");
			 map.put("OccurTime", occurTime + "");
			 map.put("PackageName", packageName);
			 map.put("AppName", appName);
			 map.put("AppVersionCode", appVersionCode + "");
			 map.put("AppVersionName", appVersionName);
			 map.put("DeviceId", deviceId);
			 map.put("Port", port);
			 map.put("ModelId", modelId);
			 map.put("CardMenuId", cardMenuId);
			 map.put("ServerMenuId", serverMenuId);
			 map.put("MenuName", menuName);
			 map.put("SdkVersionCode", sdkVersionCode + "");
			 map.put("SdkVersionName", sdkVersionName);
			 map.put("IntegrationType", integrationType + "");
			 map.put("Iccid", iccid);
			 map.put("Imsi", imsi);
			 map.put("AndroidVersion", androidVersion);
			 map.put("PhoneModel", phoneModel);
			 map.put("Imei", imei);
			 map.put("Manufacturer", manufacturer);
			 map.put("PhoneNumber", phoneNumber);
			 map.put("BannerRank", bannerRank + "");
			 map.put("AdvertId", advertId);
			 map.put("AdvertName", advertName);
			 map.put("Ext1", ext1);
			 map.put("Ext2", ext2);
			 map.put("Ext3", ext3);
			 map.put("Ext4", ext4);
		} catch (Exception e) {
			
		}
		
		return new JSONObject(map).toString();
	}
}
