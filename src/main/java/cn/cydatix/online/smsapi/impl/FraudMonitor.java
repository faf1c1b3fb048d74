/*
 * Tracks fraud state per SMS conversation. refresh compares FraudIdentiApi's fraud count for a
 * thread with its total message count, then caches that flag plus a key from SmsUtil2 in
 * concurrent maps keyed by thread id. The latest identification time is kept in shared preferences
 * and only ever moves forward.
 */
package cn.cydatix.online.smsapi.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cn.cydatix.online.util.SmsUtil2;
import cn.com.drateria.autoidfy.FraudIdentiApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FraudMonitor {
	private static FraudMonitor instance;
	private List<Object> pending = new ArrayList<>();
	private final String lastIdentiKey = "cn.cydatix.online.smsapi.fraud.lastidenti";
	private volatile int cachedFraudCount = -1;
	Map<Integer, Boolean> fraudFlags = new ConcurrentHashMap<>();
	Map<Integer, String> threadInfos = new ConcurrentHashMap<>();
	
	private FraudMonitor() {
		
	}
	
	public static FraudMonitor getInstance() {
		if (null == instance) {
			instance = new FraudMonitor();
		}
		return instance;
	}
	
	/**
	 * Synchronized so the read and the write cannot interleave between callers; an earlier or
	 * equal time is ignored, e.g. stored 500 and new 400 keeps 500.
	 */
	public synchronized void updateLastIdentiTime(Context context, long time) {
		long lastIdentiTime = getLastIdentiTime(context);
		if (lastIdentiTime < time) {
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			sp.edit().putLong(lastIdentiKey, time).apply();
		}
	}
	
	public int getFraudMsgCount(Context context, int threadId) {
		return FraudIdentiApi.getFraudMsgCountByThreadId(context, threadId);
	}
	
	public void refresh(Context context, int threadId) {
		// The flag and the key are stored separately, so a reader may briefly see a new flag
		// alongside the old key.
		boolean allFraud = isAllMessagesFraud(context, threadId);
		fraudFlags.put(threadId, allFraud);
		String smsKey = SmsUtil2.getSmsKeyForThread(context, threadId);
		threadInfos.put(threadId, smsKey);
	}
	
	private long getLastIdentiTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// -1 when nothing has been stored yet, so the first non-negative time always replaces it.
		return sp.getLong(lastIdentiKey, -1);
	}
	
	private boolean isAllMessagesFraud(Context context, int threadId) {
		int fraudCount = FraudMonitor.getInstance().getFraudMsgCount(context, threadId);
		int smsCount = SmsUtil2.countByThreadId(context, threadId);
		// True only when every message counts as fraud; a thread where both counts are 0 also
		// returns true.
		return fraudCount == smsCount;
	}
}
