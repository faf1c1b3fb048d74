package cn.cydatix.online.smsapi.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cydatix.online.smsapi.LogEntry;

import java.net.URLEncoder;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * DA相关的数据库
 */
public class DaDatabase extends SQLiteOpenHelper {
	private static volatile DaDatabase instance = null;
	
	public static DaDatabase getInstance(Context context){
		if(instance == null){
			synchronized (DaDatabase.class) {
				if(instance == null){
					instance = new DaDatabase(context);
				}
			}
		}
		
		return instance;
	}
	
	private DaDatabase(Context context) {
		// Version 3. onCreate builds the full current schema, so fresh installs never run
		// onUpgrade.
		super(context, "cn_cydatix_online_smsapi_da.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS da ("
				+ "event_type text,"
				+ "occur_time text,"
				+ "package_name text,"
				+ "app_name text,"
				+ "app_version_code text,"
				+ "app_version_name text,"
				+ "device_id text,"
				+ "model_id text,"
				+ "menu_name text,"
				+ "sdk_version_code text,"
				+ "sdk_version_name text,"
				+ "iccid text,"
				+ "imsi text,"
				+ "android_version text,"
				+ "phone_model text,"
				+ "imei text,"
				+ "manufacturer text,"
				+ "phone_number text,"
				+ "port text,"
				+ "card_menu_id text,"
				+ "server_menu_id text,"
				+ "integration_type text,"
				+ "banner_rank text,"
				+ "advert_id text,"
				+ "advert_name text,"
				+ "ext_1 text,"
				+ "ext_2 text,"
				+ "ext_3 text,"
				+ "ext_4 text)"
		);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		// 按旧版本依次补充新增字段（case 1 有意落入 case 2）
		switch (oldVersion) {
		// From version 1 both column groups are added; from version 2 only the second. A later
		// version needs a new case after case 2, with the break moved below it, so that every
		// older database runs each later step.
		case 1:
			db.execSQL("alter table da add column iccid text");
			db.execSQL("alter table da add column imsi text");
			db.execSQL("alter table da add column android_version text");
			db.execSQL("alter table da add column phone_model text");
			db.execSQL("alter table da add column imei text");
			db.execSQL("alter table da add column manufacturer text");
			db.execSQL("alter table da add column phone_number text");
		case 2:
			db.execSQL("alter table da add column port text");
			db.execSQL("alter table da add column card_menu_id text");
			db.execSQL("alter table da add column server_menu_id text");
			db.execSQL("alter table da add column integration_type text");
			db.execSQL("alter table da add column banner_rank text");
			db.execSQL("alter table da add column advert_id text");
			db.execSQL("alter table da add column advert_name text");
			break;
		default:
			break;
		}
	}
	
	public synchronized void insertEvent(LogEntry event){
		try{
			SQLiteDatabase database = getWritableDatabase();
			database.insert("da", null, toValues(event));
		}catch(Exception ex){
		}
	}
	
	/**
	 * All events go in one transaction, so either every row is stored or none is. Exceptions,
	 * including those from a null list, are swallowed.
	 */
	protected synchronized void insertEvents(List<LogEntry> events){
		try{
			SQLiteDatabase database = getWritableDatabase();
			database.beginTransaction();
			try{
				for(LogEntry model : events){
					database.insert("da", null, toValues(model));
				}
				database.setTransactionSuccessful();
			}finally{
				database.endTransaction(); 
			}
		}catch(Exception ex){
		}
	}
	
	/**
	 * Deletes rows whose occur_time is up to and including time. Pass the lastTime returned by
	 * queryEvents to drop the batch that was read.
	 */
	protected synchronized void deleteBefore(long time){
		try{
			SQLiteDatabase database = getWritableDatabase();
			database.delete("da", "occur_time<=?", new String[]{time + ""});
		}catch(Exception ex){
		}
	}
	
	/**
	 * Writes the counter (ext_1) of the event-18 row of the day starting at dayStartTime.
	 */
	protected synchronized void updateCounter(long dayStartTime, LogEntry event){
		try{
			SQLiteDatabase database = getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("ext_1", event.getExt1());
			database.update("da", values, "event_type=? and occur_time=?",
					new String[]{"18", dayStartTime + ""});
		}catch(Exception ex){
		}
	}
	
	/**
	 * Counts by querying every row. Returns 0 when the query fails.
	 */
	protected synchronized int count(){
		int result = 0;
		try{
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = database.query("da", 
					new String[]{"*"}, null, null, null, null, null);
			if(cursor == null){ 
				return result; 
			}
			result = cursor.getCount();
			cursor.close();
		}catch(Exception ex){
		}
		return result;
	}
	
	/**
	 * Reads up to max events, earliest occur_time first, as {"result":[...],"lastTime":n}.
	 * lastTime is the occur_time of the last row read. Returns null when no row is read or on
	 * error; if rows are read but none converts, result is empty. For example, max=50 with 120
	 * stored rows returns the 50 earliest.
	 */
	protected synchronized String queryEvents(int max){
		String result = null;
		long lastTime = 0;
		try{
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = database.query("da", 
					new String[]{"*"}, null, null, null, null, "occur_time", max + "");
			JSONObject jsonObject = new JSONObject();
			if(cursor != null){
				JSONArray jsonArray = new JSONArray();
				while(cursor.moveToNext()){
					JSONObject json = readEvent(cursor);
					if(json != null){
						jsonArray.put(json);
					}
					// Taken from the final row whether or not that row converted to JSON.
					if(cursor.isLast()){
						long thisTime = cursor.getLong(cursor.getColumnIndex("occur_time"));
						lastTime = thisTime;
					}
				}
				
				if(cursor.getCount() > 0){
					jsonObject.put("result", jsonArray);
					jsonObject.put("lastTime", lastTime);
					result = jsonObject.toString();
				}
				
				cursor.close();
			}
		}catch(Exception ex){
		}
		
		return result;
	}
	
	/**
	 * Returns null for a null entry. A new column must be added here, in readEvent, and in both
	 * onCreate and onUpgrade.
	 */
	private synchronized ContentValues toValues(LogEntry model){
		if(model == null){ 
			return null; 
		}
		ContentValues values = new ContentValues();
		values.put("event_type", model.getEventType());
		values.put("occur_time", model.getOccurTime());
		values.put("package_name", model.getPackageName());
		values.put("app_name", model.getAppName());
		values.put("app_version_code", model.getAppVersionCode());
		values.put("app_version_name", model.getAppVersionName());
		values.put("device_id", model.getDeviceId());
		values.put("port", model.getPort());
		values.put("model_id", model.getModelId());
		values.put("card_menu_id", model.getCardMenuId());
		values.put("server_menu_id", model.getServerMenuId());
		values.put("menu_name", model.getMenuName());
		values.put("sdk_version_code", model.getSdkVersionCode());
		values.put("sdk_version_name", model.getSdkVersionName());
		values.put("integration_type", model.getIntegrationType());
		values.put("iccid", model.getIccid());
		values.put("imsi", model.getImsi());
		values.put("android_version", model.getAndroidVersion());
		values.put("phone_model", model.getPhoneModel());
		values.put("imei", model.getImei());
		values.put("manufacturer", model.getManufacturer());
		values.put("phone_number", model.getPhoneNumber());
		values.put("banner_rank", model.getBannerRank());
		values.put("advert_id", model.getAdvertId());
		values.put("advert_name", model.getAdvertName());
		values.put("ext_1", model.getExt1());
		values.put("ext_2", model.getExt2());
		values.put("ext_3", model.getExt3());
		values.put("ext_4", model.getExt4());
		return values;
	}
	
	/**
	 * Returns null when any field read or encoding throws.
	 */
	private synchronized JSONObject readEvent(Cursor cursor){
		if(cursor == null){ return null; }
		JSONObject json = null;
		try{
			// event_type and occur_time are stored as text but read back as numbers.
			int eventType = cursor.getInt(cursor.getColumnIndex("event_type"));
			long occurTime = cursor.getLong(cursor.getColumnIndex("occur_time"));
			String packageName = cursor.getString(cursor.getColumnIndex("package_name")); 
			String appName = cursor.getString(cursor.getColumnIndex("app_name")); 
			String appVersionCode = cursor.getString(cursor.getColumnIndex("app_version_code"));
			String appVersionName = cursor.getString(cursor.getColumnIndex("app_version_name"));
			String deviceId = cursor.getString(cursor.getColumnIndex("device_id"));
			String port = cursor.getString(cursor.getColumnIndex("port"));
			String modelId = cursor.getString(cursor.getColumnIndex("model_id"));
			String cardMenuId = cursor.getString(cursor.getColumnIndex("card_menu_id"));
			String serverMenuId = cursor.getString(cursor.getColumnIndex("server_menu_id"));
			String menuName = cursor.getString(cursor.getColumnIndex("menu_name"));
			String sdkVCode = cursor.getString(cursor.getColumnIndex("sdk_version_code"));
			String sdkVName = cursor.getString(cursor.getColumnIndex("sdk_version_name"));
			String integrationType = cursor.getString(cursor.getColumnIndex("integration_type"));
			String iccid = cursor.getString(cursor.getColumnIndex("iccid"));
			String imsi = cursor.getString(cursor.getColumnIndex("imsi"));
			String androidVersion = cursor.getString(cursor.getColumnIndex("android_version"));
			String phoneModel = cursor.getString(cursor.getColumnIndex("phone_model"));
			String imei = cursor.getString(cursor.getColumnIndex("imei"));
			String manufacturer = cursor.getString(cursor.getColumnIndex("manufacturer"));
			String phoneNumber = cursor.getString(cursor.getColumnIndex("phone_number"));
			String bannerRank = cursor.getString(cursor.getColumnIndex("banner_rank"));
			String advertId = cursor.getString(cursor.getColumnIndex("advert_id"));
			String advertName = cursor.getString(cursor.getColumnIndex("advert_name"));
			String ext1 = cursor.getString(cursor.getColumnIndex("ext_1"));
			String ext2 = cursor.getString(cursor.getColumnIndex("ext_2"));
			String ext3 = cursor.getString(cursor.getColumnIndex("ext_3"));
			String ext4 = cursor.getString(cursor.getColumnIndex("ext_4"));


			// The JSON keys are the upload field names. Several are camelCase (cardMenuId,
			// serverMenuId, integrationType, bannerRank, advertId, advertName) unlike their
			// columns, so renaming any key changes the output.
			json = new JSONObject();
			json.put("event_type", eventType);
			json.put("occur_time", occurTime);
			json.put("package_name", packageName);
			// app_name, phone_model and manufacturer are URL-encoded as UTF-8. If any of them is
			// null, encode throws and the whole event is returned as null and skipped.
			json.put("app_name", URLEncoder.encode(appName, "UTF-8"));
			json.put("app_version_code", appVersionCode);
			json.put("app_version_name", appVersionName);
			json.put("device_id", deviceId == null ? "" : deviceId);
			json.put("port", port == null ? "" : port);
			json.put("model_id", modelId == null ? "" : modelId);
			json.put("cardMenuId", cardMenuId == null ? "" : cardMenuId);
			json.put("serverMenuId", serverMenuId == null ? "" : serverMenuId);
			json.put("menu_name", menuName == null ? "" : menuName);
			json.put("sdk_version_code", sdkVCode);
			json.put("sdk_version_name", sdkVName);
			json.put("integrationType", integrationType);
			// Fields put without a null check are left out of the object when null, since
			// JSONObject.put removes a key given null.
			json.put("iccid", iccid);
			json.put("imsi", imsi);
			json.put("android_version", androidVersion);
			json.put("phone_model", URLEncoder.encode(phoneModel, "UTF-8"));
			json.put("imei", imei);
			json.put("manufacturer", URLEncoder.encode(manufacturer, "UTF-8"));
			json.put("phone_number", phoneNumber == null ? "" : phoneNumber);
			json.put("bannerRank", bannerRank);
			json.put("advertId",advertId == null ? "" : advertId);
			json.put("advertName",advertName == null ? "" : advertName);
			json.put("ext_1",ext1 == null ? "" : ext1);
			json.put("ext_2",ext2 == null ? "" : ext2);
			json.put("ext_3",ext3 == null ? "" : ext3);
			json.put("ext_4",ext4 == null ? "" : ext4);

		}catch(Exception ex){
			json = null;
		}
		return json;
	}
}
