/*
 * Stores SMS messages in a local SQLite table keyed by an MD5 of date plus content, with the
 * content kept encrypted, and records their safety type, action type and manual-check state. Each
 * read and write method is synchronized on the instance, so they run one at a time. Manual checks
 * go through a cycle: insertCheckedMessage stores a row with safe_type -1 and op_type 7,
 * getCheckIds lists the ids still unresolved, updateCheckResult writes the verdict, and
 * getCheckResults returns rows whose verdict is zero or more. fillMessage turns a full-row cursor
 * into a Message for the list queries.
 */
package cn.com.drateria.base.sms;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.com.drateria.base.entity.HumanCheckResult;
import cn.com.drateria.base.entity.Message;
import cn.cydatix.online.util.Crypto;

import java.util.ArrayList;
import java.util.List;

public class SmsDatabase extends SQLiteOpenHelper {
	private final String tableName = "sms";
	private final String uniqueIdColumn = "unique_id";
	private final String messageIdColumn = "message_id";
	private final String messageContentColumn = "message_content";
	private final String addressColumn = "address";
	private final String threadIdColumn = "thread_id";
	private final String readColumn = "read";
	private final String dateColumn = "date";
	private final String safeTypeColumn = "safe_type";
	private final String opTypeColumn = "op_type";
	private final String checkIdColumn = "checkid";
	private final String adviseColumn = "advise";

	private static SmsDatabase instance;

	private SmsDatabase(Context context) {
		// Version 2 is the schema with checkid and advise; raising it makes SQLiteOpenHelper call
		// onUpgrade on existing databases.
		super(context, "cn_cydatix_online_fraud_sms.db", null, 2);
	}

	public static SmsDatabase getInstance(Context context){
		if(instance == null){
			synchronized (SmsDatabase.class) {
				// The second null check inside the lock stops two threads that both saw null from
				// each building a helper.
				if(instance == null){
					instance = new SmsDatabase(context);
				}
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// New installs get the full version-2 schema directly, so onUpgrade is only reached by
		// databases created at version 1.
		String sql = "CREATE TABLE IF NOT EXISTS " + tableName + " (" +
				uniqueIdColumn+" varchar PRIMARY KEY, " +
				messageIdColumn + " integer, " +
				threadIdColumn + " integer, " +
				addressColumn + " varchar, " +
				messageContentColumn + " text, " +
				readColumn + " integer, " +
				dateColumn + " varchar, " +
				safeTypeColumn + " integer, " +
				checkIdColumn + " varchar," +
				adviseColumn + " text," +
				opTypeColumn + " integer)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Adds the two columns a version-1 table lacks; existing rows get NULL for both.
		if(oldVersion < 2 && newVersion >= 2){
			db.execSQL("alter table " + tableName + " add column " + checkIdColumn + " varchar");
			db.execSQL("alter table " + tableName + " add column " + adviseColumn + " text");
		}
	}

	public synchronized void insertMessage(Message message) {
		insertRecord(message.getId(), message.getThreadId(), message.getAddress(), message.getContent(), message.getRead(),
				message.getDate(), message.getmSafeType(), message.getmOpType());
	}

	public synchronized void insertRecord(int id, int threadId, String address, String content, int read, String date, int safeType, int opType) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		// The key is the MD5 of date and content concatenated, e.g. date "1500000000000" and
		// content "hi" hash the string "1500000000000hi"; two messages with the same date and text
		// therefore share one row.
		values.put(uniqueIdColumn, Crypto.md5(date + content));
		values.put(messageIdColumn, id);
		values.put(threadIdColumn, threadId);
		values.put(addressColumn, address);
		// Content is stored only in encrypted form, so any lookup by content must encrypt its
		// argument the same way to match.
		values.put(messageContentColumn, Crypto.encryptAes(content));
		values.put(readColumn, read);
		values.put(dateColumn, date);
		values.put(safeTypeColumn, safeType);
		values.put(opTypeColumn, opType);

		// replace deletes any row with the same unique_id and inserts this one, so re-inserting a
		// message overwrites its earlier fields, including checkid and advise, which are not set
		// here and become NULL.
		db.replace(tableName, null, values);
	}

	/**
	 * 根据短信内容和发信方更新动作类型
	 * @param content 短信内容
	 * @param address 发信方
	 * @param type 动作类型
	 */
	public synchronized void updateOpTypeByContent(String content, String address, int type) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(opTypeColumn, type);
		// Matches every row with this sender whose stored ciphertext equals the encrypted content,
		// which works only if encryptAes gives the same output for the same text.
		db.update(tableName, values, messageContentColumn+"=? and "+addressColumn+"=?",
				new String[]{Crypto.encryptAes(content), address});
	}


	/**
	 * 保存人工检测记录
	 * @param message 短信信息
	 * @param checkid 检测id
	 */
	public synchronized void insertCheckedMessage(Message message, String checkid) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(uniqueIdColumn, Crypto.md5(message.getDate() + message.getContent()));
		values.put(messageIdColumn, message.getId());
		values.put(threadIdColumn, message.getThreadId());
		values.put(addressColumn, message.getAddress());
		values.put(messageContentColumn, Crypto.encryptAes(message.getContent()));
		values.put(readColumn, message.getRead());
		values.put(dateColumn, message.getDate());
		// safe_type -1 marks the row as awaiting a verdict, which getCheckIds picks up; op_type 7
		// marks it as a manual-check record for querySafeType and getCheckResults.
		values.put(safeTypeColumn, -1);
		values.put(opTypeColumn, 7);
		values.put(checkIdColumn, checkid);
		db.replace(tableName, null, values);
	}

	/**
	 * 获取短信原类型
	 * @param message 短信信息
	 * @return 类型
	 */
	public synchronized int querySafeType(Message message) {
		// -3 is returned when no manual-check row (op_type 7) exists for this message.
		int type = -3;
		SQLiteDatabase db = getReadableDatabase();
		String uniqueId = Crypto.md5(message.getDate() + message.getContent());
		Cursor cursor = db.query(tableName, new String[]{safeTypeColumn}, uniqueIdColumn+"=? and "+opTypeColumn+"=?",
				new String[]{uniqueId, "7"}, null, null, null);
		if(cursor != null){
			if(cursor.getCount() > 0){
				cursor.moveToFirst();
				type = cursor.getInt(cursor.getColumnIndex(safeTypeColumn));
			}
			cursor.close();
		}
		return type;
	}

	/**
	 * 更新人工检查结果
	 * @param checkid 检测id
	 * @param safeType 检测结果
	 */
	public synchronized void updateCheckResult(String checkid, int safeType, String advise) {
		ContentValues values = new ContentValues();
		values.put(safeTypeColumn, safeType);
		values.put(adviseColumn, advise);
		// Updates every row carrying this checkid; an unknown id changes nothing.
		getWritableDatabase().update(tableName, values, checkIdColumn+"=?", new String[]{checkid});
	}

	/**
	 * 获取人工检测结果
	 */
	public synchronized List<HumanCheckResult> getCheckResults() {
		List<HumanCheckResult> list = new ArrayList<>();
		// Only finished checks are returned: a verdict of 0 or more on a manual-check row, so rows
		// still at -1 are skipped.
		Cursor cursor = getReadableDatabase().query(tableName, null, safeTypeColumn+">=? and "+opTypeColumn+" =?", new String[]{"0", "7"},
				null, null, null);
		if(cursor != null){
			while (cursor.moveToNext()){
				String address = cursor.getString(cursor.getColumnIndex(addressColumn));
				String content =
						Crypto.decryptAes(cursor.getString(cursor.getColumnIndex(messageContentColumn)));
				String date = cursor.getString(cursor.getColumnIndex(dateColumn));
				String checkid = cursor.getString(cursor.getColumnIndex(checkIdColumn));
				int safeType = cursor.getInt(cursor.getColumnIndex(safeTypeColumn));
				String advise = cursor.getString(cursor.getColumnIndex(adviseColumn));
				HumanCheckResult result = new HumanCheckResult();
				result.setCheckid(checkid);
				result.setDate(date);
				result.setSendNum(address);
				result.setContent(content);
				result.setRiskType(safeType);
				result.setAdvise(advise);
				list.add(result);
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 获取所有尚无检测结果的检测id
	 */
	public synchronized List<String> getCheckIds() {
		List<String> list = new ArrayList<>();
		// There is no op_type filter here, so any row with a NULL or negative safe_type is listed,
		// and its checkid may be NULL.
		Cursor cursor = getReadableDatabase().query(tableName, new String[]{checkIdColumn}, safeTypeColumn+" is NULL or "+safeTypeColumn+"<0", null, null,
				null, null);
		if(cursor != null){
			while (cursor.moveToNext()){
				list.add(cursor.getString(cursor.getColumnIndex(checkIdColumn)));
			}
			cursor.close();
		}
		return list;
	}

	/**
	 * 根据短信更新动作类型
	 * @param content 短信原文
	 * @param date 短信时间
	 * @param type 动作类型
	 */
	public synchronized void updateOpTypeByUniqueId(String content, String date, int type) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(opTypeColumn, type);
		// Finds the row by the same MD5 key the inserts use, so date and content must be exactly
		// as first stored.
		db.update(tableName, values, uniqueIdColumn+"=?", new String[]{Crypto.md5(date + content)});
	}

	/**
	 * 批量保存短息
	 * @param messages 短信列表
	 */
	public synchronized void insertMessages(List<Message> messages) {
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		for(Message message:messages){
			ContentValues values = new ContentValues();
			values.put(uniqueIdColumn, Crypto.md5(message.getDate() + message.getContent()));
			values.put(messageIdColumn, message.getId());
			values.put(threadIdColumn, message.getThreadId());
			values.put(addressColumn, message.getAddress());
			values.put(messageContentColumn, Crypto.encryptAes(message.getContent()));
			values.put(readColumn, message.getRead());
			values.put(dateColumn, message.getDate());
			values.put(safeTypeColumn, message.getmSafeType());
			values.put(opTypeColumn, message.getmOpType());
			// insertOrThrow fails on a duplicate unique_id and the exception is dropped, so unlike
			// insertRecord an existing row is kept and the rest of the batch still goes in.
			try {
				db.insertOrThrow(tableName, null, values);
			} catch (Exception ignore){
			}
		}
		// All inserts commit together in one transaction rather than as one write per message.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**
	 * 获取所有风险信息
	 * @return 风险信息
	 */
	public synchronized List<Message> getSafeMessages(){
		SQLiteDatabase db = getReadableDatabase();
		// Returns rows with a safe_type of 1 or more and a date, except those with op_type 4,
		// oldest date first.
		Cursor cursor = db.rawQuery("SELECT * FROM "+tableName + " WHERE " + opTypeColumn + "!=? and " + safeTypeColumn + ">=1 and "
				+dateColumn + " is not null ORDER BY date", new String[]{"4"});
		List<Message> messages = new ArrayList<>();
		while (cursor.moveToNext()){
			Message message = new Message();
			fillMessage(cursor, message);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
	 * 获取所有风险信息,降序，最新的在最上面
	 * @return 风险信息
	 */
	public synchronized List<Message> getSafeMessagesDesc(){
		SQLiteDatabase db = getReadableDatabase();
		// Same filter as getSafeMessages, newest first.
		Cursor cursor = db.rawQuery("SELECT * FROM "+tableName + " WHERE " + opTypeColumn + "!=? and  " + safeTypeColumn + ">=1 and "
				+dateColumn + " is not null ORDER BY date desc", new String[]{"4"});
		List<Message> messages = new ArrayList<>();
		while (cursor.moveToNext()){
			Message message = new Message();
			fillMessage(cursor, message);
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	/**
     * 获取所有被标记信息
     * @return 风险信息
     */
    public synchronized List<Message> getFlaggedMessages(){
        SQLiteDatabase db = getReadableDatabase();
        // op_type 4 is the value hasBlockedMessage treats as blocked and 5 the value
        // hasConfirmedMessage treats as confirmed; rows with either are returned.
        Cursor cursor = db.rawQuery("SELECT * FROM "+tableName+" WHERE "+opTypeColumn+"=? or "+opTypeColumn+"=?",
                new String[]{"4", "5"});
        List<Message> messages = new ArrayList<>();
        while (cursor.moveToNext()){
            Message message = new Message();
            fillMessage(cursor, message);
            messages.add(message);
        }
        cursor.close();
        return messages;
    }

	/**
	 * 查找短信
	 * @param date 短信时间
	 * @param content 短信内容
	 * @return 短信
	 */
	public synchronized Message queryMessage(String date, String content) {
		Cursor cursor = getReadableDatabase().query(tableName, null, uniqueIdColumn+"=?", new String[]{Crypto.md5(date+content)},
				null, null, null);
		// With no match the caller gets an empty new Message rather than null; unique_id is the
		// key, so at most one row fills it.
		Message message = new Message();
		while (cursor.moveToNext()){
			fillMessage(cursor, message);
		}
		cursor.close();
		return message;
	}

	/**
	 * 获取最近一笔风险信息的短信时间
	 * @return 风险信息时间
	 */
	public synchronized long getLatestSafeDate() {
		SQLiteDatabase db = getReadableDatabase();
		// -1 means no qualifying row exists.
		long date = -1;
		Cursor cursor = db.rawQuery("SELECT " + dateColumn +" FROM "+tableName+" WHERE "+opTypeColumn+"!=? and "+safeTypeColumn+">=1 and "
				+dateColumn+" is not null ORDER BY date desc", new String[]{"4"});
		// Uses the same filter and descending order as getSafeMessagesDesc and reads only the
		// first row's date as a long.
		if(cursor.getCount() > 0) {
			if (cursor.moveToNext()) {
				date = cursor.getLong(cursor.getColumnIndex("date"));
			}
		}
		cursor.close();
		return date;
	}

	/**
	 * 获取未拦截指定会话的短信数量
	 * @param threadId 会话id
	 * @return 未拦截指定会话的短信数量
	 */
	public synchronized int countThreadMessages(int threadId) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.rawQuery("select count(*) from " + tableName + " where " +
				threadIdColumn + "=? and " + opTypeColumn + "!=?",
				new String[]{String.valueOf(threadId), String.valueOf(4)});
		int count = 0;
		if(cursor.moveToNext()){
			// The aggregate column is named count(*), which is how its index is found.
			count = cursor.getInt(cursor.getColumnIndex("count(*)"));
		}
		cursor.close();
		return count;
	}

	/**
	 * 是否存在被拦截的相同短信
	 * @param address 发信方
	 * @param content 内容
	 * @return 是否存在
	 */
	public synchronized boolean hasBlockedMessage(String address, String content){
		// A blocked match needs the same sender, the same encrypted content and op_type 4; the
		// date is ignored, unlike the key-based checks.
		Cursor cursor = getReadableDatabase().query(tableName, null, addressColumn + "=? and " + messageContentColumn+"=?" +
						" and "+opTypeColumn+"=?",
				new String[]{address, Crypto.encryptAes(content), String.valueOf(4)}, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 是否存在被确认的相同短信
	 * @param date 时间
	 * @param content 内容
	 * @return 是否存在
	 */
	public synchronized boolean hasConfirmedMessage(String date, String content){
		// Uses the unique key, so the date must match too, plus op_type 5.
		Cursor cursor = getReadableDatabase().query(tableName, null, uniqueIdColumn+"=? and "+opTypeColumn+"=?",
				new String[]{Crypto.md5(date + content), String.valueOf(5)}, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 是否曾经被标记为风险
	 * @param date 时间
	 * @param content 内容
	 * @return 是否曾经被标记为风险
	 */
	public synchronized boolean hasRiskRecord(String content, String date){
		SQLiteDatabase db = getReadableDatabase();
		// A safe_type of 2, 3, 5 or 6 counts as a risk record; rows with op_type 4 do not count.
		Cursor cursor = db.rawQuery("select * from "+tableName+" where "+safeTypeColumn+" in (2,3,5,6) and "
				+uniqueIdColumn+"='"+Crypto.md5(date + content)+"' and "+opTypeColumn+"!=?",
				new String[]{"4"});
		int count = cursor.getCount();
		cursor.close();
		return count > 0;
	}

	/**
	 * 读取指针中的短信信息到messages
	 * @param cursor 数据库指针
	 * @param message 短信
	 */
	private void fillMessage(Cursor cursor, Message message){
		// Reads by column name, so the cursor must include every column used here; the list
		// queries select all columns. checkid and advise are not copied into the Message.
		int threadId = cursor.getInt(cursor.getColumnIndex(threadIdColumn));
        String address = cursor.getString(cursor.getColumnIndex(addressColumn));
        int read = cursor.getInt(cursor.getColumnIndex(readColumn));
        String date = cursor.getString(cursor.getColumnIndex(dateColumn));
        int safeType = cursor.getInt(cursor.getColumnIndex(safeTypeColumn));
        int id = cursor.getInt(cursor.getColumnIndex(messageIdColumn));
        int opType = cursor.getInt(cursor.getColumnIndex(opTypeColumn));
        String content = Crypto.decryptAes(cursor.getString(cursor.getColumnIndex(messageContentColumn)));

        message.setAddress(address);
        message.setContent(content);
        message.setDate(date);
        message.setmSafeType(safeType);
        message.setThreadId(threadId);
        message.setRead(read);
        message.setmOpType(opType);
        message.setId(id);
	}
}
