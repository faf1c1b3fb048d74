/*
 * Stores downloaded rules in one SQLite table and reads them back as RuleRecord objects.
 * RuleUpdater calls insertRule and deleteRule while it holds a transaction open on the same
 * writable database. queryRules decrypts each row's rule text. The schema is at version 2, and a
 * version-1 database gains the five point and risk id columns on upgrade.
 */
package cn.com.drateria.autoidfy.txtidfy.rule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.cydatix.online.util.Crypto;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over the iru_new table. Its methods are synchronized on the instance, and
 * the rule column holds Crypto.encryptAes output that is decrypted on read.
 */
class RuleDatabase extends SQLiteOpenHelper {
    private static volatile RuleDatabase instance;

    private RuleDatabase(Context context) {
        // Version 2 makes SQLiteOpenHelper run onCreate for a new file and onUpgrade for a
        // version-1 file.
        super(context, "cn_cydatix_online_smsapi_rule.db", null, 2);
    }

    /**
     * Only the first caller's context builds the helper; later calls get the same helper whatever
     * context they pass.
     */
    public static synchronized RuleDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (RuleDatabase.class) {
                if (instance == null) {
                    instance = new RuleDatabase(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column, including the five ids, is created here, so a fresh database never passes
        // through onUpgrade.
        StringBuilder sb = new StringBuilder();
        sb.append("CREATE TABLE IF NOT EXISTS ").append("iru_new");
        sb.append(" (");
        sb.append("id verchar, ");
        sb.append("rule text, ");
        sb.append("grade integer,");
        sb.append("operate_time verchar, ");
        sb.append("prov verchar,");
        sb.append("pointOneId integer,");
        sb.append("pointTwoId integer,");
        sb.append("riskOneId integer,");
        sb.append("riskTwoId integer,");
        sb.append("riskThreeId integer");
        sb.append(")");

        db.execSQL(sb.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the step to version 2 is handled. It adds the five id columns, and rows that
        // already exist hold NULL in them.
        if (newVersion > oldVersion) {
            if (newVersion == 2) {
                db.execSQL("ALTER TABLE " + "iru_new" + " ADD " + "pointOneId integer");
                db.execSQL("ALTER TABLE " + "iru_new" + " ADD " + "pointTwoId integer");
                db.execSQL("ALTER TABLE " + "iru_new" + " ADD " + "riskOneId integer");
                db.execSQL("ALTER TABLE " + "iru_new" + " ADD " + "riskTwoId integer");
                db.execSQL("ALTER TABLE " + "iru_new" + " ADD " + "riskThreeId integer");
            }
        }
    }

    synchronized void insertRule(String id, long operateTime, String prov, String rule, int grade
            , int pointOneId, int pointTwoId, int riskOneId, int riskTwoId, int riskThreeId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("operate_time", operateTime);
        contentValues.put("prov", prov);
        // Only the rule text is encrypted; queryRules reverses it with Crypto.decryptAes.
        contentValues.put("rule", Crypto.encryptAes(rule));
        contentValues.put("grade", grade);
        contentValues.put("pointOneId", pointOneId);
        contentValues.put("pointTwoId", pointTwoId);
        contentValues.put("riskOneId", riskOneId);
        contentValues.put("riskTwoId", riskTwoId);
        contentValues.put("riskThreeId", riskThreeId);
        // iru_new has no key, so the old row of this id is removed before the new one is written.
        getWritableDatabase().delete("iru_new", "id=?", new String[]{id});
        // When RuleUpdater's transaction is open, this delete and write commit or roll back
        // together with the rest of the batch.
        getWritableDatabase().replace("iru_new", null, contentValues);
    }

    synchronized void deleteRule(String ruleId) {
        getWritableDatabase().delete("iru_new", "id=?", new String[]{ruleId});
    }

    /**
     * RuleUpdater calls this before requesting a full download, so the table is rebuilt from
     * scratch.
     */
    synchronized void deleteAllRules() {
        getWritableDatabase().delete("iru_new", null, null);
    }

    public synchronized List<RuleRecord> queryRules() {
        List<RuleRecord> rules = new ArrayList<>();

        SQLiteDatabase database = getReadableDatabase();
        Cursor cursor = database.query("iru_new", null, null, null, null, null, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex("id"));
                String rule = Crypto.decryptAes(cursor.getString(cursor.getColumnIndex("rule")));
                int grade = cursor.getInt(cursor.getColumnIndex("grade"));
                long operateTime = cursor.getLong(cursor.getColumnIndex("operate_time"));
                String prov = cursor.getString(cursor.getColumnIndex("prov"));
                int pointOneId = cursor.getInt(cursor.getColumnIndex("pointOneId"));
                int pointTwoId = cursor.getInt(cursor.getColumnIndex("pointTwoId"));
                int riskOneId = cursor.getInt(cursor.getColumnIndex("riskOneId"));
                int riskTwoId = cursor.getInt(cursor.getColumnIndex("riskTwoId"));
                int riskThreeId = cursor.getInt(cursor.getColumnIndex("riskThreeId"));

                rules.add(new RuleRecord(id, rule, grade, operateTime, prov, pointOneId, pointTwoId,
                        riskOneId, riskTwoId, riskThreeId));
            }
            cursor.close();
        }
        // Closing here means the next getReadableDatabase or getWritableDatabase call opens the
        // file again.
        database.close();
        return rules;
    }
}
