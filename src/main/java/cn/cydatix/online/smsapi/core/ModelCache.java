package cn.cydatix.online.smsapi.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.cydatix.online.smsapi.entity.Model;
import cn.cydatix.online.util.DeviceInfo;
import cn.cydatix.online.util.ProvinceCode;
import cn.cydatix.online.util.SerializeUtil;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton SQLite cache of serialized Model lists, keyed by port, province and model type. Each
 * row keeps its list position in _index.
 */
public class ModelCache extends SQLiteOpenHelper {
	private WeakReference<Context> contextRef = null;
	private static volatile ModelCache instance = null;
	
	public static ModelCache getInstance(Context context){
		if(instance == null){
			synchronized (ModelCache.class) {
				if(instance == null){
					instance = new ModelCache(context);
				}
			}
		}
		return instance;
	}
	
	private ModelCache(Context context) {
		super(context, "cn_cydatix_online_smsapi_model_cache.db", null, 1);
		// Only the application context is kept, and only weakly, so the singleton does not pin an
		// Activity.
		contextRef = new WeakReference<Context>(context.getApplicationContext());
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(
				"create table if not exists model_cache"
				+ "(_id integer PRIMARY KEY AUTOINCREMENT, "
				+ "port text NOT NULL, "
				+ "province text NOT NULL, "
				+ "model text, "
				+ "model_type text, "
				+ "modelID text,"
				+ "updateTime text,"
				+ "_index integer)"
				);
		
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
	{
		
	}
	
	/**
	 * Replaces every row for a port with the given list. All models are expected to share the
	 * first model's port. The delete runs before the transaction and outside it. Returns false for
	 * a null or empty list, or when an insert throws.
	 */
	synchronized boolean saveModels(List<Model> models, String modelType) {
		if(models == null || models.size() == 0){ return false; }
		deleteByPort(models.get(0).getPort()); 
		boolean result = false;
		SQLiteDatabase database = getWritableDatabase();
		try{
			int size = models.size();
			database.beginTransaction();
			for(int i = 0; i < size; i++){
				Model model = models.get(i);
				ContentValues values = new ContentValues();
				// List position, so that queryModels returns the models in the order they were
				// saved.
				values.put("_index", String.valueOf(i));
				values.put("modelID", model.getModelID());
				values.put("port", model.getPort());
				values.put("province", model.getProvinceCode());
				values.put("updateTime", model.getUpdateTime());
				values.put("model", SerializeUtil.serialize(model));
				values.put("model_type", modelType);
				database.insert("model_cache", null, values);
			}
			database.setTransactionSuccessful();
			result = true;
		}catch(Exception ex){
		}finally{
			database.endTransaction();
		}
		return result;
	}
	
	/**
	 * Returns the models for the port and type in saved order. Returns null when none are found or
	 * an error occurs. Rows for the SIM's province win, and the nationwide code is tried only when
	 * that province has none.
	 */
	synchronized List<Model> queryModels(String port, String modelType){
		String code = ProvinceCode.cityCodeFromSerial(DeviceInfo.getIccid(contextRef.get()));
		List<Model> result = null;
		try{
			SQLiteDatabase database = getReadableDatabase();
			Cursor cursor = queryRows(database, port, code, modelType);
			result = readModels(cursor);
			if(result == null || result.size() == 0){
				cursor = queryRows(database, port, ProvinceCode.QUANGUO.getCityCode(), modelType);
				result = readModels(cursor);
			}
		}catch(Exception ex){
		}
		
		return result;
	}
	
	private Cursor queryRows(SQLiteDatabase database, String port, String province, String modelType){
		if(province == null){ return null; }
		String selection = "port=? and province=? and "
				+ (modelType == null ? "model_type is null " : "model_type=? ");
		String[] args = modelType == null
				? new String[]{port, province} : new String[]{port, province, modelType};
		return database.query("model_cache", new String[]{"model"}, selection, args,
				null, null, "_index ASC");
	}
	
	/**
	 * Always closes the cursor. Returns null, never an empty list, when no row deserializes to a
	 * Model. Rows of any other type are skipped.
	 */
	private List<Model> readModels(Cursor cursor){
		List<Model> result = null;
		try{
			while(cursor != null && cursor.moveToNext()){
				int index = cursor.getColumnIndex("model");
				byte[] bytes = cursor.getBlob(index);
				Serializable object = SerializeUtil.deserialize(bytes);
				if(object != null && object instanceof Model){
					if(result == null){
						result = new ArrayList<Model>();
					}
					result.add((Model)object);
				}
			}
		}catch(Exception ex){
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	public synchronized void deleteByPort(String port){
		try{
			SQLiteDatabase database = getWritableDatabase();
			database.delete("model_cache", "port=?", new String[]{port});
		}catch(Exception ex){
		}
	}

	/**
	 * Returns distinct non-empty ports in first-seen row order. The list is empty when the table
	 * is empty or the query fails.
	 */
	List<String> getPorts(){
		List<String> result = new ArrayList<String>();
		Cursor cursor = null;
		try{
			SQLiteDatabase database = getReadableDatabase();
			Set<String> ports = new HashSet<String>();
			cursor = database.query("model_cache", 
					new String[]{"port"}, 
					null, 
					null, 
					null, null, null);
			while(cursor != null && cursor.moveToNext()){
				int index = cursor.getColumnIndex("port");
				String port = cursor.getString(index);
				if(!TextUtils.isEmpty(port) && ports.add(port)){
					result.add(port);
				}
			}
		}catch(Exception ex){
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Model type of whichever row SQLite returns first, or null for an empty table. Assumes all
	 * rows share one type.
	 */
	String getModelType(){
		String result = null;
		Cursor cursor = null;
		try{
			cursor = getReadableDatabase().query("model_cache", 
					new String[]{"model_type"}, 
					null, 
					null, 
					null, null, null);
			if(cursor != null && cursor.moveToFirst()){
				result = cursor.getString(cursor.getColumnIndex("model_type"));
			}
		}catch(Exception ex){
		}finally{
			if(cursor != null){ cursor.close(); }
		}
		
		
		return result;
	}
}
