/*
 * Stores serialized SmsCardData in one SQLite table, keyed by port, province code, received time
 * and the PBE-encrypted message text. Every operation is synchronized on the helper.
 * saveCardDataList calls queryCardData and updateCardData inside its transaction, which works
 * because Java monitors are reentrant. Rows also carry the parse type and prefix flag that
 * CardDataCache.start reads back. The province is recomputed from the current SIM serial on each
 * call.
 */
package cn.cydatix.online.smsapi.parse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.entity.SmsCardData;
import cn.cydatix.online.util.Crypto;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.ProvinceCode;
import cn.cydatix.online.util.SerializeUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

class CardDataCacheHelper extends SQLiteOpenHelper {
	private static volatile CardDataCacheHelper instance;
	private WeakReference<Context> contextRef;
	
	static CardDataCacheHelper getInstance(Context context) {
		CardDataCacheHelper inst = instance;
		if (inst == null) {
			synchronized (CardDataCacheHelper.class) {
				inst = instance;
				if (inst == null) {
					inst = new CardDataCacheHelper(context);
					instance = inst;
				}
			}
		}
		return inst;
	}
	
	private CardDataCacheHelper(Context context) {
		// onUpgrade is empty, so raising this version number leaves the existing schema unchanged.
		super(context, "cn_cydatix_online_smsapi_carddata_cache.db", null, 1);
		contextRef = new WeakReference<Context>(context.getApplicationContext());
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// value is declared text but receives byte arrays, which SQLite stores as blobs and
		// queryCardData reads with getBlob. prefix is declared integer but receives the strings
		// "true" or "false", which SQLite keeps as text.
		db.execSQL("create table if not exists card_data_cache(" +
			"_id integer PRIMARY KEY AUTOINCREMENT, " +
			"port text NOT NULL, " +
			"province text NOT NULL, " +
			"value text NOT NULL, " +
			"date integer , " +
			"type text , " +
			"prefix integer , " +
			"message text NOT NULL" +
			")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * Shared where-clause. Arguments must be bound in the order port, province, date, encrypted
	 * message.
	 */
	private String selection = "port=? and province=? and date=? and message=? ";
	
	/**
	 * Tries the device's province first, then the nationwide code. On a miss, a null blob or any
	 * exception it returns null and deletes the device-province row. For example, a row stored
	 * under the nationwide code is found by the second query, while a row whose blob fails to
	 * deserialize is deleted.
	 */
	synchronized SmsCardData queryCardData(String port, String content, long received_millis) {
		if (TextUtils.isEmpty(port) || TextUtils.isEmpty(content)) {
			return null;
		}
		Cursor cursor = null;
		SmsCardData cardData = null;
		String province = ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(contextRef.get()));
		try {
			SQLiteDatabase db = getReadableDatabase();
			// The match compares ciphertext, so a row is found only when encryptPbe gives the same
			// output it gave when the row was written.
			String cacheMessage = Crypto.encryptPbe(contextRef.get(), content);
			cursor = db.query("card_data_cache", new String[] { "value" }, selection, new String[] { port, province, String.valueOf(received_millis), cacheMessage }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				byte[] bytes = cursor.getBlob(cursor.getColumnIndex("value"));
				if (bytes != null) {
					cardData = (SmsCardData) SerializeUtil.deserialize(bytes);
				}
			} else {
				if (cursor != null) {
					// The first cursor must be closed here because the variable is reassigned, and
					// the finally block sees only the second cursor.
					cursor.close();
				}
				// 本省无记录时再查全国
				cursor = db.query("card_data_cache", new String[] { "value" }, selection, new String[] { port, ProvinceCode.QUANGUO.getCityCode(), String.valueOf(received_millis), cacheMessage }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					byte[] bytes = cursor.getBlob(cursor.getColumnIndex("value"));
					if (bytes != null) {
						cardData = (SmsCardData) SerializeUtil.deserialize(bytes);
					}
				}
			}
		} catch (Exception ignore) {
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			if (cardData == null) {
				// This also runs when the first query found a row but its blob was null.
				deleteCardData(port, content, received_millis);
			}
		}
		return cardData;
	}
	
	/**
	 * Wrapping one item in a list lets single and batch writes share one transactional path.
	 */
	synchronized boolean saveCardData(SmsCardData cardData, String type, boolean needs_prefix) {
		if (cardData == null) {
			return false;
		}
		List<SmsCardData> list = new ArrayList<>();
		list.add(cardData);
		return saveCardDataList(list, type, needs_prefix);
	}
	
	synchronized boolean saveCardDataList(List<SmsCardData> cardDataList, String type, boolean needs_prefix) {
		if (cardDataList == null || cardDataList.size() == 0) {
			return false;
		}
		
		boolean result = false;
		// This is opened outside the try, so a failure to open the database reaches the caller
		// instead of returning false.
		SQLiteDatabase db = getWritableDatabase();
		String province = ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(contextRef.get()));
		try {
			db.beginTransaction();
			for (SmsCardData cardData : cardDataList) {
				String port = cardData.getPort();
				String sms_text = cardData.getSmsText();
				long received_millis = cardData.getMessageDate();
				// A row that exists but cannot be deserialized is deleted by queryCardData and
				// then reinserted below with fresh data.
				SmsCardData existing = queryCardData(port, sms_text, cardData.getMessageDate());
				if (existing == null) {
					byte[] serialize = SerializeUtil.serialize(cardData);
					ContentValues values = new ContentValues();
					values.put("port", port);
					values.put("message", Crypto.encryptPbe(contextRef.get(), sms_text));
					values.put("province", province);
					values.put("value", serialize);
					values.put("date", received_millis);
					values.put("type", type);
					// Stored as "true" or "false" text so that queryPrefixFlag can read it back
					// with Boolean.parseBoolean.
					values.put("prefix", String.valueOf(needs_prefix));
					db.insert("card_data_cache", null, values);
				} else {
					updateCardData(db, cardData, received_millis);
				}
			}
			db.setTransactionSuccessful();
			// An exception on any item skips setTransactionSuccessful, so endTransaction rolls
			// back the whole batch and false is returned.
			result = true;
		} catch (Exception ignore) {
		} finally {
			db.endTransaction();
		}
		return result;
	}
	
	/**
	 * Only value changes; type and prefix keep their first written values. The row is matched by
	 * the device province, so a row found only through the nationwide fallback is not updated.
	 */
	private synchronized void updateCardData(SQLiteDatabase db, SmsCardData cardData, long received_millis) {
		if (cardData == null) {
			return;
		}
		try {
			String port = cardData.getPort();
			String sms_text = cardData.getSmsText();
			
			String province = ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(contextRef.get()));
			byte[] serialize = SerializeUtil.serialize(cardData);
			ContentValues values = new ContentValues();
			values.put("value", serialize);
			db.update("card_data_cache", values, selection, new String[] { port, province, String.valueOf(received_millis), Crypto.encryptPbe(contextRef.get(), sms_text) });
		} catch (Exception ignore) {
		}
	}

	synchronized void deleteCardData(String port, String content, long received_millis) {
		if (TextUtils.isEmpty(port) || TextUtils.isEmpty(content)) {
			return;
		}
		try {
			SQLiteDatabase db = getWritableDatabase();
			String province = ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(contextRef.get()));
			db.delete("card_data_cache", selection, new String[] { port, province, String.valueOf(received_millis), Crypto.encryptPbe(contextRef.get(), content) });
		} catch (Exception ignore) {
		}
	}
	
	/**
	 * Returns null, not an empty list, when the table is empty or the first read fails. Rows read
	 * before an exception are still returned. The keys hold decrypted text so that callers can
	 * re-parse them.
	 */
	synchronized List<PortCacheKey> queryAllCacheEntries() {
		Cursor cursor = null;
		List<PortCacheKey> list = null;
		try {
			SQLiteDatabase db = getReadableDatabase();
			cursor = db.query("card_data_cache", new String[] { "port", "province", "message", "date" }, null, null, null, null, null);
			while (cursor != null && cursor.moveToNext()) {
				String encrypt = cursor.getString(cursor.getColumnIndex("message"));
				String decrypt_message = Crypto.decryptPbe(contextRef.get(), encrypt);
				String port = cursor.getString(cursor.getColumnIndex("port"));
				String province = cursor.getString(cursor.getColumnIndex("province"));
				long date = cursor.getLong(cursor.getColumnIndex("date"));
				if (list == null) {
					list = new ArrayList<>();
				}
				list.add(new PortCacheKey(port, decrypt_message, province, date));
			}
		} catch (Exception ignore) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Takes the type of whichever row the unordered query returns first; with mixed types the
	 * result depends on SQLite row order. It is null when the table is empty.
	 */
	synchronized String queryCachedType() {
		String type = null;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("card_data_cache", new String[] { "type" }, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				type = c.getString(c.getColumnIndex("type"));
			}
		} catch (Exception ignore) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return type;
	}
	
	/**
	 * Returns false when there are no rows or the stored text is not "true".
	 */
	synchronized boolean queryPrefixFlag() {
		boolean flag = false;
		SQLiteDatabase db = getReadableDatabase();
		Cursor c = null;
		try {
			c = db.query("card_data_cache", new String[] { "prefix" }, null, null, null, null, null);
			if (c != null && c.moveToFirst()) {
				flag = Boolean.parseBoolean(c.getString(c.getColumnIndex("prefix")));
			}
		} catch (Exception ignore) {
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return flag;
	}
}
