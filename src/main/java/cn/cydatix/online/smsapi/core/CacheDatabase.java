package cn.cydatix.online.smsapi.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import cn.cydatix.online.util.Crypto;

/**
 *  类说明: 重写SQLiteOpenHelper
 *  目的：管理应用程序的数据库版本（根据版本号来管理）
 *  功能：当数据库不存在时，帮你创建数据库
 */
public class CacheDatabase extends SQLiteOpenHelper {
	//为了管理应用程序数据库的版本，Android提供了SQLiteOpenHelper类
	//SQLiteOpenHelper类能创建到数据库的连接
	//当连接到数据库时，会自动检测数据库的版本
	//必要时SQLiteOpenHelper类也升级数据库
    private static final String TAG = CacheDatabase.class.getSimpleName();//类的简称
    private static final String DATABASE_NAME = "cn_cydatix_online_smsapi_cache.db";//数据库名称
    private static final int DATABASE_VERSION = 1;//数据库版本
    private static final String TABLE_NAME = "cache";//表名
    private static final String COL_URL = "url";//地址
    private static final String COL_RESULT = "result";//结果
    private static final String COL_LAST_MODIFIED = "last_modified";//最后修改时间

    private static volatile CacheDatabase sHelper = null;//加volatile，使多线程编程中保持同步，避免出错

    private static Context sContext;
    /**
     * This is an in-memory mirror of the table, loaded once by initCache. It holds decrypted
     * results, while the table holds encrypted ones.
     */
    private HashMap<String, String> mCache;//是基于hash表的map接口存放值的

    /**
     * There is one shared helper per process. The stored context is replaced on every call and is
     * what Crypto.encryptPbe receives, while the helper keeps the context from the first call.
     */
    public static synchronized CacheDatabase getInstance(Context context) {//获得数据库实例
        sContext = context;
        if (sHelper == null) {
            synchronized (CacheDatabase.class) {
                if (sHelper == null) {
                    sHelper = new CacheDatabase(context);
                }
            }
        }
        return sHelper;
    }

    private CacheDatabase(Context context) {//构造函数
    	//构造函数构造SQLiteOpenHelper对象
    	super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {//在数据库第一次生成的时候被调用，它用来创建底层数据表
    	String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
    			+ COL_URL + " text primary key,"
    			+ COL_RESULT + " text,"
    			+ COL_LAST_MODIFIED + " integer"
    			+ ")";
    	db.execSQL(sql);
    }

    @Override//更新表的使用
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {//数据库存在但版本不匹配的时候被调用
    	// Only the in-memory map is cleared and the table is left as is, so raising
    	// DATABASE_VERSION does not change the schema.
    	if (mCache != null) {
    		mCache.clear();
    	}
    }
    
    //向数据库中插入数据
    public synchronized void insertCache(String url, String result) {//result:结果 
    	try {//如果失敗了，那么捕获异常
    		// Existence is checked against the in-memory map, not the table.
    		if (selectCache(url) != null) {//已经存在，那么update
    			updateCache(url, result);
    			return;
			}
    		
    		initCache();//否则初始化缓存
    		// The map is updated before the write. If the insert fails, the value lives in memory
    		// only until the process restarts.
    		mCache.put(url, result);//那么就向缓存中插入url
    		
    		SQLiteDatabase db = getWritableDatabase();
    		
    		ContentValues values = new ContentValues();//需要insert的参数，所以这里设置Values
    		values.put(COL_URL, url);
    		values.put(COL_RESULT, Crypto.encryptPbe(sContext, result));//加密后存储
    		values.put(COL_LAST_MODIFIED, System.currentTimeMillis());
    		db.insert(TABLE_NAME, null, values);
		} catch (Exception ex) {
		}
    }
    
    //修改数据库中的数据
    protected synchronized void updateCache(String url, String result) {
    	initCache();
    	mCache.put(url, result);
    	
    	try {//捕获异常
    		SQLiteDatabase db = getWritableDatabase();
    		
    		ContentValues values = new ContentValues();
    		values.put(COL_RESULT, Crypto.encryptPbe(sContext, result));
    		values.put(COL_LAST_MODIFIED, System.currentTimeMillis());
    		db.update(TABLE_NAME, values, COL_URL + "=?", new String[]{url});
		} catch (Exception ex) {
		}
    }
    
    //从数据库中查询数据
    public synchronized String selectCache(String url) {
    	// After the first load, reads never touch the database.
    	initCache();
    	//mCache是一个map
    	return mCache.get(url);
    }
    
    //在数据库中删除相应的数据
    protected synchronized void deleteCache(String url) {
    	initCache();
    	mCache.remove(url);
    	
    	SQLiteDatabase db = getWritableDatabase();
    	db.delete(TABLE_NAME, COL_URL + "=?", new String[]{url});
    }
    
    /**
     * Returns null rather than an empty list when the cache is empty, so callers must check for
     * null.
     */
    public synchronized List<ParsedUrl> selectAllUrls() {
    	initCache();
    	List<ParsedUrl> list = null;
    	
        //keySet()得到map中key的集合
    	for (String url : mCache.keySet()) {
    		if (list == null) {
    			list = new ArrayList<ParsedUrl>();
    		}
			list.add(new ParsedUrl(url));
		}
    	return list;
    }
    
    public synchronized void deleteAllCache() {//删除所有缓存
    	if (mCache != null) {//null表示什么都没有指向
    		mCache.clear();//删除所有键和值
    	}

    	SQLiteDatabase db = getWritableDatabase();
    	db.delete(TABLE_NAME, null, null);
    }
    
    private synchronized void initCache() {//初始化缓存
    	// Once mCache exists it is never reloaded, even if the load below stopped early.
    	if (mCache != null) {//如果不为空，那么返回
    		return;
    	}
    	
    	mCache = new HashMap<String, String>();
    	SQLiteDatabase db = getReadableDatabase();
    	
    	//第一个参数String：表名
    	//第二个参数String[]:要查询的列名
    	//第三个参数String：查询条件
    	//第四个参数String[]：查询条件的参数
    	//第五个参数String:对查询的结果进行分组
    	//第六个参数String：对分组的结果进行限制
    	//第七个参数String：对查询的结果进行排序
    	Cursor cursor = db.query(TABLE_NAME,
    			new String[]{COL_URL, COL_RESULT},
    			null, null, null, null, null);

    	// A failure while reading or decrypting stops the loop and keeps the rows read so far.
    	try {
    		if (cursor != null) {
    			while (cursor.moveToNext()) {
    				String url = cursor.getString(0);
    				String encryptedResult = cursor.getString(1);
    				String result = Crypto.decryptPbe(sContext, encryptedResult);
					mCache.put(url, result);
				}
    			cursor.close();
    		}
    	} catch (Exception ex) {
    	}
    }
}
