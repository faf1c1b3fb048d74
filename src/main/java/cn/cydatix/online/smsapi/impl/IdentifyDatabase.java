/*
 * Stores identification records in a local SQLite file: one row per message in table iin, plus a
 * separate recovery table holding content strings. It is a process-wide singleton, and every query
 * method is synchronized on it, so reads and writes from callback threads are serialized. On first
 * creation it registers itself with ListenerRegistry as a Feature. Its start method collects the
 * rows still marked WORKING, joins their check ids and sends them to the human-check manager in
 * one batch request. When that batch returns finished rows, it posts a notification that opens the
 * record screen.
 */
package cn.cydatix.online.smsapi.impl;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import cn.cydatix.online.smsapi.Feature;
import cn.cydatix.online.smsapi.ListenerRegistry;
import cn.cydatix.online.smsapi.SmsSafeApi;
import cn.cydatix.online.smsapi.core.Priority;
import cn.cydatix.online.smsapi.entity.IdentifyInfo;
import cn.cydatix.online.smsapi.entity.SmsIdentifyResult;
import cn.cydatix.online.smsapi.interfaces.SmsHumanCheckManager;
import cn.cydatix.online.util.Crypto;

import java.util.ArrayList;
import java.util.List;

public class IdentifyDatabase extends SQLiteOpenHelper implements Feature {

    /**
     * Column names shared by onCreate, onUpgrade and every query, so renaming one changes both the
     * schema and the lookups.
     */
    private final String messageIdColumn = "message_id";
    private final String contentColumn = "content";
    private final String portColumn = "port";
    private final String identifyTimeColumn = "identify_time";
    private final String identifyTypeColumn = "identify_type";
    private final String resultColumn = "result";
    private final String resultTipsColumn = "result_tips";
    private final String checkIdColumn = "check_id";// 检测识别码
    private final String checkResultColumn = "check_result";// 人工检测结果
    /**
     * onCreate's SQL writes the table name literally instead of using this field, so renaming it
     * needs both places changed.
     */
    private final String tableName = "iin";

    private IdentifyDatabase(Context context) {
        // Schema version 3. SQLiteOpenHelper runs onUpgrade when it opens a file with a lower
        // stored version, so a schema change needs a higher number here and a matching branch
        // there.
        super(context, "cn_cydatix_online_smsapi_iin.db", null, 3);
    }

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully built instance.
     */
    private static volatile IdentifyDatabase instance;

    public static IdentifyDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (IdentifyDatabase.class) {
                if (instance == null) {
                    instance = new IdentifyDatabase(context);
                    // Registration happens inside the creation branch, so the instance is
                    // registered with ListenerRegistry only once per process.
                    ListenerRegistry.register(instance);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // message_id is the primary key. HumanCheckManagerImpl fills it with the MD5 of the
        // content, so a second insert for identical content conflicts.
        String sql_iin = "CREATE TABLE IF NOT EXISTS iin (" + "" + ""
                + messageIdColumn + " text primary key"
                + ", " + checkIdColumn + " text"
                + ", " + portColumn + " text"
                + ", " + contentColumn + " text"
                + ", " + identifyTimeColumn + " text"
                + ", " + identifyTypeColumn + " integer"// 识别类型，2：人工核查，3：号码检测
                + ", " + resultColumn + " integer"// 结果
                + ", " + resultTipsColumn + " text"
                + ", " + checkResultColumn + " integer" + ")";
        db.execSQL(sql_iin);

        // content is UNIQUE, so each text appears at most once in recovery.
        String sql_recovery = "CREATE TABLE IF NOT EXISTS recovery (" + "" + ""
                + "_id" + " integer PRIMARY KEY AUTOINCREMENT"
                + ", " + contentColumn + " text UNIQUE" + ")";
        db.execSQL(sql_recovery);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Files at version 1 or 2 lack check_result. The ALTER adds it, and existing rows get 0.
        if (oldVersion <= 2) {
            db.execSQL("alter table " + tableName + " add " + checkResultColumn + " integer default 0");
        }
        // onUpgrade only runs for a stored version below 3, so this branch runs on every upgrade.
        // IF NOT EXISTS makes it a no-op when the table is already there.
        if (oldVersion <= 3) {
            String sql_recovery = "CREATE TABLE IF NOT EXISTS recovery (" + "" + ""
                    + "_id" + " integer PRIMARY KEY AUTOINCREMENT"
                    + ", " + contentColumn + " text UNIQUE" + ")";
            db.execSQL(sql_recovery);
        }
    }

    /**
     * Used only as an existence test: a match yields an IdentifyInfo carrying just the content,
     * and no match yields null.
     */
    synchronized IdentifyInfo findRecoveryByContent(String content) {
        SQLiteDatabase db = getReadableDatabase();
        String sql = "select " + contentColumn + " from recovery where " + contentColumn
                + "=?";
        Cursor cursor = db.rawQuery(sql, new String[]{content});
        IdentifyInfo info = null;
        if (cursor.getCount() >= 1) {
            // The rest of the fields are filled with nulls and -1 because the recovery table
            // stores nothing but content.
            info = new IdentifyInfo(null, null, content, -1, null, -1, -1, null, -1);
        }
        cursor.close();
        return info;
    }

    /**
     * 保存识别信息到数据库
     */
    protected synchronized void saveIdentifyInfo(String messageId, String port, String content,
                                                 String checkId, int type, int result, String resultTips) {
        // This acts as an upsert. When the key already exists, only type, result, tips and time
        // are refreshed, while port, content and check id keep their first values.
        IdentifyInfo info = findByMessageId(messageId);
        if (info != null) {
            updateIdentifyResult(messageId, type, result, resultTips);
            return;
        }
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(messageIdColumn, messageId);
            values.put(portColumn, port);
            values.put(contentColumn, content);
            // The row is stamped with the current epoch milliseconds, which findByMessageId and
            // the list queries read back with getLong.
            values.put(identifyTimeColumn, System.currentTimeMillis());
            values.put(checkIdColumn, checkId);
            values.put(identifyTypeColumn, type);
            values.put(resultColumn, result);
            values.put(resultTipsColumn, resultTips);
            // SQLiteDatabase.insert reports a failed insert by returning -1, and anything thrown
            // is swallowed, so callers get no sign that the row was not stored.
            db.insert(tableName, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * 更新号码检测/人工核查结果
     *
     * @param type   2:人工核查/3:号码检测
     */
    protected synchronized void updateIdentifyResult(String messageId, int type, int result, String resultTips) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(identifyTypeColumn, type);
            values.put(resultColumn, result);
            values.put(resultTipsColumn, resultTips);
            values.put(identifyTimeColumn, System.currentTimeMillis());
            // The row is matched by message_id. A key with no row updates zero rows, and nothing
            // is reported.
            db.update(tableName, values, messageIdColumn + "=?", new String[]{messageId});
        } catch (Exception e) {
        }
    }

    /**
     * 批量更新人工核查结果
     */
    protected synchronized void updateCheckResults(List<SmsIdentifyResult> results) {
        SQLiteDatabase db = getWritableDatabase();
        // All per-item updates commit together once setTransactionSuccessful runs. An empty list
        // commits an empty transaction.
        db.beginTransaction();
        for (SmsIdentifyResult item : results) {
            ContentValues values = new ContentValues();
            values.put(identifyTypeColumn, item.getType());
            values.put(resultColumn, item.getResult());
            values.put(resultTipsColumn, item.getTip());
            values.put(checkResultColumn, item.getCheckResult());
            values.put(identifyTimeColumn, System.currentTimeMillis());
            // Unlike updateIdentifyResult, this matches by check_id, and it also writes
            // check_result. A check id with no row is skipped without error.
            db.update(tableName, values, checkIdColumn + "=?", new String[]{item.getCheckId()});
        }
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    public synchronized IdentifyInfo findByMessageId(String messageId) {
        IdentifyInfo info = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(tableName, null, messageIdColumn + "=?",
                    new String[]{messageId}, null, null, null);
            // Only the first matching row is read. Null comes back when nothing matches or when
            // any step throws.
            if (cursor != null && cursor.moveToFirst()) {
                String port = cursor.getString(cursor.getColumnIndex(portColumn));
                String content = cursor.getString(cursor.getColumnIndex(contentColumn));
                long identifyTime = cursor.getLong(cursor.getColumnIndex(identifyTimeColumn));
                String checkId = cursor.getString(cursor.getColumnIndex(checkIdColumn));
                int result = cursor.getInt(cursor.getColumnIndex(resultColumn));
                int type = cursor.getInt(cursor.getColumnIndex(identifyTypeColumn));
                String resultTips = cursor.getString(cursor.getColumnIndex(resultTipsColumn));
                int checkResult = cursor.getInt(cursor.getColumnIndex(checkResultColumn));
                info = new IdentifyInfo(messageId, port, content, identifyTime, checkId, result, type, resultTips, checkResult);
                cursor.close();
            }
        } catch (Exception e) {
        }
        return info;
    }

    public synchronized List<IdentifyInfo> findByResult(int iinResult) {
        List<IdentifyInfo> list = new ArrayList<IdentifyInfo>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            // The result is compared as a string argument, and SQLite's integer affinity on the
            // result column lets "1" match the stored 1.
            Cursor cursor = db.query(tableName, null, resultColumn + "=?",
                    new String[]{String.valueOf(iinResult)}, null, null, null);
            // No matching rows gives an empty list, never null.
            if (cursor != null) {
                while (cursor.moveToNext()) {

                    String port = cursor.getString(cursor.getColumnIndex(portColumn));
                    String content = cursor.getString(cursor
                            .getColumnIndex(contentColumn));
                    long identifyTime = cursor.getLong(cursor
                            .getColumnIndex(identifyTimeColumn));
                    String checkId = cursor.getString(cursor
                            .getColumnIndex(checkIdColumn));
                    int type = cursor.getInt(cursor.getColumnIndex(identifyTypeColumn));
                    String messageId = cursor.getString(cursor.getColumnIndex(messageIdColumn));
                    String resultTips = cursor.getString(cursor.getColumnIndex(resultTipsColumn));
                    int checkResult = cursor.getInt(cursor.getColumnIndex(checkResultColumn));
                    // The result column is not read back; the argument is stored in each
                    // IdentifyInfo because every returned row matched it.
                    list.add(new IdentifyInfo(messageId, port, content, identifyTime, checkId, iinResult, type, resultTips, checkResult));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    public synchronized List<IdentifyInfo> findAll() {
        List<IdentifyInfo> list = new ArrayList<IdentifyInfo>();
        try {
            SQLiteDatabase db = getReadableDatabase();
            Cursor cursor = db.query(tableName, null, null, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String port = cursor.getString(cursor.getColumnIndex(portColumn));
                    String content = cursor.getString(cursor
                            .getColumnIndex(contentColumn));
                    long identifyTime = cursor.getLong(cursor
                            .getColumnIndex(identifyTimeColumn));
                    String checkId = cursor.getString(cursor
                            .getColumnIndex(checkIdColumn));
                    int result = cursor.getInt(cursor.getColumnIndex(resultColumn));
                    int type = cursor.getInt(cursor.getColumnIndex(identifyTypeColumn));
                    String resultTips = cursor.getString(cursor.getColumnIndex(resultTipsColumn));
                    int checkResult = cursor.getInt(cursor.getColumnIndex(checkResultColumn));
                    // The message id is recomputed as the MD5 of the stored content instead of
                    // being read from message_id. For rows saved by HumanCheckManagerImpl the two
                    // are equal.
                    list.add(new IdentifyInfo(Crypto.md5(content), port, content, identifyTime,
                            checkId, result, type, resultTips, checkResult));
                }
                cursor.close();
            }
        } catch (Exception e) {
        }
        return list;
    }

    @Override
    public void start(Context context) {
        // Only rows still waiting on a human check are polled each time start runs.
        List<IdentifyInfo> list = findByResult(SmsIdentifyResult.IDENTIFY_RESULT_WORKING);
        requestHumanCheckResults(context, list);
    }

    @Override
    public Priority getPolicy() {
        // This priority is returned to whatever orders the Feature registrations.
        return Priority.HIGH;
    }

    /**
     * 请求人工检测结果
     */
    private void requestHumanCheckResults(final Context context, final List<IdentifyInfo> list) {
        // With nothing pending, no request is sent at all.
        if (list != null && list.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (IdentifyInfo item : list) {
                sb.append(item.getCheckId());
                sb.append("|");
            }
            // Each id is followed by "|", and the last one is trimmed. For example, ids a1 and b2
            // build "a1|b2|", which becomes "a1|b2".
            String checkids = sb.substring(0, sb.length() - 1);
            SmsHumanCheckManager manager = SmsSafeApi.getHumanCheckManager(context);
            manager.getHumanCheckResultBatch(context, checkids,
                    new SmsHumanCheckManager.ResultListener<List<IdentifyInfo>>() {

                        @Override
                        public void loadFail() {
                        }

                        @Override
                        public void loadSuccess(List<IdentifyInfo> result) {
                            // The notification is shown only when at least one finished row comes
                            // back.
                            if (result != null && result.size() > 0) {
                                // 显示检测完成通知
                                showIdentifyDoneNotification(context);
                            }
                        }
                    });
        }
    }

    /**
     * 显示检测完成通知
     */
    public static void showIdentifyDoneNotification(Context context) {
        // Fixed notification id 1, so each new call replaces the previous notice instead of
        // stacking.
        NotificationManagerCompat nm = NotificationManagerCompat.from(context);
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        builder.setContentTitle("人工鉴定已完成");
        builder.setContentText("点击查看鉴定结果");
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        Intent intent = new Intent();
        // The target activity is named by a string, so renaming that class breaks the tap action
        // without any compile error.
        intent.setComponent(new ComponentName(context, "cn.cydatix.online.smsapi.app.SmsIdentifyRecordActivity"));
        // FLAG_ACTIVITY_SINGLE_TOP reuses the activity when it is already on top of its task
        // instead of opening a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 with no PendingIntent flags means later calls reuse the same
        // PendingIntent identity.
        builder.setContentIntent(PendingIntent.getActivity(context, 0,
                intent, 0));
        nm.notify(1, builder.build());
    }
}
