/*
 * Supplies the SDK version name, code and type through one lazily created, process-wide instance.
 * getInstance asks H.getInstance(context).loadClass for a class and instantiates what it returns.
 * If that gives nothing or throws, it constructs a VersionInfo directly, so the result is never
 * null.
 */
package cn.cydatix.online.smsapi;

import android.content.Context;

import cn.cydatix.online.smsapi.core.VersionInfo;

public abstract class Version {
	private static Version sVersion;

	public abstract String getVersionName();

	public abstract int getVersionCode();
	
	public abstract int getType();

	/**
	 * The null check, class lock and second check mean the loading runs at most once per process
	 * once it succeeds.
	 */
	public static Version getInstance(Context context) {
		if (null == sVersion) {
			synchronized (Version.class) {
				if (null == sVersion) {
					try {
						Class<?> clazz = H.getInstance(context).loadClass(VersionInfo.class);
						if (null != clazz) {
							sVersion = (Version) clazz.newInstance();
						}
					} catch (Exception e) {} finally {
						if (null == sVersion) {
							sVersion = new VersionInfo();
						}
					}
				}
			}
		}
		return sVersion;
	}
}
