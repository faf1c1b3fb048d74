/*
 * SQLite helper for one table, dexdata, that records each downloaded dex class name together with
 * its download URL and server update stamp. DexUtil reads every row to tell the server which
 * versions it already has, and writes a row after a downloaded jar has been saved. insertData
 * keeps one row per className by updating a row that already exists instead of adding another. The
 * schema is version 1 and onUpgrade does nothing.
 */
package cn.cydatix.online.smsapi;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;
import cn.cydatix.online.smsapi.core.CacheDatabase;

/**
 * DAO for dex data IO access
 * <br/><br/>
 *
 */
public class DexDataBase extends SQLiteOpenHelper {
    /**
     * Column names shared by insertData and selectDexInfos, so both methods address the same
     * columns.
     */
    private final String dexIdColumn = "dexId";
    private final String dexUrlColumn = "dexUrl";
    private final String classNameColumn = "className";
    private final String lastModifiedColumn = "lastModified";

    /**
     * Volatile so the double-checked getInstance below publishes a fully built helper to other
     * threads.
     */
    private static volatile DexDataBase instance = null;

    private DexDataBase(Context context) {
        super(context,"dexdata",null,1);
    }

    public static DexDataBase getInstance(Context context) {
        DexDataBase dexDataBase = instance;
        if (dexDataBase == null) {
            // The second check inside the lock ensures only one helper is created when two threads
            // race past the first check.
            synchronized (CacheDatabase.class) {
                dexDataBase = instance;
                if (dexDataBase == null) {
                    instance = dexDataBase = new DexDataBase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS dexdata (dexId integer auto_increment primary key," +
                "dexUrl text,className text,lastModified integer)");
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
    /**
     * Works as an upsert keyed by className: saving HtmlUtil twice with stamps 5 and then 9 leaves
     * one row with 9 and the newer URL.
     */
    public void insertData(String dexUrl,String className,long lastModified) {
        SQLiteDatabase writableDatabase = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put(dexUrlColumn,dexUrl);
        cv.put(classNameColumn,className);
        cv.put(lastModifiedColumn,lastModified);

        // 当className不存在时 插入数据 已经存在时 覆盖数据
        SQLiteDatabase readableDatabase = this.getReadableDatabase();
        // Used only to test whether a row with this className exists; its count decides between
        // update and insert.
        Cursor cursor = readableDatabase.query("dexdata", new String[]{}, "className=?", new String[]{className}, null, null, null);
        boolean rowExists = false;
        if (cursor != null && cursor.getCount() > 0) {
            rowExists = true;
        }
        cursor.close();
        if (rowExists){
            // 覆盖数据
            writableDatabase.update("dexdata",cv,"className=?",new String[]{className});
        } else {
            // 插入数据
            writableDatabase.insert("dexdata",null,cv);
        }
        // Closes the database after every write; the next call reopens it through
        // getWritableDatabase.
        writableDatabase.close();
    }

    /**
     * Returns every row in table order, or an empty list when the table has no rows.
     */
    public List<DexInfo> selectDexInfos() {
        List<DexInfo> infos = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query("dexdata", new String[]{dexIdColumn, dexUrlColumn, classNameColumn, lastModifiedColumn}, null, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                DexInfo dexInfo = new DexInfo();
                int dexId = cursor.getInt(cursor.getColumnIndex(dexIdColumn));
                String dexUrl = cursor.getString(cursor.getColumnIndex(dexUrlColumn));
                String dexClass = cursor.getString(cursor.getColumnIndex(classNameColumn));
                long lastModified = cursor.getLong(cursor.getColumnIndex(lastModifiedColumn));
                dexInfo.setDexId(dexId);
                dexInfo.setDexUrl(dexUrl);
                dexInfo.setClassName(dexClass);
                dexInfo.setLastModified(lastModified);

                infos.add(dexInfo);
            }
        }
        cursor.close();
        db.close();
        return infos;
    }

    /**
     * Plain holder for one row; DexUtil also uses it as the message payload when queuing a
     * download.
     */
    public static class DexInfo {
        private int dexId;
        private String dexUrl;
        private String className;
        private long lastModified;

        public int getDexId() {
            return dexId;
        }

        public void setDexId(int dexId) {
            this.dexId = dexId;
        }

        public String getDexUrl() {
            return dexUrl;
        }

        public void setDexUrl(String dexUrl) {
            this.dexUrl = dexUrl;
        }

        public String getClassName() {
            return className;
        }

        public void setClassName(String className) {
            this.className = className;
        }

        public long getLastModified() {
            return lastModified;
        }

        public void setLastModified(long lastModified) {
            this.lastModified = lastModified;
        }
    }

}
