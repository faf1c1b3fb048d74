/*
 * Keeps parsed SMS card results in two tiers: an in-memory LRU map in front of the SQLite store
 * run by CardDataCacheHelper. Lookups check memory first and copy database hits into it, while
 * stores write to both. Keys include the city code derived from the SIM serial, so the same
 * message read under another SIM is a separate entry. When started as a Feature, it re-parses
 * every stored message with the saved type and prefix flag and writes back the new results.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.Context;
import android.text.TextUtils;
import android.util.LruCache;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.core.SmsModelLoader;
import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.ProvinceCode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class CardDataCache implements Feature {
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance to other
	 * threads.
	 */
	private static volatile CardDataCache instance;
	private WeakReference<Context> contextRef;
	private LruCache<PortCacheKey, SmsCardData> cache;
	private CardDataCacheHelper dbHelper;
	
	public static synchronized CardDataCache getInstance(Context context) {
		CardDataCache inst = instance;
		if (inst == null) {
			synchronized (CardDataCache.class) {
				inst = instance;
				if (inst == null) {
					inst = new CardDataCache(context);
					instance = inst;
				}
			}
		}
		return inst;
	}
	
	private CardDataCache(Context context) {
		contextRef = new WeakReference<Context>(context.getApplicationContext());
		// With the default sizeOf each entry counts as 1, so memory holds at most 2000 results
		// before the least recently used is evicted.
		cache = new LruCache<>(2000);
		dbHelper = CardDataCacheHelper.getInstance(contextRef.get());
		
		ListenerRegistry.register(this);
	}
	
	/**
	 * Empty port or content returns null without touching memory or the database. Both tiers match
	 * on the exact received time, so the same text with another timestamp misses.
	 */
	public SmsCardData getCardData(String port, String content, long received_millis) {
		if (TextUtils.isEmpty(port) || TextUtils.isEmpty(content)) {
			return null;
		}
		
		String iccid = DeviceInfo.getIccid(contextRef.get());
		PortCacheKey key = new PortCacheKey(port, content, ProvinceCode.cityCodeFromSerial(iccid), received_millis);
		SmsCardData cardData = cache.get(key);
		if (cardData == null) {
			cardData = dbHelper.queryCardData(port, content, received_millis);
			if (cardData != null) {
				cache.put(key, cardData);
			}
		}
		return cardData;
	}
	
	public void putCardData(SmsCardData cardData, String type, boolean needs_prefix) {
		if (cardData == null) {
			return;
		}
		if (TextUtils.isEmpty(cardData.getPort()) || TextUtils.isEmpty(cardData.getSmsText())) {
			return;
		}
		
		String iccid = DeviceInfo.getIccid(contextRef.get());
		String port = cardData.getPort();
		String content = cardData.getSmsText();
		PortCacheKey key = new PortCacheKey(port, content, ProvinceCode.cityCodeFromSerial(iccid), cardData.getMessageDate());
		// Memory is filled before the database write, so a failed database save still leaves this
		// result cached until eviction or process death.
		cache.put(key, cardData);
		
		dbHelper.saveCardData(cardData, type, needs_prefix);
	}
	
	@Override
	public void start(Context context) {
		//前一次Type判断
		String type = CardDataCacheHelper.getInstance(context).queryCachedType();
		//前一次的前缀标记
		boolean needsPrefix = CardDataCacheHelper.getInstance(context).queryPrefixFlag();
		
		List<PortCacheKey> list = CardDataCacheHelper.getInstance(context).queryAllCacheEntries();
		if (list == null || list.size() == 0) {
			return;
		}
		
		// 重新解析所有缓存的短信
		List<SmsCardData> dataList = new ArrayList<>();
		for (PortCacheKey key : list) {
			// Only matched or spam results replace the memory entry and are saved. Other results
			// leave the old rows as they were.
			SmsCardData cardData = CardParseEngine.parseCard(SmsModelLoader.fetchModels(context, key.getPort(), type), context, key.getPort(), key.getMessage(), key.getDate(), type, needsPrefix);
			if (cardData != null && (cardData.isMatched() || cardData.isSpam())) {
				cache.put(key, cardData);
				dataList.add(cardData);
			}
		}
		if (dataList.size() > 0) {
			// saveCardDataList updates rows that already exist, so a re-parse overwrites stored
			// values instead of adding duplicates.
			dbHelper.saveCardDataList(dataList, type, needsPrefix);
		}
	}
	
	@Override
	public Priority getPolicy() {
		return Priority.HIGH;
	}
}
